/*
 * Declares access to upgrade scripts: list the names under a path, or open one as a stream.
 */
package net.rallemex.joogar.shared;

import java.io.InputStream;
import java.util.List;

public interface SystemUtils {

	public InputStream openUpgradeScript(String gName);

	public List<String> getUpgradeScripts(String gPath);

}
