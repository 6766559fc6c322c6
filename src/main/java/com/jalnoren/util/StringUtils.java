/*
 * Static string helpers: character swapping by position, with swapLastTwoChars built on swapChars,
 * and file-name extraction from a URL or path.
 */
package com.jalnoren.util;

import android.text.TextUtils;

/**
 * 用于处理字符串相关的工具类
 */
public class StringUtils {

    /**
     * 交换最后两个字符
     * 当传入的字符串为空或者小于等于1个字符的情况下，则返回空
     */
    public static String swapLastTwoChars(String chars) {
        // The length test uses trimmed text but the swap uses the full string: " a" returns "",
        // while "ab " becomes "a b".
        if (null != chars && chars.trim().length() > 1) {
            return swapChars(chars, chars.length() - 2, chars.length() - 1);
        }
        return "";
    }

    /**
     * 交换两个字符
     */
    public static String swapChars(String chars, int from, int to) {
        String swapChars = "";
        // Null or empty input returns ""; out-of-range indexes make charAt throw
        // StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(chars)) {
            char fromChar = chars.charAt(from);
            char toChar = chars.charAt(to);
            char[] charArs = chars.toCharArray();
            charArs[from] = toChar;
            charArs[to] = fromChar;
            swapChars = String.copyValueOf(charArs);
        }
        return swapChars;
    }

    /**
     * 获取文件名包含后缀
     */
    public static String getFileName(String urlString) {
        // lastIndexOf gives -1 when there is no "/", so the whole string is returned; null input
        // throws NullPointerException.
        return urlString.substring(urlString.lastIndexOf("/") + 1);
    }

    /**
     * 获取文件名不包含后缀
     */
    public static String getFileNameWithoutExtension(String urlString) {
        String fileName;
        int start = urlString.lastIndexOf("/");
        int end = urlString.lastIndexOf(".");
        // A dot only counts as an extension dot if it comes after the last slash: "a.b/c" gives
        // "c", and "dir/file.txt" gives "file".
        if (end <= start) {
            end = urlString.length();
        }
        if (start != -1) {
            fileName = urlString.substring(start + 1, end);
        } else {
            // With no slash, the string is split on the pattern and only the text before its first
            // match is kept.
            fileName = urlString.split("\\u002E")[0];
        }
        return fileName;
    }
}
