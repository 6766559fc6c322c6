package com.app.info;

final class StringUtil {

    /** Null or of length 0. */
    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
