/*
 * Carries one recommendation item. It holds a flat set of strings and ints for display text, live
 * and playback details, cover-click settings, and activity, lottery and message identifiers. It
 * also carries fields from StaticBean and a nested LiveScheduleInfo. For Parcelable support,
 * writeToParcel writes every field in a fixed sequence, and CREATOR.createFromParcel reads them
 * back in exactly that sequence into a fresh instance. The StaticBean part is handled by
 * writeStaticFields/readStaticFields between content and livescheduleinfo, so adding or moving a
 * field means editing both methods at the same position. The other members are plain accessors,
 * some named differently from the field they touch, and a toString that dumps the fields one per
 * line.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.tyikan.beans.staticbean.StaticBean;

/**
 * 推荐页面数据实体类
 * 
 * 
 */
public class RecommendData extends StaticBean implements Parcelable {

	/**
	 * Rebuilds instances from a Parcel. The Android Parcelable mechanism looks for a public static
	 * field named CREATOR, so this field must keep that name and stay static.
	 */
	public static final Parcelable.Creator<RecommendData> CREATOR = new Creator<RecommendData>() {

		// Returns an array of the requested size with every slot null, as Parcel needs when it
		// reads a typed array of these items.
		@Override
		public RecommendData[] newArray(int size) {
			return new RecommendData[size];
		}

		// Starts from the no-argument constructor, so the field defaults (iconindex -1,
		// coverclickType -1, isSign 0) last only until the matching read overwrites them with the
		// sent values.
		@Override
		public RecommendData createFromParcel(Parcel source) {
			RecommendData mRecommendData = new RecommendData();
			mRecommendData.name = source.readString();
			mRecommendData.tip = source.readString();
			mRecommendData.liveName = source.readString();
			mRecommendData.aspect = source.readString();
			mRecommendData.liveId = source.readString();
			mRecommendData.icon = source.readString();
			mRecommendData.startTime = source.readString();
			mRecommendData.endTime = source.readString();
			mRecommendData.length = source.readString();
			// Four ints follow the nine leading strings, mirroring the writeInt calls. Reading one
			// of them with readString instead would shift every later value by one slot.
			mRecommendData.index = source.readInt();
			mRecommendData.iconindex = source.readInt();
			mRecommendData.chat = source.readInt();
			mRecommendData.liveType = source.readInt();
			mRecommendData.tag = source.readString();
			mRecommendData.time = source.readString();
			mRecommendData.path = source.readString();
			mRecommendData.ver = source.readString();
			mRecommendData.appname = source.readString();
			mRecommendData.freeflag = source.readString();
			mRecommendData.freeLiveId = source.readString();
			mRecommendData.playCount = source.readInt();
			mRecommendData.coverType = source.readInt();
			mRecommendData.matchType = source.readString();
			mRecommendData.picture1 = source.readString();
			mRecommendData.picturename1 = source.readString();
			mRecommendData.picture2 = source.readString();
			mRecommendData.picturename2 = source.readString();
			mRecommendData.activityId = source.readString();
			mRecommendData.rulepath = source.readString();
			mRecommendData.winpath = source.readString();
			mRecommendData.areaName = source.readString();
			mRecommendData.coverclickType = source.readInt();
			mRecommendData.coverclickParam = source.readString();
			mRecommendData.coverproductId = source.readString();
			mRecommendData.covercontentId = source.readString();
			mRecommendData.width = source.readInt();
			mRecommendData.height = source.readInt();
			mRecommendData.isSign = source.readInt();
			
			// From subClickType on, the reads mirror the second group in writeToParcel. That group
			// again opens with two ints before the message, lottery and activity strings.
			mRecommendData.subClickType = source.readInt() ;
			mRecommendData.type = source.readInt() ;
			mRecommendData.lmessageid = source.readString() ;
			mRecommendData.messagename = source.readString() ;
			mRecommendData.lotteryid = source.readString() ;
			mRecommendData.lotteryname = source.readString() ;
			mRecommendData.activityid = source.readString() ;
			mRecommendData.activityname = source.readString() ;
			mRecommendData.remindFlag = source.readString() ;
			mRecommendData.subClickParam = source.readString() ;
			mRecommendData.keyword = source.readString() ;
			mRecommendData.content = source.readString() ;
			// Lets StaticBean read its own fields. The call must sit after content and before
			// livescheduleinfo, the same place writeStaticFields holds on the write side.
			mRecommendData.readStaticFields(source);
			// readValue restores whatever writeValue stored, including null. It uses
			// LiveScheduleInfo's class loader to find that class. The cast throws
			// ClassCastException if the sender wrote a value of another type.
			mRecommendData.livescheduleinfo = (LiveScheduleInfo) source.readValue(LiveScheduleInfo.class
                    .getClassLoader());
			return mRecommendData;
		}
	};

