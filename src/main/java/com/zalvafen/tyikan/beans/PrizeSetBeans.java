package com.zalvafen.tyikan.beans;

/**
 * 抽奖活动的一项奖品设置（解析结果的元素类型）
 */
public class PrizeSetBeans {
}
