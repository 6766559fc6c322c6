/*
 * Builds a one-line "[context]msg(..)" header followed by one tab-indented "key = value" line per
 * map entry, and printLog writes that text to standard error.
 */
package com.jalnoren.util;

import java.util.Map;

public class DebugLog {

    public static void printLog(String context, String msg, final Map<String, String> args) {
        System.err.println(formatLog(context, msg, args));
    }

    public static String formatLog(String context, String msg,
                                   final Map<String, String> args) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(context).append("]");
        sb.append(msg).append("(..)");
        // With context "Net", msg "load" and args {id=3} the result is "[Net]load(..)\n\tid =
        // 3\n"; args must not be null.
        if (!args.isEmpty()) {
            sb.append("\n");
            for (final String key : args.keySet()) {
                Object value = args.get(key);
                sb.append("\t").append(key).append(" = ").append(value)
                        .append("\n");
            }
        }
        return sb.toString();
    }
}
