package net.rallemex.joogar.shared.cursor;

import java.util.List;

/**
 * Cursor interface
 *
 * @param <T>
 */
public interface JoogarCursor<T> extends Iterable<T> {
	/**
	 * @return size of cursor
	 */
	public int size();

	/**
	 * @return current virtual position in cursor
	 */
	public int getPosition();

	/**
	 * determine if next item exist
	 *
	 * @return
	 */
	public boolean hasNext();

	/**
	 * move cursor to the next row and return its value
	 *
	 * @return returns null when no items left. otherwise returns typed item
	 */
	public T next();

	/**
	 * return current parsed row value. doesnt move cursor
	 *
	 * @return
	 */
	public T current();

	/**
	 * move cursor to given position
	 *
	 * @param gPosition
	 */
	public void setPosition(int gPosition);

	/**
	 * Materializes the cursor's rows as a typed list.
	 */
	public List<T> toList();

	/**
	 * close cursor
	 */
	public void close();

	/**
	 * Materializes the rows like toList and also closes the cursor, so no separate close() call is
	 * needed.
	 */
	public List<T> toListAndClose();

	/**
	 * @return native DB cursor count
	 */
	public int getCount();

	/**
	 * @see JoogarCursor#getPosition()
	 * @return
	 */
	public T getItem();

	/**
	 * @return true if cursor is closed, flase otherwice
	 */
	public boolean isClosed();

}
