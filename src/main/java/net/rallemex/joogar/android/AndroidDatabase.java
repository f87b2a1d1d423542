/*
 * Adapts an Android SQLiteDatabase to the shared JoogarDatabase calls. Queries come back wrapped
 * as AndroidDatabaseResult. Inserts go through a compiled statement so that the new rowid can be
 * returned. A transaction end is ignored when no transaction is open. Every call that carries SQL
 * (query, execSQL, insert) passes it to log first, and log writes it only while the static debug
 * flag in Joogar is on.
 */
package net.rallemex.joogar.android;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import net.rallemex.joogar.shared.Joogar;
import net.rallemex.joogar.shared.JoogarDatabase;
import net.rallemex.joogar.shared.JoogarDatabaseResult;
import net.rallemex.joogar.shared.JoogarLogger;

/**
 * JoogarDatabase over SQLiteDatabase, whose transactions already belong to the calling thread.
 * In debug mode every statement is logged.
 */
public class AndroidDatabase implements JoogarDatabase {

	private final SQLiteDatabase database;
	private final JoogarLogger logger;

	public AndroidDatabase(SQLiteDatabase gDatabase, JoogarLogger gLogger) {
		database = gDatabase;
		logger = gLogger;
	}

	/**
	 * The static flag is read on each call, so turning debug on or off takes effect from the next
	 * statement.
	 */
	private void log(String gSql) {
		if (Joogar.isDebug()) {
			logger.d(gSql);
		}
	}

	@Override
	public JoogarDatabaseResult query(String gSql, String[] gArgs) {
		log(gSql);
		return new AndroidDatabaseResult(database.rawQuery(gSql, gArgs));
	}

	@Override
	public void execSQL(String gSql, Object[] gArgs) {
		log(gSql);
		database.execSQL(gSql, gArgs);
	}

	@Override
	public long insert(String gSql, Object[] gArgs) {
		log(gSql);
		// Parameters are bound 1-based, so gArgs[0] fills the first "?". gArgs is read for its
		// length, so a null array throws before the statement runs.
		SQLiteStatement statement = database.compileStatement(gSql);
		try {
			for (int i = 0; i < gArgs.length; i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, gArgs[i]);
			}
			return statement.executeInsert();
		} finally {
			// The compiled statement is closed even when binding or the insert throws.
			statement.close();
		}
	}

	@Override
	public void beginTransaction() {
		database.beginTransaction();
	}

	@Override
	public void endTransaction(boolean gSuccessful) {
		// The end runs only while a transaction is open, so an extra commit or rollback does
		// nothing.
		if (database.inTransaction()) {
			// Marking success before endTransaction is what commits the work. Ending without the
			// mark rolls it back, and in a nested transaction an unmarked inner end makes the
			// outer one roll back too.
			if (gSuccessful) {
				database.setTransactionSuccessful();
			}
			database.endTransaction();
		}
	}

	@Override
	public int getVersion() {
		return database.getVersion();
	}

	@Override
	public void setVersion(int gVersion) {
		database.setVersion(gVersion);
	}

}
