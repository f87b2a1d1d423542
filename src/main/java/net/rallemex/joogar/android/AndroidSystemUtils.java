package net.rallemex.joogar.android;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.rallemex.joogar.shared.SystemUtils;

/**
 * Upgrade scripts are the app's assets; listed names carry their folder so they open as given.
 */
public class AndroidSystemUtils implements SystemUtils {

	private final AssetManager assets;

	public AndroidSystemUtils(AssetManager gAssets) {
		assets = gAssets;
	}

	@Override
	public InputStream openUpgradeScript(String gName) {
		try {
			return assets.open(gName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<String> getUpgradeScripts(String gPath) {
		List<String> scripts = new ArrayList<String>();
		try {
			for (String name : assets.list(gPath)) {
				scripts.add(gPath + "/" + name);
			}
		} catch (IOException e) {
			// no scripts
		}
		return scripts;
	}

}
