/*
 * Groups three RecommendData entries in fixed slots, data1 to data3, with plain accessors. Each
 * getter returns null until its setter runs, and returns the stored object itself.
 */
package com.zalvafen.tyikan.beans;

public class ThreeRecommendData {
    private RecommendData data1;
    private RecommendData data2;
    private RecommendData data3;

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

    public RecommendData getData3() {
        return data3;
    }

    public void setData3(RecommendData data3) {
        this.data3 = data3;
    }

}
