/*
 * Checks a file's lower-cased name against a fixed list of video extensions. Directories, missing
 * paths and null all count as not video.
 */
package com.zalvafen.tyikan.util;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名判断文件类型
 */
public class FileTypeUtils {

	private static final String[] VIDEO_EXTENSIONS = { ".mp4", ".3gp", ".3g2", ".mkv", ".avi", ".flv", ".mov", ".wmv",
			".rmvb", ".rm", ".ts", ".m4v", ".mpg", ".mpeg", ".webm" };

	public static boolean isVideoFile(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		// Locale.US keeps lower-casing the same on every device locale, including Turkish.
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : VIDEO_EXTENSIONS) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
