package signing;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Reads a package's PackageInfo from the PackageManager. */
public final class PackageInfoFetcher {
	private PackageInfoFetcher() {}

	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
		return pm.getPackageInfo(packageName, flags);
	}
}
