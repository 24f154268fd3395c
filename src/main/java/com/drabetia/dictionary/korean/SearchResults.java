/*
 * Holds one group of search entries with an optional integer flag and a nature string, which
 * SearchListAdapter reads ("online", "cache", "history" or another kind) to choose the group's
 * heading.
 */
package com.drabetia.dictionary.korean;

import java.util.ArrayList;

public class SearchResults {
	private int flag;
	private String nature;
	private ArrayList<SearchResultList> list;

	/**
	 * Each constructor first sets the defaults (flag -1, empty nature, null list), then applies
	 * the given values through the setters, so fields not passed keep their defaults.
	 */
	public SearchResults(int flag, String nature, ArrayList<SearchResultList> list) {
		this.flag = -1;
		this.nature = "";
		this.list = null;
		this.setFlag(flag);
		this.setNature(nature);
		this.setList(list);
	}

	public SearchResults(String nature, ArrayList<SearchResultList> list) {
		this.flag = -1;
		this.nature = "";
		this.list = null;
		this.setNature(nature);
		this.setList(list);
	}

	public SearchResults(ArrayList<SearchResultList> list) {
		this.flag = -1;
		this.nature = "";
		this.list = null;
		this.setList(list);
	}

	public int getFlag() {
		return this.flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getNature() {
		return this.nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public ArrayList<SearchResultList> getList() {
		return this.list;
	}

	public void setList(ArrayList<SearchResultList> list) {
		this.list = list;
	}
}
