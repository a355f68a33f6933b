/*
 * Builds user-action count records for reporting and turns a list of them into one JSON array.
 * Each record pairs an action code, normally one of the ActionType constants, with a time string
 * and a content id. The two-argument constructor stamps the current time itself. listToJson
 * serializes a batch with Gson so that it can be sent as a single payload.
 */
package com.zalvafen.tyikan.beans;

import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * @ClassName: ActionReport
 * @Description:用户行为次数上报 Bean
 */
public class ActionReport {

	 /**
	  * 用户行为种类
	  *
	  */
	 public class ActionType {
	     /**
	      * 分享
	      */
	     public static final int SHARE = 13;
	     /**
	      * 节目预约
	      */
	     public static final int ADVANCENOTICE = 14;
	     /**
	      * 取消预约
	      */
	     public static final int CANCLEADVANCENOTICE = 15;
	     /**
	      * 我的收藏
	      */
	     public static final int MYCOLLECTION = 17;
	     /**
	      * 邀请好友
	      */
	     public static final int INVITEFRIENDS = 19;
	     /**
	      * 我的订购
	      */
	     public static final int MYORDER = 20;
	     /**
	      * 检查更新
	      */
	     public static final int CHECKUPDATE = 22;
	     /**
	      * 帮助反馈
	      */
	     public static final int HELP = 24;
	     /**
	      * 屏幕锁定
	      */
	     public static final int LOCKSCREE = 29;
	     /**
	      * 高清显示
	      */
	     public static final int HIGHDEFINITION = 30;
	     /**
	      * 普清显示
	      */
	     public static final int NORMALDEFINITION = 31;
	     /**
	      * 低清显示
	      */
	     public static final int LOWDEFINITION = 32;
	     /**
	      * 改变直播频道
	      */
	     public static final int CHANGELIVECHANNEL = 33;
	     /**
	      * 我的消息
	      */
	     public static final int MYMESSAGE = 35;
	     /**
	      * 消息订阅
	      */
	     public static final int MYMESSAGE_SUBSCRIPTION = 36;
	     /**
	      * 系统公告
	      */
	     public static final int MYMESSAGE_SYSANNOUNCEMENT = 37;
	     /**
	      * 直播提醒
	      */
	     public static final int MYMESSAGE_LIVEREMIND = 38;
	     /**
	      * 活动资讯
	      */
	     public static final int MYMESSAGE_ACTIVITYINFO = 39;
	     /**
	      * 直播互动
	      */
	     public static final int LIVE_INTERACT = 40;
	     /**
	      * 直播期间改变频道
	      */
	     public static final int LIVE_CHANGECHANNEL = 41;
	     /**
	      * 点击搜索
	      */
	     public static final int SEARCH = 42;
	     /**
	      * 点击“最近浏览”
	      */
	     public static final int RECENTLY = 43;
	     /**
	      * 点击“我的”
	      */
	     public static final int MY = 44;
	     /**
	      * 离线缓存
	      */
	     public static final int OFFLINE = 45;
	     /**
	      * 点击订购
	      */
	     public static final int ORDER = 46;
	     /**
	      * 已有用户登录
	      */
	     public static final int USER_LOGIN = 47;
	     /**
	      * 用户注册
	      */
	     public static final int USER_REGISTER = 48;
	     /**
	      * 一键登录
	      */
	     public static final int LOGIN = 49;
	     /**
	      * 一键注册
	      */
	     public static final int A_KEY_REGISTER = 50;
	     /**
	      * 账号注册
	      */
	     public static final int REGISTER = 50;
	     /**
	      * 版本升级
	      */
	     public static final int UPGRADE = 51;
	     /**
	      * 版本升级取消
	      */
	     public static final int UPGRADE_CANCLE = 52;
	     /**
	      * 版本升级确定
	      */
	     public static final int UPGRADE_OK= 53;
	     /**
	      * 强制退出升级
	      */
	     public static final int FORCED_EXIT_UPGRADE= 54;
	     /**
	      * 注册登录广告
	      */
	     public static final int REGIStERED_ADVERT= 55;
	     /**
	      * 收藏视频播放
	      */
	     public static final int COLLECT_PLAYER = 56;
	     /**
	      * 分享视频播放
	      */
	     public static final int SHARE_PLAYER = 57;
	     /**
	      * 下载视频播放
	      */
	     public static final int DOWNLOAD_PLAYER = 58;
	     /**
	      * 视频点播-支持
	      */
	     public static final int VIDEO_SUPPORT = 59;
	     /**
	      * 视频点播-反对
	      */
	     public static final int VIDEO_UNSUPPORT = 60;
	     /**
	      * 分集播放
	      */
	     public static final int EPOSIDE_PLAYER = 62;
	     /**
	      * 成功下载
	      */
	     public static final int SUCCESS_DOWNLOAD = 63;
	     /**
	      * DLNA
	      */
	     public static final int DLNA = 64;
	     /**
	      * 视频码率
	      */
	     public static final int VIDEO_RATE = 65;
	     
	     /**
	      * 账户、运营商开通页面
	      */
	     public static final int ACCOUNT_ACTIVITY_PAGE = 72;
	     
	     /**
	      * 副频道执导栏
	      */
	     public static final int SECONDARY_CHANNEL_GUIDE = 74;
	     
	 }
	 
	 /**
	  * Time of the action as a string. The two-argument constructor fills it with milliseconds
	  * since the epoch as decimal digits, while the three-argument one stores whatever the caller
	  * passes, so the format depends on which constructor built the record.
	  */
	 private String actionTime;
	 /**
	  * Action code, expected to be one of the ActionReport.ActionType constants such as SHARE
	  * (13); nothing here checks that the value is one of them.
	  */
	 private int actionValue;
	 /**
	  * Id of the content the action concerns, stored exactly as given, including null.
	  */
	 private String contentId;
	 
	 /**
	  * Keeps all three values as passed, for callers that already know when the action happened.
	  */
	 public ActionReport(String actionTime, int actionValue, String contentId) {
	        super();
	        this.actionTime = actionTime;
	        this.actionValue = actionValue;
	        this.contentId = contentId;
	    }
	 public ActionReport(int actionValue, String contentId) {
	        super();
	        // Captures the clock at construction time, so a report built some time after the
	        // action carries the later time.
	        this.actionTime = String.valueOf(System.currentTimeMillis());
	        this.actionValue = actionValue;
	        this.contentId = contentId;
	    }
	 public String getActionTime() {
	        return actionTime;
	    }

	    public void setActionTime(String actionTime) {
	        this.actionTime = actionTime;
	    }

	    public int getActionValue() {
	        return actionValue;
	    }

	    public void setActionValue(int actionValue) {
	        this.actionValue = actionValue;
	    }

	    public String getContentId() {
	        return contentId;
	    }

	    public void setContentId(String contentId) {
	        this.contentId = contentId;
	    }
	    
	    /**
	     * Serializes the list with a new Gson instance into a JSON array of objects keyed by the
	     * field names. For example, a report with actionTime "1000", code 13 and contentId "c1"
	     * gives [{"actionTime":"1000","actionValue":13,"contentId":"c1"}]. Gson leaves out null
	     * fields by default, so a null contentId drops that key, and an empty list gives "[]".
	     */
	    public static String listToJson(List<ActionReport> srcData){
	    	Gson gson = new Gson();
	    	return gson.toJson(srcData);
	    }

}
