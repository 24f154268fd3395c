/*
 * Static Base64 decoding that strips all whitespace and hands the rest to the JDK's basic decoder.
 * Every failure becomes a checked Base64DecoderException.
 */
package com.drabetia.dictionary.korean.util;

/**
 * Base64 decoding (standard alphabet, padding optional) for the Base64 text kept in resources,
 * such as the Play public key.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Decodes Base64 text. Whitespace and line breaks inside the text are ignored.
     *
     * @throws Base64DecoderException when the text is null or not valid Base64
     */
    public static byte[] decode(String s) throws Base64DecoderException {
        if (s == null) {
            throw new Base64DecoderException("null input");
        }
        try {
            // The basic decoder rejects whitespace, so it has to be removed first; padding is
            // accepted but not required.
            return java.util.Base64.getDecoder().decode(s.replaceAll("\\s+", ""));
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage(), e);
        }
    }
}
