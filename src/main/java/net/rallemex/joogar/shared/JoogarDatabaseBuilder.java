/*
 * Describes one database by name, target version and domain classes, and build turns that
 * description into an opened, upgraded database. build compares the stored version with the
 * target. When they differ, it runs the following in a single transaction: first the upgrade
 * scripts for each version above the old one, then schema creation from the domain classes, then
 * the write of the new version. Schema work only adds missing tables, columns and indexes; nothing
 * is dropped or changed in type.
 */
package net.rallemex.joogar.shared;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.rallemex.joogar.shared.dsl.Index;
import net.rallemex.joogar.shared.dsl.NotNull;
import net.rallemex.joogar.shared.dsl.TableIndex;
import net.rallemex.joogar.shared.dsl.TableIndexes;
import net.rallemex.joogar.shared.dsl.Unique;
import net.rallemex.joogar.shared.util.ReflectionUtils;

/**
 * Describes a database; on a version change it runs the asset scripts upgrade/N.sql for each
 * version N passed, then creates missing tables, columns and indexes.
 */
public class JoogarDatabaseBuilder {

	private static final String UPGRADE_PATH = "upgrade";

	private String name;
	private int version;
	private Class<?>[] domainClasses;

	public JoogarDatabaseBuilder setName(String gName) {
		name = gName;
		return this;
	}

	public JoogarDatabaseBuilder setVersion(int gVersion) {
		version = gVersion;
		return this;
	}

	public JoogarDatabaseBuilder setDomainClasses(Class<?>... gDomainClasses) {
		domainClasses = gDomainClasses;
		return this;
	}

	public Class<?>[] getDomainClasses() {
		return domainClasses;
	}

	/**
	 * Package-private, so it runs through Joogar.addDB. For example, stored version 2 and target 4
	 * run upgrade/3.sql and upgrade/4.sql where present, then createSchema, then store 4. When the
	 * versions match nothing runs, so schema changes need a version bump.
	 */
	JoogarDatabase build(JoogarObjectAbstractFactory gFactory) {
		JoogarDatabase database = gFactory.getDatabase(name, true);
		int oldVersion = database.getVersion();
		if (oldVersion != version) {
			database.beginTransaction();
			boolean successful = false;
			try {
				// A stored version of 0 is a new file, so no scripts run and createSchema builds
				// every table.
				if (oldVersion > 0) {
					runUpgradeScripts(database, gFactory.getSystemUtils(), oldVersion);
				}
				createSchema(database, gFactory.getReflectionUtils());
				database.setVersion(version);
				successful = true;
			} finally {
				// successful turns true only after every step has finished. Any exception leaves
				// it false, so the transaction rolls back and the stored version stays old.
				database.endTransaction(successful);
			}
		}
		return database;
	}

	private void runUpgradeScripts(JoogarDatabase gDatabase, SystemUtils gSystemUtils, int gOldVersion) {
		List<String> scripts = gSystemUtils.getUpgradeScripts(UPGRADE_PATH);
		// Versions without a script are skipped. A stored version above the target makes this loop
		// run zero times.
		for (int v = gOldVersion + 1; v <= version; v++) {
			String script = UPGRADE_PATH + "/" + v + ".sql";
			if (scripts.contains(script)) {
				// Scripts are split at each ';', so no single statement may contain one itself.
				// Blank pieces, such as the text after the last ';', are skipped.
				Scanner scanner = new Scanner(gSystemUtils.openUpgradeScript(script), "UTF-8").useDelimiter(";");
				while (scanner.hasNext()) {
					String sql = scanner.next().trim();
					if (!sql.isEmpty()) {
						gDatabase.execSQL(sql, new Object[0]);
					}
				}
				scanner.close();
			}
		}
	}

	private void createSchema(JoogarDatabase gDatabase, ReflectionUtils gReflectionUtils) {
		for (Class<?> domainClass : domainClasses) {
			String table = gReflectionUtils.getTableName(domainClass);
			List<String> existing = new ArrayList<String>();
			JoogarDatabaseResult result = gDatabase.query("PRAGMA table_info(" + table + ")", null);
			while (result.next()) {
				existing.add(result.getString(result.getColumnIndex("name")));
			}
			result.close();
			StringBuilder columns = new StringBuilder();
			List<String> indexes = new ArrayList<String>();
			for (Field field : gReflectionUtils.getFields(domainClass)) {
				String column = gReflectionUtils.getColumnName(field.getName());
				// The column named id becomes the primary key, and NotNull and Unique add their
				// constraints. For example, a long field id gives "id INTEGER PRIMARY KEY".
				String definition = column + " " + gReflectionUtils.getColumnType(field.getType())
						+ (column.equals("id") ? " PRIMARY KEY" : "")
						+ (field.isAnnotationPresent(NotNull.class) ? " NOT NULL" : "")
						+ (field.isAnnotationPresent(Unique.class) ? " UNIQUE" : "");
				// For a new table the definitions are gathered into one CREATE TABLE. For an
				// existing table, each missing column is added on its own.
				if (existing.isEmpty()) {
					columns.append(columns.length() == 0 ? "" : ", ").append(definition);
				} else if (!existing.contains(column)) {
					gDatabase.execSQL("ALTER TABLE " + table + " ADD COLUMN " + definition, new Object[0]);
				}
				if (field.isAnnotationPresent(Index.class)) {
					indexes.add(column);
				}
			}
			if (existing.isEmpty()) {
				gDatabase.execSQL("CREATE TABLE " + table + " (" + columns + ")", new Object[0]);
			}
			TableIndexes tableIndexes = domainClass.getAnnotation(TableIndexes.class);
			// A table-wide index joins its field names, mapped to column names, with commas. For
			// example, columns {"artistName","year"} becomes "artist_name,year".
			for (TableIndex index : tableIndexes == null ? new TableIndex[0] : tableIndexes.indexes()) {
				StringBuilder indexColumns = new StringBuilder();
				for (String fieldName : index.columns()) {
					indexColumns.append(indexColumns.length() == 0 ? "" : ",").append(gReflectionUtils.getColumnName(fieldName));
				}
				indexes.add(indexColumns.toString());
			}
			for (String index : indexes) {
				// The index name joins the table and its columns with underscores; table Song with
				// "artist_name,year" gives Song_artist_name_year. IF NOT EXISTS lets this run on
				// every version change.
				gDatabase.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_" + index.replace(',', '_') + " ON " + table
						+ " (" + index + ")", new Object[0]);
			}
		}
	}

}
