/*
 * Exposes a query result as typed objects of one domain class. The cursor keeps its own position
 * in step with the result and turns the current row into an object through ReflectionUtils each
 * time that row is read. The row count is read once at construction, and the result is closed at
 * most once.
 */
package net.rallemex.joogar.shared.cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.rallemex.joogar.shared.JoogarDatabaseResult;
import net.rallemex.joogar.shared.util.ReflectionUtils;

/**
 * Cursor over a query result; it starts before the first row and maps a row only when asked.
 *
 * @param <T>
 */
public class JoogarCursorImpl<T> implements JoogarCursor<T> {

	private final JoogarDatabaseResult result;
	private final Class<T> type;
	private final ReflectionUtils reflectionUtils;
	private final int count;
	private int position = -1;
	private boolean closed;

	public JoogarCursorImpl(JoogarDatabaseResult gResult, Class<T> gType, ReflectionUtils gReflectionUtils) {
		result = gResult;
		type = gType;
		reflectionUtils = gReflectionUtils;
		count = gResult.count();
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public boolean hasNext() {
		// With 3 rows, positions run 0 to 2, so hasNext is false once the position reaches 2. For
		// an empty result it is false from the start.
		return position < count - 1;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			return null;
		}
		setPosition(position + 1);
		return current();
	}

	@Override
	public T current() {
		// Each call builds a new object, so reading the same row twice gives two distinct objects.
		return position < 0 || position >= count ? null : reflectionUtils.toObject(result, type);
	}

	@Override
	public void setPosition(int gPosition) {
		// Both positions move together, so current always reads the row this cursor reports.
		position = gPosition;
		result.setPosition(gPosition);
	}

	@Override
	public List<T> toList() {
		List<T> list = new ArrayList<T>(count);
		for (int i = 0; i < count; i++) {
			// The position ends at the last row, so next returns null after toList.
			setPosition(i);
			list.add(current());
		}
		return list;
	}

	@Override
	public void close() {
		if (!closed) {
			closed = true;
			result.close();
		}
	}

	@Override
	public List<T> toListAndClose() {
		List<T> list = toList();
		close();
		return list;
	}

	@Override
	public int getCount() {
		return result.count();
	}

	@Override
	public T getItem() {
		return current();
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public Iterator<T> iterator() {
		// Iteration reads all rows into a list at once and moves the position. It does not close
		// the result.
		return toList().iterator();
	}

}
