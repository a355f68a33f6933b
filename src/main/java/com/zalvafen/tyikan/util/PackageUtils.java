/*
 * Looks up an installed package's info, including its meta-data, by package name.
 */
package com.zalvafen.tyikan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

	public static PackageInfo getPackageInfo2(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name is printed and null is returned, so callers must check for
			// null.
			e.printStackTrace();
		}
		return packageInfo;
	}
}
