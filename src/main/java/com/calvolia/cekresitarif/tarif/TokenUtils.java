/*
 * Thin wrappers used by the request code: Integer.valueOf for decimal codes, CekHelper.md5Hex for
 * tokens, and null turned into empty text.
 */
package com.calvolia.cekresitarif.tarif;

/**
 * Small text helpers for the request code: number parsing, token building and text choice.
 */
public class TokenUtils {

    /**
     * Parses a decimal code. A code that is not a number throws NumberFormatException.
     */
    public static Integer parseCode(String code) {
        // As with Integer.valueOf, a leading minus is accepted, while surrounding spaces or null
        // throw.
        return Integer.valueOf(code);
    }

    /**
     * The token is the MD5 hex digest of the text, 32 lowercase hex characters.
     */
    public static String buildToken(String text) {
        return CekHelper.md5Hex(text);
    }

    /**
     * Keeps the given text, or chooses the empty text when there is none.
     */
    public static String chooseText(String text) {
        return text != null ? text : "";
    }
}
