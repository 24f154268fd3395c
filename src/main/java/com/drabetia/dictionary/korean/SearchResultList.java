/*
 * Holds one row of the search and history lists as a value with no setters. The overloaded
 * constructors fill unused text fields with "" and all lead into the six-argument one. The accent
 * helpers make an accent-free copy of the display word with the same length, for matching.
 */
package com.drabetia.dictionary.korean;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * One row of a result list. Id 0 marks a title or padding row, positive ids are dictionary
 * entries, and negative ids are special rows (-1 online look-up, -2 online cache, -99 footer).
 * No getter returns null: missing values are "".
 */
public class SearchResultList {
	/**
	 * Matches runs of Unicode combining marks, the characters that NFD splits accents into.
	 */
	private static final Pattern MARKS = Pattern.compile("\\p{M}+");

	private int id;
	private String displayWord;
	private String chs;
	private String pos;
	private String pinyin;
	private String translate;
	private double score;

	/**
	 * Title and padding rows: id 0.
	 */
	public SearchResultList(String displayWord, String translate) {
		this(0, displayWord, "", "", "", translate);
	}

	public SearchResultList(int id, String displayWord, String translate) {
		this(id, displayWord, "", "", "", translate);
	}

	/**
	 * The third argument goes to pinyin; chs and pos stay "".
	 */
	public SearchResultList(int id, String displayWord, String pinyin, String translate) {
		this(id, displayWord, "", "", pinyin, translate);
	}

	/**
	 * Takes pinyin before pos, while the six-argument constructor takes pos before pinyin.
	 */
	public SearchResultList(int id, String displayWord, String pinyin, String pos, String translate) {
		this(id, displayWord, "", pos, pinyin, translate);
	}

	/**
	 * Similar-word rows, sorted by score.
	 */
	public SearchResultList(int id, String displayWord, double score) {
		// score stays 0 in every other constructor.
		this(id, displayWord, "", "", "", "");
		this.score = score;
	}

	/**
	 * cht becomes displayWord, which getCht also returns; null arguments become "".
	 */
	public SearchResultList(int id, String cht, String chs, String pos, String pinyin, String translate) {
		this.id = id;
		this.displayWord = nonNull(cht);
		this.chs = nonNull(chs);
		this.pos = nonNull(pos);
		this.pinyin = nonNull(pinyin);
		this.translate = nonNull(translate);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	public int getId() {
		return id;
	}

	public String getDisplayWord() {
		return displayWord;
	}

	public String getCht() {
		return displayWord;
	}

	public String getChs() {
		return chs;
	}

	public String getPos() {
		return pos;
	}

	public String getPinyin() {
		return pinyin;
	}

	/**
	 * Display form of the reading. Korean readings and English phonetics are shown as stored.
	 */
	public String getPinyinSound() {
		return pinyin;
	}

	public String getTranslate() {
		return translate;
	}

	public double getScore() {
		return score;
	}

	/**
	 * The display word with accents taken off each character, keeping its length, so match
	 * positions found in it can be used as span positions on the display word. A character that
	 * does not reduce to a single character (such as a lone combining mark) is kept as is.
	 */
	public String getRemovedDisplayWord() {
		StringBuilder sb = new StringBuilder(displayWord.length());
		// Works one char at a time, so index i of the result always lines up with index i of
		// displayWord; a surrogate pair is handled as two separate chars.
		for (char c : displayWord.toCharArray()) {
			String base = removeAccents(String.valueOf(c));
			// Example: "é" reduces to "e" and is replaced; a char whose accent-free form is empty
			// or longer than one is copied unchanged.
			sb.append(base.length() == 1 ? base.charAt(0) : c);
		}
		return sb.toString();
	}

	/**
	 * Removes combining accents ("café" gives "cafe"). Hangul and other text without accents
	 * comes back unchanged.
	 */
	public static String removeAccents(String text) {
		if (text == null) {
			return "";
		}
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		// NFD splits letters from accents, the marks are removed, and NFC recomposes the rest, so
		// Hangul syllables that NFD split into jamo are joined back.
		return Normalizer.normalize(MARKS.matcher(decomposed).replaceAll(""), Normalizer.Form.NFC);
	}
}
