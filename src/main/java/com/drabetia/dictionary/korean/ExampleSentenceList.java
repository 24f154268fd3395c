/*
 * Holds one example pair fixed at construction; there are no setters, so both getters always
 * return the non-null strings stored then.
 */
package com.drabetia.dictionary.korean;

/**
 * One example: the English sentence and its Korean translation. Empty values are "".
 */
public class ExampleSentenceList {
	private String sentence;
	private String translation;

	public ExampleSentenceList(String sentence, String translation) {
		this.sentence = sentence == null ? "" : sentence;
		this.translation = translation == null ? "" : translation;
	}

	public String getSentence() {
		return sentence;
	}

	public String getTranslation() {
		return translation;
	}
}
