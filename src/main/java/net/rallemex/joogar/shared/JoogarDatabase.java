package net.rallemex.joogar.shared;

/**
 * Platform database; transactions belong to the calling thread and ending one when none is open
 * does nothing.
 */
public interface JoogarDatabase {

	public JoogarDatabaseResult query(String gSql, String[] gArgs);

	public void execSQL(String gSql, Object[] gArgs);

	/**
	 * @return rowid of the inserted row
	 */
	public long insert(String gSql, Object[] gArgs);

	public void beginTransaction();

	public void endTransaction(boolean gSuccessful);

	public int getVersion();

	public void setVersion(int gVersion);

}
