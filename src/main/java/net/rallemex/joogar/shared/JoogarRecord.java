/*
 * Static helpers that build SQL from a domain class and run it on the database Joogar maps to that
 * class. Finds return a JoogarCursorImpl over the raw result, while count and the deletes run
 * directly. save writes every mapped field with INSERT OR REPLACE. Table and column names come
 * from the shared ReflectionUtils, and every saved or deleted object needs a public numeric field
 * named id. Joogar must be initialised, and the class's database added, before any call.
 */
package net.rallemex.joogar.shared;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.rallemex.joogar.shared.cursor.JoogarCursor;
import net.rallemex.joogar.shared.cursor.JoogarCursorImpl;
import net.rallemex.joogar.shared.util.ReflectionUtils;

/**
 * Static access to the domain tables. save with id 0 inserts and writes the new id back, with any
 * other id it inserts or replaces that row. Transactions run on the default database.
 */
public class JoogarRecord {

	private static JoogarDatabase getDatabase(Class<?> gClass) {
		return Joogar.getInstance().getDatabase(gClass);
	}

	private static ReflectionUtils getReflectionUtils() {
		return Joogar.getInstance().getFactory().getReflectionUtils();
	}

	/**
	 * A null or empty part is left out, so find with a null gWhere selects the whole table. The
	 * keyword carries its own spaces.
	 */
	private static String clause(String gKeyword, String gValue) {
		return gValue == null || gValue.isEmpty() ? "" : gKeyword + gValue;
	}

	public static <T> JoogarCursor<T> find(Class<T> gClass, String gWhere, String... gArgs) {
		return find(gClass, gWhere, gArgs, null, null, null);
	}

	public static <T> JoogarCursor<T> find(Class<T> gClass, String gWhere, String[] gArgs, String gGroupBy,
			String gOrderBy, String gLimit) {
		// For example, class Song with where "year > ?" and limit "10" gives SELECT * FROM Song
		// WHERE year > ? LIMIT 10. Only gArgs are bound; the other parts are pasted into the SQL
		// as given.
		return findWithQuery(gClass, "SELECT * FROM " + getReflectionUtils().getTableName(gClass)
				+ clause(" WHERE ", gWhere) + clause(" GROUP BY ", gGroupBy) + clause(" ORDER BY ", gOrderBy)
				+ clause(" LIMIT ", gLimit), gArgs);
	}

	public static <T> JoogarCursor<T> findWithQuery(Class<T> gClass, String gSql, String... gArgs) {
		return new JoogarCursorImpl<T>(getDatabase(gClass).query(gSql, gArgs), gClass, getReflectionUtils());
	}

	public static <T> T findById(Class<T> gClass, long gId) {
		// Reads every matching row into a list, closes the cursor, then takes the first row. The
		// result is null when no row has that id.
		List<T> list = find(gClass, "id = ?", String.valueOf(gId)).toListAndClose();
		return list.isEmpty() ? null : list.get(0);
	}

	public static long count(Class<?> gClass) {
		JoogarDatabaseResult result = getDatabase(gClass).query("SELECT COUNT(*) FROM "
				+ getReflectionUtils().getTableName(gClass), null);
		// COUNT(*) always yields exactly one row, so a single next() positions on it.
		result.next();
		long count = result.getLong(0);
		result.close();
		return count;
	}

	public static void deleteAll(Class<?> gClass) {
		deleteAll(gClass, null);
	}

	public static void deleteAll(Class<?> gClass, String gWhere, String... gArgs) {
		// With no gWhere, every row of the table is removed.
		getDatabase(gClass).execSQL("DELETE FROM " + getReflectionUtils().getTableName(gClass)
				+ clause(" WHERE ", gWhere), gArgs);
	}

	public static void deleteById(Class<?> gClass, long gId) {
		deleteAll(gClass, "id = ?", String.valueOf(gId));
	}

	public static void delete(Object gObject) {
		// The id is read as a Number, so any numeric id type works.
		deleteById(gObject.getClass(), ((Number) getReflectionUtils().getFieldValue(gObject, getIdField(gObject))).longValue());
	}

	public static void save(Object gObject) {
		Class<?> type = gObject.getClass();
		ReflectionUtils reflectionUtils = getReflectionUtils();
		Field idField = getIdField(gObject);
		long id = ((Number) reflectionUtils.getFieldValue(gObject, idField)).longValue();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Field field : reflectionUtils.getFields(type)) {
			// With id 0 the id column is left out, so SQLite assigns a new rowid. With any other
			// id it is written, and REPLACE overwrites the row holding that id, e.g. id 7 replaces
			// row 7 or creates it.
			if (id != 0 || !field.equals(idField)) {
				columns.append(values.isEmpty() ? "" : ",").append(reflectionUtils.getColumnName(field.getName()));
				marks.append(values.isEmpty() ? "?" : ",?");
				values.add(reflectionUtils.getFieldValue(gObject, field));
			}
		}
		// insert returns the rowid SQLite gave the row, which is the id value for an INTEGER
		// PRIMARY KEY column.
		long rowId = getDatabase(type).insert("INSERT OR REPLACE INTO " + reflectionUtils.getTableName(type) + " ("
				+ columns + ") VALUES (" + marks + ")", values.toArray());
		if (id == 0) {
			// Writing the rowid back makes a later save of the same object replace its row instead
			// of inserting a new one.
			reflectionUtils.setFieldValue(gObject, idField, rowId);
		}
	}

	public static void save(Object[] gObjects) {
		save(Arrays.asList(gObjects));
	}

	/**
	 * Saves all objects in one (nested) transaction.
	 */
	public static void save(Collection<?> gObjects) {
		JoogarDatabase database = Joogar.getInstance().getDefaultDatabase();
		database.beginTransaction();
		boolean successful = false;
		try {
			for (Object object : gObjects) {
				save(object);
			}
			// Set only after every object has been saved; if any save throws, the whole batch
			// rolls back.
			successful = true;
		} finally {
			database.endTransaction(successful);
		}
	}

	public static void openTransaction() {
		Joogar.getInstance().getDefaultDatabase().beginTransaction();
	}

	/**
	 * Commit and rollback both end the transaction, and with none open they do nothing.
	 */
	public static void commitTransaction() {
		Joogar.getInstance().getDefaultDatabase().endTransaction(true);
	}

	public static void rollbackTransaction() {
		Joogar.getInstance().getDefaultDatabase().endTransaction(false);
	}

	private static Field getIdField(Object gObject) {
		try {
			// getField finds only public fields, inherited ones included. An object without a
			// public id makes save and delete throw.
			return gObject.getClass().getField("id");
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

}
