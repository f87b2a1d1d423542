package net.rallemex.joogar.shared;

/**
 * Simple Logger interface.
 *
 */
public interface JoogarLogger {

	/**
	 * @see android.util.Log#e(String, String)
	 * @param gMsg
	 */
	public void e(String gMsg);

	/**
	 * @see android.util.Log#w(String, String)
	 * @param gMsg
	 */
	public void w(String gMsg);

	/**
	 * @see android.util.Log#i(String, String)
	 * @param gMsg
	 */
	public void i(String gMsg);

	/**
	 * @see android.util.Log#d(String, String)
	 * @param gMsg
	 */
	public void d(String gMsg);


}
