/*
 * Builds a four-character Soundex code in two passes. The first pass keeps only the word's letters
 * A-Z, upper-cased. The second walks them from the second letter, mapping each through the CODES
 * table via digit. The variable last carries the previous coded letter's digit from step to step,
 * which is how equal neighbours collapse and vowels reset the run.
 */
package com.drabetia.dictionary.korean.soundex;

/**
 * American Soundex: the first letter of the word followed by three digits.
 * <ul>
 * <li>b f p v = 1; c g j k q s x z = 2; d t = 3; l = 4; m n = 5; r = 6;</li>
 * <li>a e i o u y carry no digit and separate equal digits, so the digit after them is written again;</li>
 * <li>h and w carry no digit and do not separate: equal digits on both sides are written once;</li>
 * <li>a letter with the same digit as the letter before it (the first letter included) is skipped;</li>
 * <li>the code is cut or padded with zeros to four characters.</li>
 * </ul>
 * Only the letters A-Z count; anything else in the word is ignored ("O'Hara" is coded as "OHARA").
 * For example Robert and Rupert give R163, Ashcraft A261, Tymczak T522, Pfister P236.
 */
public class Soundex {

    //                                  ABCDEFGHIJKLMNOPQRSTUVWXYZ
    private static final String CODES = "01230120022455012623010202";

    /**
     * @throws IllegalArgumentException when the word holds no letter A-Z
     */
    public String soundex(String word) {
        StringBuilder letters = new StringBuilder(word.length());
        for (int i = 0; i < word.length(); i++) {
            char c = Character.toUpperCase(word.charAt(i));
            if (c >= 'A' && c <= 'Z') {
                letters.append(c);
            }
        }
        if (letters.length() == 0) {
            // A word of only digits, punctuation or Hangul ends here. A null word throws
            // NullPointerException earlier, at word.length().
            throw new IllegalArgumentException("no letter in " + word);
        }

        char first = letters.charAt(0);
        StringBuilder code = new StringBuilder(4);
        code.append(first);
        // Seeding last with the first letter's own digit is what skips a following letter of the
        // same group.
        char last = digit(first);
        for (int i = 1; i < letters.length() && code.length() < 4; i++) {
            char c = letters.charAt(i);
            if (c == 'H' || c == 'W') {
                // not coded, and the digit before still counts as the last one
                continue;
            }
            char d = digit(c);
            // Trace for Jackson: a sets last to 0, c appends 2, k and s match last and are
            // skipped, o resets last to 0, and n appends 5, so padding turns J25 into J250.
            if (d != '0' && d != last) {
                code.append(d);
            }
            last = d;
        }
        while (code.length() < 4) {
            code.append('0');
        }
        return code.toString();
    }

    private static char digit(char upper) {
        // Only called with A-Z, so the index is always 0-25.
        return CODES.charAt(upper - 'A');
    }
}
