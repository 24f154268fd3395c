/*
 * Pairs a keyword id with an explain order, both defaulting to 0 and changeable through setters.
 */
package com.drabetia.dictionary.korean;

public class ExplainOrderList {
    private int keyWordId = 0;
    private int explainOrder = 0;

    /**
     * The constructor stores both values through the setters.
     */
    public ExplainOrderList(int keyWordId, int explainOrder){
        setKeyWordId(keyWordId);
        setExplainOrder(explainOrder);
    }

    public int getKeyWordId() {
        return keyWordId;
    }

    public void setKeyWordId(int keyWordId) {
        this.keyWordId = keyWordId;
    }

    public int getExplainOrder() {
        return explainOrder;
    }

    public void setExplainOrder(int explainOrder) {
        this.explainOrder = explainOrder;
    }
}
