/*
 * Wraps an Android Cursor so that shared code can read rows by column index, step forward and jump
 * to any row. Each method forwards straight to the cursor, with no state of its own.
 */
package net.rallemex.joogar.android;

import android.database.Cursor;

import net.rallemex.joogar.shared.JoogarDatabaseResult;

/**
 * JoogarDatabaseResult over an android.database.Cursor.
 */
public class AndroidDatabaseResult implements JoogarDatabaseResult {

	private final Cursor cursor;

	public AndroidDatabaseResult(Cursor gCursor) {
		cursor = gCursor;
	}

	@Override
	public int getColumnIndex(String gName) {
		return cursor.getColumnIndex(gName);
	}

	@Override
	public boolean next() {
		// moveToNext returns false once the cursor passes the last row, which is what ends a read
		// loop.
		return cursor.moveToNext();
	}

	@Override
	public int getInt(int gColumnIndex) {
		return cursor.getInt(gColumnIndex);
	}

	@Override
	public long getLong(int gColumnIndex) {
		return cursor.getLong(gColumnIndex);
	}

	@Override
	public float getFloat(int gColumnIndex) {
		return cursor.getFloat(gColumnIndex);
	}

	@Override
	public double getDouble(int gColumnIndex) {
		return cursor.getDouble(gColumnIndex);
	}

	@Override
	public boolean isNull(int gColumnIndex) {
		return cursor.isNull(gColumnIndex);
	}

	@Override
	public String getString(int gColumnIndex) {
		return cursor.getString(gColumnIndex);
	}

	@Override
	public byte[] getBlob(int gColumnIndex) {
		return cursor.getBlob(gColumnIndex);
	}

	@Override
	public void close() {
		cursor.close();
	}

	/**
	 * A Cursor can move to any row, so callers may rely on count and setPosition.
	 */
	@Override
	public boolean allowsRandomAccess() {
		return true;
	}

	@Override
	public int count() {
		return cursor.getCount();
	}

	@Override
	public void setPosition(int gPos) {
		// Position -1 puts the cursor back before the first row, as in a fresh result.
		cursor.moveToPosition(gPos);
	}

	@Override
	public int getPosition() {
		return cursor.getPosition();
	}

}
