/*
 * A small stand-in for kobjects' Base64 class (org.kobjects.base64.Base64), which no package
 * registry serves. It was written from the project's own calls and holds only what they use:
 * decode of the Base64 text that the sync server sends back. It delegates to java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

    private Base64() {
    }

    /**
     * Decodes Base64 text; line breaks and other whitespace in the text are skipped.
     */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
