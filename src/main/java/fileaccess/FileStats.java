package fileaccess;

import java.io.File;

/** Size and modification time of a file. */
public final class FileStats {
	private FileStats() {}

	public static long length(File f) {
		return f.length();
	}

	public static long lastModified(File f) {
		return f.lastModified();
	}
}
