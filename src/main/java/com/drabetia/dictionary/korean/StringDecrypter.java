/*
 * Decodes the two encodings the dictionary database uses: decrypt turns Base64 column text back
 * into its UTF-8 string, and decryptEncryptedCode removes the row's _id from a stored numeric
 * code. Both return an empty string instead of throwing on input they cannot read.
 */
package com.drabetia.dictionary.korean;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the encoded columns of the dictionary database (the same rule heads src/main/db/dictionary.sql):
 * - korWordList.reading, engWordList.US_phonetic, UK_phonetic, grammars and sentenceList.korean hold
 *   the Base64 (standard alphabet, padded) of their UTF-8 text;
 * - each POS_DELIMILTER-separated code of posTypes, grammarTypes, chiDefTypes and engPosTypes is written as the
 *   decimal number (code + the row's _id); the decoded code is the small number that SharedClass turns into a label.
 */
public class StringDecrypter {

    public static String decrypt(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String decryptEncryptedCode(String code, int wordId) {
        try {
            // The trim lets padded numbers parse, so " 107" on row 100 gives "7". A null or
            // non-numeric code lands in the catch.
            return String.valueOf(Long.parseLong(code.trim()) - wordId);
        } catch (Exception e) {
            return "";
        }
    }
}
