/*
 * Walks the string once from left to right, replacing each well-formed escape with its character
 * and copying everything else, including a malformed '%', unchanged. For example "%41" becomes 'A'
 * and "%u0041" becomes 'A', while "%zz" stays as three characters.
 */
package com.lansaria.app.tool;

/**
 * Decodes text escaped the way JavaScript's escape() does it (%XX and %uXXXX), e.g. a banner's
 * detail link.
 */
public class CodeUtil {

    public static String unescape(String src) {
        StringBuilder sb = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            // The %u form is tried first, so "%u0041" is not read as "%u" followed by text. It
            // needs exactly four hex digits after the u.
            if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
                sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && isHex(src, i + 1, 2)) {
                sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Checks the bounds before reading any character, so a '%' near the end is never read past the
     * string's end. Both upper- and lower-case hex digits are accepted.
     */
    private static boolean isHex(String s, int start, int count) {
        if (start + count > s.length()) {
            return false;
        }
        for (int i = start; i < start + count; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
