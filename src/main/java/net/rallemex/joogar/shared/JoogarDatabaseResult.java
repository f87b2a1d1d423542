/*
 * Declares a reader over database result rows: callers look up a column index by name, step rows
 * with next, read typed values or null checks by index, then close it; count and position calls
 * sit beside a random access flag.
 */
package net.rallemex.joogar.shared;

public interface JoogarDatabaseResult {

	public int getColumnIndex(String gName);

	public boolean next();

	public int getInt(int gColumnIndex);

	public long getLong(int gColumnIndex);

	public float getFloat(int gColumnIndex);

	public double getDouble(int gColumnIndex);

	public boolean isNull(int gColumnIndex);

	public String getString(int gColumnIndex);

	public byte[] getBlob(int gColumnIndex);

	public void close();

	public boolean allowsRandomAccess();

	public int count();

	public void setPosition(int gPos);

	public int getPosition();

}