	private String name;
	private String tip;
	private String liveName;
	private String aspect;
	private String liveId;
	private String icon;
	private String startTime;
	private String endTime;
	private String length;
	private int index;
	/**
	 * Defaults to -1 rather than 0 for items built with new; a parcelled copy carries whatever
	 * value was written.
	 */
	private int iconindex = -1;
	private int chat;
	private int liveType;
	private String tag;
	private String time;
	private String path;
	private String ver;
	private String appname;
	private String freeflag;
	/**
	 * Exposed through getFreeliveId/setFreeliveId, whose spelling differs from the field name, and
	 * labelled freeliveId in toString.
	 */
	private String freeLiveId;
	private int playCount;
	private int coverType;//覆盖类型：1--app 2--直播 3--点播
	private String matchType;
	private String picture1;
	private String picturename1;
	private String picture2;
	private String picturename2;
	/**
	 * activityId here and activityid further down are two separate fields that differ only in
	 * letter case. Each has its own accessors and its own slot in the parcel.
	 */
	private String activityId;
	private String rulepath;
	private String winpath;
	private String areaName;
	/**
	 * Also starts at -1 for a new item, while the neighbouring coverType starts at 0.
	 */
	private int coverclickType = -1;
	/**
	 * Read and written through getCoverParam/setCoverParam, not through accessors named after the
	 * field.
	 */
	private String coverclickParam;
	private String coverproductId;
	private String covercontentId;
	/**
	 * width and height are parcelled back to back after covercontentId, and both are 0 on a new
	 * item.
	 */
	private int width;
	private int height;
	/**
	 * 是否报名 0-未报名 1-已报名
	 */
	private int isSign = 0;
	
	private int subClickType;
	
	private int type ;
	
	private String lmessageid ;
	private String messagename ;
	private String lotteryid ;
	private String lotteryname ;
	private String activityid ;
	private String activityname ;
	private String remindFlag;
	/**
	 * The only nested object in the item. It travels through writeValue/readValue at the very end
	 * of the parcel instead of as a string or int.
	 */
	private LiveScheduleInfo livescheduleinfo;
	private String subClickParam;
	private String keyword;
	private String content;
	
	
	/**
	 * type is a plain int parcelled right after subClickType, so it is 0 until set or read.
	 */
	public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

	/**
	 * @return keyword
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * @param keyword 要设置的 keyword
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 获取 subClickType 属性值.
	 */
	public int getSubClickType() {
		return subClickType;
	}

	/**
	 * 设置 subClickType值.
	 * @param subClickType The subClickType to set.
	 */
	public void setSubClickType(int subClickType) {
		this.subClickType = subClickType;
	}

	/**
	 * @return subClickParam
	 */
	public String getSubClickParam() {
		return subClickParam;
	}

	/**
	 * @param subClickParam 要设置的 subClickParam
	 */
	public void setSubClickParam(String subClickParam) {
		this.subClickParam = subClickParam;
	}

	/**
	 * @return coverproductId
	 */
	public String getCoverproductId() {
		return coverproductId;
	}

	/**
	 * @param coverproductId 要设置的 coverproductId
	 */
	public void setCoverproductId(String coverproductId) {
		this.coverproductId = coverproductId;
	}

	/**
	 * @return covercontentId
	 */
	public String getCovercontentId() {
		return covercontentId;
	}

	/**
	 * @param covercontentId 要设置的 covercontentId
	 */
	public void setCovercontentId(String covercontentId) {
		this.covercontentId = covercontentId;
	}
    
	/**
	 * @return remindFlag
	 */
	public String getRemindFlag() {
		return remindFlag;
	}

	/**
	 * @param remindFlag 要设置的 remindFlag
	 */
	public void setRemindFlag(String remindFlag) {
		this.remindFlag = remindFlag;
	}

	/**
	 * @return livescheduleinfo
	 */
	public LiveScheduleInfo getLivescheduleinfo() {
		return livescheduleinfo;
	}

	/**
	 * @param livescheduleinfo 要设置的 livescheduleinfo
	 */
	public void setLivescheduleinfo(LiveScheduleInfo livescheduleinfo) {
		this.livescheduleinfo = livescheduleinfo;
	}

	/**
	 * @return areaName
	 */
	public String getAreaName() {
		return areaName;
	}

	/**
	 * @param areaName 要设置的 areaName
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

    /**
	 * @return activityId
	 */
	public String getActivityId() {
		return activityId;
	}

