/*
 * Holds the interactive-activity details for one area: an area code and a list of activities. Each
 * activity has a title, cover, description, id, rule path, winner path and status. The nested bean
 * also renders all of its fields as one line of text through toString.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 互动详情
 */
public class InteractiveDetailEntity {
    private int areaCode;
    private List<InteractiveDetailBean> data;

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public List<InteractiveDetailBean> getData() {
        return data;
    }

    public void setData(List<InteractiveDetailBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be created without an enclosing InteractiveDetailEntity.
     */
    public static class InteractiveDetailBean {
        private String title;
        private String cover;
        private String description;
        private String activityId;
        private String rulepath;
        private String winpath;
        private int activityStatus; //活动状态，0：未结束；-1：已结束（-1表示不考虑活动时间，返回的都是有效期内的活动列表）

        /**
         * Appends each field after its label in declaration order, separated by ", ". Null strings
         * show as "null", so a bean with only title "T" set gives "title:T, cover:null,
         * description:null, activityId:null, rulepath:null, winpath:null, activityStatus:0".
         */
        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append("title:");
            stringBuffer.append(title);
            stringBuffer.append(", cover:");
            stringBuffer.append(cover);
            stringBuffer.append(", description:");
            stringBuffer.append(description);
            stringBuffer.append(", activityId:");
            stringBuffer.append(activityId);
            stringBuffer.append(", rulepath:");
            stringBuffer.append(rulepath);
            stringBuffer.append(", winpath:");
            stringBuffer.append(winpath);
            stringBuffer.append(", activityStatus:");
            stringBuffer.append(activityStatus);

            return stringBuffer.toString();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getRulepath() {
            return rulepath;
        }

        public void setRulepath(String rulepath) {
            this.rulepath = rulepath;
        }

        public String getWinpath() {
            return winpath;
        }

        public void setWinpath(String winpath) {
            this.winpath = winpath;
        }

        /**
         * Returns 0 for a bean whose status was never set, which is the same value that marks an
         * activity as not ended.
         */
        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }
    }
}
