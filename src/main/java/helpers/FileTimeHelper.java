package helpers;

import java.io.File;

/** Modification time of a file. */
public final class FileTimeHelper {
	private FileTimeHelper() {}

	public static long lastModified(File f) {
		return f.lastModified();
	}
}