	/**
	 * @param activityId 要设置的 activityId
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * @return rulepath
	 */
	public String getRulepath() {
		return rulepath;
	}

	/**
	 * @param rulepath 要设置的 rulepath
	 */
	public void setRulepath(String rulepath) {
		this.rulepath = rulepath;
	}

	/**
	 * @return winpath
	 */
	public String getWinpath() {
		return winpath;
	}

	/**
	 * @param winpath 要设置的 winpath
	 */
	public void setWinpath(String winpath) {
		this.winpath = winpath;
	}

	/**
	 * Returns the same shared CREATOR instance, for callers that reach it through a method instead
	 * of the field.
	 */
	public static Parcelable.Creator<RecommendData> getCreator() {
        return CREATOR;
    }

    /**
	 * @return matchType
	 */
	public String getMatchType() {
		return matchType;
	}

	/**
	 * @param matchType 要设置的 matchType
	 */
	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	/**
	 * @return picture1
	 */
	public String getPicture1() {
		return picture1;
	}

	/**
	 * @param picture1 要设置的 picture1
	 */
	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}

	/**
	 * @return picturename1
	 */
	public String getPicturename1() {
		return picturename1;
	}

	/**
	 * @param picturename1 要设置的 picturename1
	 */
	public void setPicturename1(String picturename1) {
		this.picturename1 = picturename1;
	}

	/**
	 * @return picture2
	 */
	public String getPicture2() {
		return picture2;
	}

	/**
	 * @param picture2 要设置的 picture2
	 */
	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}

	/**
	 * @return picturename2
	 */
	public String getPicturename2() {
		return picturename2;
	}

	/**
	 * @param picturename2 要设置的 picturename2
	 */
	public void setPicturename2(String picturename2) {
		this.picturename2 = picturename2;
	}

	/**
	 * @return freeliveId
	 */
	public String getFreeliveId() {
		// Reads freeLiveId. The method name has a lower-case l, while the field has an upper-case
		// L.
		return freeLiveId;
	}

	/**
	 * @param freeliveId 要设置的 freeliveId
	 */
	public void setFreeliveId(String freeliveId) {
		// Stores into freeLiveId; the parameter spelling follows the method, not the field.
		this.freeLiveId = freeliveId;
	}

	/**
	 * @return playCount
	 */
	public int getPlayCount() {
		return playCount;
	}

	/**
	 * @return coverclickType
	 */
	public int getCoverClickType() {
		// Returns -1 on an item that was built with new and never given a value.
		return coverclickType;
	}

	/**
	 * @param coverclickType 要设置的 coverclickType
	 */
	public void setCoverClickType(int coverclickType) {
		this.coverclickType = coverclickType;
	}

	/**
	 * @return coverclickParam
	 */
	public String getCoverParam() {
		// Returns coverclickParam, the string that accompanies coverclickType.
		return coverclickParam;
	}

	/**
	 * @param coverclickParam 要设置的 coverclickParam
	 */
	public void setCoverParam(String coverclickParam) {
		this.coverclickParam = coverclickParam;
	}

	/**
	 * @param playCount 要设置的 playCount
	 */
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	/**
	 * @return coverType
	 */
	public int getCoverType() {
		return coverType;
	}

	/**
	 * @param coverType 要设置的 coverType
	 */
	public void setCoverType(int coverType) {
		this.coverType = coverType;
	}

	public int getIndex() {
		return index;
	}
	
	/**
     * 获取freeflag
     * 
     * @return freeflag
     */
    public String getFreeflag() {
        return freeflag;
    }

    /**
     * 设置freeflag
     * 
     * @param freeflag
     *            freeflag
     */
    public void setFreeflag(String freeflag) {
        this.freeflag = freeflag;
    }

	/**
	 * @param index
	 *            要设置的 index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return appname
	 */
	public String getAppname() {
		return appname;
	}

	/**
	 * @param appname 要设置的 appname
	 */
	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getVer() {
		return ver;
	}

	/**
	 * @param ver
	 *            要设置的 ver
	 */
	public void setVer(String ver) {
		this.ver = ver;
	}

	/**
	 * 获取 path 属性值.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置 path值.
	 * 
	 * @param path
	 *            The path to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 获取 time 属性值.
	 */
	public String getTime() {
		return time;
	}

	/**
	 * 设置 time值.
	 * 
	 * @param time
	 *            The time to set.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 获取 tag 属性值.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置 tag值.
	 * 
	 * @param tag
	 *            The tag to set.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 获取 name 属性值.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置 name值.
	 * 
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取 tip 属性值.
	 */
	public String getTip() {
		return tip;
	}

	/**
	 * 设置 tip值.
	 * 
	 * @param tip
	 *            The tip to set.
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getLiveName() {
		return liveName;
	}

	/**
	 * @param liveName
	 *            要设置的 liveName
	 */
	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public String getAspect() {
		return aspect;
	}

	/**
	 * @param aspect
	 *            要设置的 aspect
	 */
	public void setAspect(String aspect) {
		this.aspect = aspect;
	}

	/**
	 * @return lmessageid
	 */
	public String getLmessageid() {
		return lmessageid;
	}

	/**
	 * @param lmessageid 要设置的 lmessageid
	 */
	public void setLmessageid(String lmessageid) {
		this.lmessageid = lmessageid;
	}

	/**
	 * @return messagename
	 */
	public String getMessagename() {
		return messagename;
	}

	/**
	 * @param messagename 要设置的 messagename
	 */
	public void setMessagename(String messagename) {
		this.messagename = messagename;
	}

	/**
	 * @return lotteryid
	 */
	public String getLotteryid() {
		return lotteryid;
	}

	/**
	 * @param lotteryid 要设置的 lotteryid
	 */
	public void setLotteryid(String lotteryid) {
		this.lotteryid = lotteryid;
	}

	/**
	 * @return lotteryname
	 */
	public String getLotteryname() {
		return lotteryname;
	}

	/**
	 * @param lotteryname 要设置的 lotteryname
	 */
	public void setLotteryname(String lotteryname) {
		this.lotteryname = lotteryname;
	}

	/**
	 * @return activityid
	 */
	public String getActivityid() {
		return activityid;
	}

	/**
	 * @param activityid 要设置的 activityid
	 */
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	/**
	 * @return activityname
	 */
	public String getActivityname() {
		return activityname;
	}

	/**
	 * @param activityname 要设置的 activityname
	 */
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getLiveId() {
		return liveId;
	}

	/**
	 * @param liveId
	 *            要设置的 liveId
	 */
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            要设置的 icon
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            要设置的 startTime
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime
	 *            要设置的 endTime
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLength() {
		return length;
	}

	/**
	 * @param length
	 *            要设置的 length
	 */
	public void setLength(String length) {
		this.length = length;
	}

	public int getIconindex() {
		// Returns -1 on a fresh item rather than 0, because of the field initializer.
		return iconindex;
	}

	/**
	 * @param iconindex
	 *            要设置的 iconindex
	 */
	public void setIconindex(int iconindex) {
		this.iconindex = iconindex;
	}

	public int getChat() {
		return chat;
	}

	/**
	 * @param chat
	 *            要设置的 chat
	 */
	public void setChat(int chat) {
		this.chat = chat;
	}

	public int getLiveType() {
		return liveType;
	}

	/**
	 * @param liveType
	 *            要设置的 liveType
	 */
	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	/**
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width 要设置的 width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height 要设置的 height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Writes one "label = value" line per field. Null strings and a null livescheduleinfo appear
	 * as the word "null", since StringBuilder.append turns a null reference into that text. Only
	 * this class's own fields are listed; the StaticBean fields that go into the parcel are not.
	 * For a fresh item the iconindex line reads "iconindex   = -1".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name        = ").append(name).append("\n");
		sb.append("tip         = ").append(tip).append("\n");
		sb.append("liveName    = ").append(liveName).append("\n");
		sb.append("aspect      = ").append(aspect).append("\n");
		sb.append("liveId      = ").append(liveId).append("\n");
		sb.append("icon        = ").append(icon).append("\n");
		sb.append("startTime   = ").append(startTime).append("\n");
		sb.append("endTime     = ").append(endTime).append("\n");
		sb.append("length      = ").append(length).append("\n");
		sb.append("index       = ").append(index).append("\n");
		sb.append("iconindex   = ").append(iconindex).append("\n");
		sb.append("chat        = ").append(chat).append("\n");
		sb.append("liveType    = ").append(liveType).append("\n");
		sb.append("tag         = ").append(tag).append("\n");
		sb.append("time        = ").append(time).append("\n");
		sb.append("path        = ").append(path).append("\n");
		sb.append("ver         = ").append(ver).append("\n");
		sb.append("appname     = ").append(appname).append("\n");
		sb.append("freeflag    = ").append(freeflag).append("\n");
		sb.append("coverType   = ").append(coverType).append("\n");
		sb.append("freeliveId  = ").append(freeLiveId).append("\n");
		sb.append("playCount   = ").append(playCount).append("\n");
		sb.append("matchType   = ").append(matchType).append("\n");
		sb.append("picture1    = ").append(picture1).append("\n");
		sb.append("picturename1= ").append(picturename1).append("\n");
		sb.append("picture2    = ").append(picture2).append("\n");
		sb.append("picturename2= ").append(picturename2).append("\n");
		sb.append("activityId  = ").append(activityId).append("\n");
		sb.append("rulepath    = ").append(rulepath).append("\n");
		sb.append("winpath     = ").append(winpath).append("\n");
		sb.append("areaName     = ").append(areaName).append("\n");
		sb.append("coverclickType     = ").append(coverclickType).append("\n");
		sb.append("coverclickParam     = ").append(coverclickParam).append("\n");
		sb.append("coverproductId     = ").append(coverproductId).append("\n");
		sb.append("covercontentId     = ").append(covercontentId).append("\n");
		sb.append("width     = ").append(width).append("\n");
		sb.append("height     = ").append(height).append("\n");
		sb.append("liveName     = ").append(liveName).append("\n");
		sb.append("lmessageid     = ").append(lmessageid).append("\n");
		sb.append("messagename     = ").append(messagename).append("\n");
		sb.append("lotteryid     = ").append(lotteryid).append("\n");
		sb.append("lotteryname     = ").append(lotteryname).append("\n");
		sb.append("activityid     = ").append(activityid).append("\n");
		sb.append("activityname     = ").append(activityname).append("\n");
		sb.append("livescheduleinfo     = ").append(livescheduleinfo).append("\n");
		sb.append("remindFlag     = ").append(remindFlag).append("\n");
		sb.append("subClickType     = ").append(subClickType).append("\n");
		sb.append("subClickParam     = ").append(subClickParam).append("\n");
		sb.append("keyword     = ").append(keyword).append("\n");
		sb.append("type     = ").append(type).append("\n");
		sb.append("content     = ").append(content).append("\n");
		sb.append("isSign     = ").append(isSign).append("\n");
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
	    // Declares no special contents flags for the flattened form of this item.
	    return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写入顺序须与 CREATOR.createFromParcel 的读取顺序一致
		dest.writeString(name);
		// A null string is written as a null marker by writeString and comes back as null from
		// readString, so string fields round-trip their null state.
		dest.writeString(tip);
		dest.writeString(liveName);
		dest.writeString(aspect);
		dest.writeString(liveId);
		dest.writeString(icon);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(length);
		// index, iconindex, chat and liveType sit between the string runs as primitives. They can
		// never come back as null, and readInt must fetch them at the same positions.
		dest.writeInt(index);
		dest.writeInt(iconindex);
		dest.writeInt(chat);
		dest.writeInt(liveType);
		dest.writeString(tag);
		dest.writeString(time);
		dest.writeString(path);
		dest.writeString(ver);
		dest.writeString(appname);
		dest.writeString(freeflag);
		dest.writeString(freeLiveId);
		dest.writeInt(playCount);
		dest.writeInt(coverType);
		dest.writeString(matchType);
		dest.writeString(picture1);
		dest.writeString(picturename1);
		dest.writeString(picture2);
		dest.writeString(picturename2);
		dest.writeString(activityId);
		dest.writeString(rulepath);
		dest.writeString(winpath);
		dest.writeString(areaName);
		dest.writeInt(coverclickType);
		dest.writeString(coverclickParam);
		dest.writeString(coverproductId);
		dest.writeString(covercontentId);
		dest.writeInt(width);
		dest.writeInt(height);
		// isSign closes the first group; the reader expects it just before subClickType.
		dest.writeInt(isSign);
		
		dest.writeInt(subClickType);
		dest.writeInt(type);
		dest.writeString(lmessageid);
		dest.writeString(messagename);
		dest.writeString(lotteryid);
		dest.writeString(lotteryname);
		dest.writeString(activityid);
		dest.writeString(activityname);
		dest.writeString(remindFlag);
		dest.writeString(subClickParam);
		dest.writeString(keyword);
		dest.writeString(content);
		// StaticBean writes its fields here, after content and before the nested schedule object,
		// in the position readStaticFields expects.
		writeStaticFields(dest);
		// writeValue records the value's type along with it, which lets readValue rebuild a
		// LiveScheduleInfo or a null. A non-null value must be of a kind writeValue supports, such
		// as Parcelable or Serializable, or the call throws.
		dest.writeValue(livescheduleinfo);
	}

	/**
     * 获取 isSign 属性值.
     */
    public int getIsSign() {
        // A freshly built item reports 0; a parcelled copy carries the sender's value.
        return isSign;
    }

    /**
     * 设置 isSign值.
     * 
     * @param isSign
     *            The isSign to set.
     */
    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
