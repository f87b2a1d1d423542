/*
 * Declares a factory for the platform pieces: databases opened from a file or path with a force
 * flag, a reflection helper, system utilities and a logger.
 */
package net.rallemex.joogar.shared;

import java.io.File;

import net.rallemex.joogar.shared.util.ReflectionUtils;

public interface JoogarObjectAbstractFactory {

	public JoogarDatabase getDatabase(File gFile, boolean force);

	public JoogarDatabase getDatabase(String gPath, boolean force);

	public ReflectionUtils getReflectionUtils();


	public SystemUtils getSystemUtils();

	public JoogarLogger getLogger();


}
