/*
 * Implements the logger interface on Android's Log class, sending each message at error, warning,
 * info or debug level under one fixed tag.
 */
package net.rallemex.joogar.android;

import android.util.Log;

import net.rallemex.joogar.shared.JoogarLogger;

public class AndroidLogger implements JoogarLogger {

	private static final String TAG = "joogar";

	@Override
	public void e(String gMsg) {
		Log.e(TAG, gMsg);
	}

	@Override
	public void w(String gMsg) {
		Log.w(TAG, gMsg);

	}

	@Override
	public void i(String gMsg) {
		Log.i(TAG, gMsg);

	}

	@Override
	public void d(String gMsg) {
		Log.d(TAG, gMsg);

	}

}
