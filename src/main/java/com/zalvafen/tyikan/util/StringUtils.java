/*
 * String helpers: formatting under the China locale that returns the pattern unchanged for null
 * arguments, a blank test that trims first, and whitespace removal returning "" for blank input.
 */
package com.zalvafen.tyikan.util;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    public static String format(String pattern, Object... arguments) {
        return (null != arguments) ? String.format(Locale.CHINA, pattern, arguments) : pattern;
    }
    public static boolean isEmpty(String content) {
        return content == null || "".equals(content.trim());
    }
    public static String removeWhitespace(final String str) {
        if (!isEmpty(str)) {
            return Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("");
        } else {
            return "";
        }
    }
}
