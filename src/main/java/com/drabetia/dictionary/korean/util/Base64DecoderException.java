/*
 * Checked exception for unreadable Base64; the two-argument form keeps the decoder's
 * IllegalArgumentException as its cause.
 */
package com.drabetia.dictionary.korean.util;

/**
 * Thrown by {@link Base64#decode(String)} when the text is not valid Base64.
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException(String message) {
        super(message);
    }

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
