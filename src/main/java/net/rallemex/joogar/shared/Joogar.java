/*
 * Process-wide entry point for the mapping layer. initForAndroid must run before getInstance
 * returns anything but null. addDB then builds each database through the held factory and records
 * which database serves each domain class. The debug flag is static, so it can be set with or
 * without an instance.
 */
package net.rallemex.joogar.shared;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.rallemex.joogar.android.AndroidObjectFactory;

/**
 * Holds the platform factory and maps each domain class to its database; the first added
 * database takes the transactions.
 */
public class Joogar {

	private static Joogar instance;
	private static boolean debug;

	private final JoogarObjectAbstractFactory factory;
	private final Map<Class<?>, JoogarDatabase> databases = new HashMap<Class<?>, JoogarDatabase>();
	private JoogarDatabase defaultDatabase;

	private Joogar(JoogarObjectAbstractFactory gFactory) {
		factory = gFactory;
	}

	public static void initForAndroid(Context gContext) {
		instance = new Joogar(new AndroidObjectFactory(gContext));
	}

	public static Joogar getInstance() {
		return instance;
	}

	public static void setDebug(boolean gDebug) {
		debug = gDebug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public JoogarObjectAbstractFactory getFactory() {
		return factory;
	}

	public void addDB(JoogarDatabaseBuilder gBuilder) {
		JoogarDatabase database = gBuilder.build(factory);
		// Only the first addDB call sets the default, so the order of addDB calls decides which
		// database JoogarRecord uses for transactions.
		if (defaultDatabase == null) {
			defaultDatabase = database;
		}
		for (Class<?> domainClass : gBuilder.getDomainClasses()) {
			// A class listed by two builders ends up mapped to the later one, because put replaces
			// the earlier entry.
			databases.put(domainClass, database);
		}
	}

	public JoogarDatabase getDatabase(Class<?> gClass) {
		// Returns null for a class that no added builder listed.
		return databases.get(gClass);
	}

	public JoogarDatabase getDefaultDatabase() {
		return defaultDatabase;
	}

}
