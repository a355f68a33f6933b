/*
 * Pairs two RecommendData entries in slots data1 and data2. Each getter returns null until set,
 * and returns the stored object itself.
 */
package com.zalvafen.tyikan.beans;

public class TwoRecommendData {
    private RecommendData data1;
    private RecommendData data2;

    public RecommendData getData1() {
        return data1;
    }

    public void setData1(RecommendData data1) {
        this.data1 = data1;
    }

    public RecommendData getData2() {
        return data2;
    }

    public void setData2(RecommendData data2) {
        this.data2 = data2;
    }

}
