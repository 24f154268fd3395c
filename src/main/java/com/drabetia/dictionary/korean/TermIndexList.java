/*
 * Immutable pair of an index-word prefix and the first indexWordList._id of its block. Both values
 * are fixed in the constructor and only read back through the getters.
 */
package com.drabetia.dictionary.korean;

/**
 * One entry of MyDBHelper's term index: an index word prefix and the first
 * indexWordList._id of the block of index words that start with it.
 */
public class TermIndexList {
    private final String indexWord;
    private final int indexListId;

    public TermIndexList(String indexWord, int indexListId){
        this.indexWord = indexWord;
        this.indexListId = indexListId;
    }

    public String getIndexWord() {
        return indexWord;
    }

    public int getIndexListId() {
        return indexListId;
    }
}
