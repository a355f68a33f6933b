/*
 * Holds one text field, introduce, set and read through a plain getter/setter pair.
 */
package com.zalvafen.tyikan.beans;

/**
 * 活动报名、中奖等规则介绍
 *
 */
public class RuleInfo {
    private String introduce;

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
