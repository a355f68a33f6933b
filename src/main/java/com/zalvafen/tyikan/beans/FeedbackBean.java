/*
 * Holds one user feedback entry as strings: device and contact details, the user's message, a
 * platform reply and a count. The constructors fill only subsets of the fields and leave the rest
 * null. Code reading a bean should therefore expect null in any field that its constructor did not
 * set.
 */
package com.zalvafen.tyikan.beans;

/**
 * @ClassName: FeedbackBean
 */
public class FeedbackBean {
    // 内容ID
    private String content_id;
    // app 版本号
    private String app_version;
    // 用户 imei
    private String client_imei;
    // 用户 imsi
    private String client_imsi;
    // 反馈时间（yyyyMMddHHmmSSS）
    private String reply_time;
    // 反馈日期（yyyyMMdd）
    private String reply_date;
    // 用户电话号码
    private String client_mdn;
    // 用户回复内容
    private String user_reply_message;
    // 第三方平台回复内容
    private String reply_content;
    // 用户反馈次数
    private String total;


    /**
     * Leaves every field null; the setters fill them in afterwards.
     */
    public FeedbackBean() {
    }

    /**
     * Sets only the reply time, reply date and message; the content id, device fields, phone
     * number, reply content and total stay null.
     */
    public FeedbackBean(String reply_time, String reply_date, String user_reply_message) {
        this.reply_time = reply_time;
        this.reply_date = reply_date;
        this.user_reply_message = user_reply_message;
    }

    /**
     * Takes the values in field order. Every parameter is a String, so swapping two arguments,
     * such as reply_time and reply_date, still compiles but stores the values in the wrong fields.
     */
    public FeedbackBean(String content_id, String app_version, String client_imei,
                        String client_imsi, String reply_time, String reply_date, String client_mdn,
                        String user_reply_message, String reply_content, String total) {
        this.content_id = content_id;
        this.app_version = app_version;
        this.client_imei = client_imei;
        this.client_imsi = client_imsi;
        this.reply_time = reply_time;
        this.reply_date = reply_date;
        this.client_mdn = client_mdn;
        this.user_reply_message = user_reply_message;
        this.reply_content = reply_content;
        this.total = total;
    }

    /**
     * Sets only the date and the message; unlike the three-argument form, it also leaves
     * reply_time null.
     */
    public FeedbackBean(String reply_date,String user_reply_message){
        this.reply_date=reply_date;
        this.user_reply_message=user_reply_message;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getClient_imei() {
        return client_imei;
    }

    public void setClient_imei(String client_imei) {
        this.client_imei = client_imei;
    }

    public String getClient_imsi() {
        return client_imsi;
    }

    public void setClient_imsi(String client_imsi) {
        this.client_imsi = client_imsi;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public String getClient_mdn() {
        return client_mdn;
    }

    public void setClient_mdn(String client_mdn) {
        this.client_mdn = client_mdn;
    }

    public String getUser_reply_message() {
        return user_reply_message;
    }

    public void setUser_reply_message(String user_reply_message) {
        this.user_reply_message = user_reply_message;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    /**
     * The count is kept as text, so a caller must parse it before doing arithmetic with it.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
