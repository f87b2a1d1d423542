/*
 * Supplies the Android versions of the shared services. Databases open from a file or from a bare
 * name. The reflection helper and the logger are created once with the factory and returned on
 * every call, while each getSystemUtils call builds a new asset-backed instance.
 */
package net.rallemex.joogar.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import net.rallemex.joogar.shared.JoogarDatabase;
import net.rallemex.joogar.shared.JoogarLogger;
import net.rallemex.joogar.shared.JoogarObjectAbstractFactory;
import net.rallemex.joogar.shared.SystemUtils;
import net.rallemex.joogar.shared.util.ReflectionUtils;

/**
 * Android implementations; a database name is resolved in the app's database folder, force
 * creates a missing file, and write-ahead logging lets other threads read during a transaction.
 */
public class AndroidObjectFactory implements JoogarObjectAbstractFactory {

	private final Context context;
	private final ReflectionUtils reflectionUtils = new AndroidReflectionUtils();
	private final JoogarLogger logger = new AndroidLogger();

	public AndroidObjectFactory(Context gContext) {
		context = gContext;
	}

	@Override
	public JoogarDatabase getDatabase(File gFile, boolean force) {
		// With force the flags let SQLite create a missing file; without it the file must already
		// exist. Both cases open read-write with write-ahead logging on.
		return new AndroidDatabase(SQLiteDatabase.openDatabase(gFile.getPath(), null,
				SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING
						| (force ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE)), logger);
	}

	@Override
	public JoogarDatabase getDatabase(String gPath, boolean force) {
		// getDatabasePath turns a bare name such as "app.db" into a path inside the app's database
		// folder, which the File overload then opens.
		return getDatabase(context.getDatabasePath(gPath), force);
	}

	@Override
	public ReflectionUtils getReflectionUtils() {
		return reflectionUtils;
	}

	@Override
	public SystemUtils getSystemUtils() {
		return new AndroidSystemUtils(context.getAssets());
	}

	@Override
	public JoogarLogger getLogger() {
		return logger;
	}

}
