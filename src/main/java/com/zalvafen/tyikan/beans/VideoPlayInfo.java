/*
 * Holds what a player needs for one item: descriptive fields, whether it may be watched, per-item
 * and monthly pricing with names and codes, preset time points, playable streams, episode head
 * entries, and head and tail times. Every field is a plain value kept and returned by a getter and
 * setter pair, and no method checks one field against another or derives anything. toString prints
 * the scalars in declaration order and then one line per array element. The nested VideoPlay and
 * PlotAspects implement Android's Parcelable, each writing and reading its fields in one fixed
 * order; VideoPlayPoints and the outer class do not.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频播放信息bean(播放视频时必要的信息,包括:预先规定好的播放时间点 视频信息)
 */
public class VideoPlayInfo {
    
    /** 标题 */
    private String title;
    
    /** 栏目id */
    private int channelid;
    /** 标签 */
    private String tags;
    
    /** 是否能观看 */
    private boolean playLimit;
    
    /** 观看提示语 */
    private String playLimitDesc;
    
    /** 付费方式 */
    private int payLimit;
    
    /** 单次回看价 */
    private int eachPrice;
    
    /** 元件名 */
    private String eachPriceName;
    
    /** 市场价 */
    private int eachMarketPrice;
    
    /** 单片费用编码 */
    private String eachVipcode;
    
    /** 整月订购资费 */
    private int monthPrice;
    
    /** 月资费名 */
    private String monthPriceName;
    
    /** 月市场价 */
    private int marketPrice;
    
    /** 整月订购费用编码 */
    private String monthVipcode;
    
    /**
     * ppvpriority and onlyppv are ints with no rule attached here: they start at 0, change only
     * through their setters and are printed by toString, so any meaning of their values lies with
     * the code that sets them.
     */
    private int ppvpriority;
    private int onlyppv;

    /** 商品id */
    private String productid;
    
    /** 预置观看时间点 */
    private VideoPlayPoints[] viewPoints;
    /**
     * Playable streams, one VideoPlay each; the setter keeps the caller's array itself and
     * toString treats a null array as empty.
     */
    private VideoPlay[] videos;
    /** 剧集片头信息 */
    private PlotAspects[] plotAspects;

    /** 片头时间  */
    private int headTime;

    /** 片尾时间 */
    private int tailTime;
    
    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    
    /**
     * @return channelid
     */
    public int getChannelid() {
        return channelid;
    }

    /**
     * @param channelid channelid
     */
    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }
    

    /**
     * @return tags
     */
    public String getTags() {
        return tags;
    }

    /**
     * @param tags tags
     */
    public void setTags(String tags) {
        this.tags = tags;
    }
    
    /**
     * @return playLimit
     */
    public boolean isPlayLimit() {
        // Starts false until setPlayLimit runs, since the field is a primitive boolean.
        return playLimit;
    }

    /**
     * @param playLimit playLimit
     */
    public void setPlayLimit(boolean playLimit) {
        this.playLimit = playLimit;
    }
    
    /**
     * @return playLimitDesc
     */
    public String getPlayLimitDesc() {
        return playLimitDesc;
    }

    /**
     * @param playLimitDesc playLimitDesc
     */
    public void setPlayLimitDesc(String playLimitDesc) {
        this.playLimitDesc = playLimitDesc;
    }
    
    /**
     * @return payLimit
     */
    public int getPayLimit() {
        return payLimit;
    }

    /**
     * @param payLimit payLimit
     */
    public void setPayLimit(int payLimit) {
        this.payLimit = payLimit;
    }
    
    /**
     * @return eachPrice
     */
    public int getEachPrice() {
        return eachPrice;
    }

    /**
     * @param eachPrice eachPrice
     */
    public void setEachPrice(int eachPrice) {
        this.eachPrice = eachPrice;
    }
    
    /**
     * @return eachPriceName
     */
    public String getEachPriceName() {
        return eachPriceName;
    }

    /**
     * @param eachPriceName eachPriceName
     */
    public void setEachPriceName(String eachPriceName) {
        this.eachPriceName = eachPriceName;
    }
    
    /**
     * @return eachMarketPrice
     */
    public int getEachMarketPrice() {
        return eachMarketPrice;
    }

    /**
     * @param eachMarketPrice eachMarketPrice
     */
    public void setEachMarketPrice(int eachMarketPrice) {
        this.eachMarketPrice = eachMarketPrice;
    }
    
    /**
     * @return eachVipcode
     */
    public String getEachVipcode() {
        return eachVipcode;
    }

    /**
     * @param eachVipcode eachVipcode
     */
    public void setEachVipcode(String eachVipcode) {
        this.eachVipcode = eachVipcode;
    }
    
    /**
     * @return monthPrice
     */
    public int getMonthPrice() {
        return monthPrice;
    }

    /**
     * @param monthPrice monthPrice
     */
    public void setMonthPrice(int monthPrice) {
        this.monthPrice = monthPrice;
    }
    
    /**
     * @return monthPriceName
     */
    public String getMonthPriceName() {
        return monthPriceName;
    }

    /**
     * @param monthPriceName monthPriceName
     */
    public void setMonthPriceName(String monthPriceName) {
        this.monthPriceName = monthPriceName;
    }
    
    /**
     * @return marketPrice
     */
    public int getMarketPrice() {
        return marketPrice;
    }

    /**
     * @param marketPrice marketPrice
     */
    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }
    
    /**
     * @return monthVipcode
     */
    public String getMonthVipcode() {
        return monthVipcode;
    }

    /**
     * @param monthVipcode monthVipcode
     */
    public void setMonthVipcode(String monthVipcode) {
        this.monthVipcode = monthVipcode;
    }
    
    
    /**
     * @return ppvpriority
     */
    public int getPpvpriority() {
        return ppvpriority;
    }

    /**
     * @param ppvpriority ppvpriority
     */
    public void setPpvpriority(int ppvpriority) {
        this.ppvpriority = ppvpriority;
    }
    
    /**
     * @return onlyppv
     */
    public int getOnlyppv() {
        return onlyppv;
    }

    /**
     * @param onlyppv onlyppv
     */
    public void setOnlyppv(int onlyppv) {
        this.onlyppv = onlyppv;
    }
    
    /**
     * @return productid
     */
    public String getProductid() {
        return productid;
    }

    /**
     * @param productid productid
     */
    public void setProductid(String productid) {
        this.productid = productid;
    }
    

    /**
     * @return viewPoints
     */
    public VideoPlayPoints[] getViewPoints() {
        // Returns the stored array, not a copy, so a caller writing into its slots changes what
        // this object holds and prints; it is null if never set.
        return viewPoints;
    }

    /**
     * @param viewPoints viewPoints
     */
    public void setViewPoints(VideoPlayPoints[] viewPoints) {
        // Stores the reference as given; null is accepted, and a later change to the caller's
        // array shows through here.
        this.viewPoints = viewPoints;
    }
    
    /**
     * @return videos
     */
    public VideoPlay[] getVideos() {
        return videos;
    }

    /**
     * @param videos videos
     */
    public void setVideos(VideoPlay[] videos) {
        // Same reference sharing as viewPoints: the array given is the array returned.
        this.videos = videos;
    }

    public PlotAspects[] getPlotAspects() {
        // Returns the stored array itself, or null if setPlotAspects was never called.
        return plotAspects;
    }

    public void setPlotAspects(PlotAspects[] plotAspects) {
        // No copy or null check; a null here makes toString print no plotAspects lines.
        this.plotAspects = plotAspects;
    }

    /**
     * @return headTime
     */
    public int getHeadTime() {
        // headTime and tailTime default to 0 and are returned exactly as set; no unit conversion
        // happens here.
        return headTime;
    }

    /**
     * @param headTime headTime
     */
    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    /**
     * @return tailTime
     */
    public int getTailTime() {
        return tailTime;
    }

    /**
     * @param tailTime tailTime
     */
    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    @Override
    public String toString() {
        // One label and value line per field, each ending in a newline; a null String field comes
        // out as the text null because StringBuffer.append writes that for null.
        StringBuffer rtnValue = new StringBuffer();
        
        rtnValue.append("title           = ").append(this.title).append("\n");
        rtnValue.append("channelid       = ").append(this.channelid).append("\n");
        rtnValue.append("tags            = ").append(this.tags).append("\n");
        rtnValue.append("playLimit       = ").append(this.playLimit).append("\n");
        rtnValue.append("playLimitDesc   = ").append(this.playLimitDesc).append("\n");
        rtnValue.append("payLimit        = ").append(this.payLimit).append("\n");
        rtnValue.append("eachPrice       = ").append(this.eachPrice).append("\n");
        rtnValue.append("eachPriceName   = ").append(this.eachPriceName).append("\n");
        rtnValue.append("eachMarketPrice = ").append(this.eachMarketPrice).append("\n");
        rtnValue.append("eachVipcode     = ").append(this.eachVipcode).append("\n");
        rtnValue.append("monthPrice      = ").append(this.monthPrice).append("\n");
        rtnValue.append("monthPriceName  = ").append(this.monthPriceName).append("\n");
        rtnValue.append("marketPrice     = ").append(this.marketPrice).append("\n");
        rtnValue.append("monthVipcode    = ").append(this.monthVipcode).append("\n");
        rtnValue.append("ppvpriority     = ").append(this.ppvpriority).append("\n");
        rtnValue.append("onlyppv         = ").append(this.onlyppv).append("\n");
        rtnValue.append("productid       = ").append(this.productid).append("\n");
        // A null array counts as length 0, so its loop is skipped rather than throwing; e.g. null
        // viewPoints prints no viewPoints line, while two points print two entries.
        int liveLength = viewPoints == null ? 0 : viewPoints.length;
        for (int index = 0; index < liveLength; index++) {
            // Each element's own text already ends in a newline, so the one appended here leaves a
            // blank line after each point; a null slot inside a non-null array would throw
            // NullPointerException on toString().
            rtnValue.append("viewPoints      = ").append(this.viewPoints[index].toString()).append("\n");
        }
        
        // Same guard as liveLength, applied to videos; each VideoPlay prints six lines plus the
        // blank one added here.
        int viewLength = videos == null ? 0 : videos.length;
        for (int index = 0; index < viewLength; index++) {
            rtnValue.append("videos      = ").append(this.videos[index].toString()).append("\n");
        }

        // Same guard for plotAspects; PlotAspects.toString gives one line with no newline, so the
        // appended newline is its only line break.
        int plotLength = plotAspects == null ? 0 : plotAspects.length;
        for (int index = 0; index < plotLength; index++) {
            rtnValue.append("plotAspects      = ").append(this.plotAspects[index].toString()).append("\n");
        }

        // Printed last, after every array entry, so these two always end the dump.
        rtnValue.append("headTime         = ").append(this.headTime).append("\n");
        rtnValue.append("tailTime       = ").append(this.tailTime).append("\n");
       
        
        return rtnValue.toString();
    }
    
    /**
     * 视频播放地址
     */
    public static class VideoPlay implements Parcelable {
        /** 视频id */
        private String vid;

        /** 媒体质量 */
        private String quality;
        
        private String qualityid;

        /** 媒体播放时长(单位：s) */
        private int length;

        /** 媒体大小 */
        private int size;

        /** 媒体播放地址 */
        private String playUrl;

        
        /**
         * @return vid
         */
        public String getVid() {
            return vid;
        }

        /**
         * @param vid vid
         */
        public void setVid(String vid) {
            this.vid = vid;
        }
        
        /**
         * @return quality
         */
        public String getQuality() {
            return quality;
        }

        /**
         * @param quality quality
         */
        public void setQuality(String quality) {
            this.quality = quality;
        }

        /**
         * @return qualityid
         */
        public String getQualityId() {
            return qualityid;
        }

        /**
         * @param qualityid qualityid
         */
        public void setQualityId(String qualityid) {
            this.qualityid = qualityid;
        }

        /**
         * @return length
         */
        public int getLength() {
            return length;
        }

        /**
         * @param length length
         */
        public void setLength(int length) {
            this.length = length;
        }
        
        /**
         * @return size
         */
        public int getSize() {
            return size;
        }

        /**
         * @param size size
         */
        public void setSize(int size) {
            this.size = size;
        }
        
        /**
         * @return playUrl
         */
        public String getPlayUrl() {
            return playUrl;
        }

        /**
         * @param playUrl playUrl
         */
        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }
        
        @Override
        public String toString() {
            // Six lines in field order, each ending in a newline, so the result always ends with a
            // line break; null Strings print as null.
            StringBuffer rtnValue = new StringBuffer();
            
            rtnValue.append("vid     = ").append(this.vid).append("\n");
            rtnValue.append("quality = ").append(this.quality).append("\n");
            rtnValue.append("qualityid = ").append(this.qualityid).append("\n");
            rtnValue.append("length  = ").append(this.length).append("\n");
            rtnValue.append("size    = ").append(this.size).append("\n");
            rtnValue.append("playUrl = ").append(this.playUrl).append("\n");
            
            return rtnValue.toString();
        }

        @Override
        public int describeContents() {
            // 0 means no file descriptors among the written values; all six fields are plain
            // Strings and ints.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values without names, so this order (vid, quality and qualityid as
            // Strings, length and size as ints, then playUrl) must match createFromParcel read for
            // read; adding, removing or swapping a field on one side only shifts every later read.
            // flags is not consulted.
            dest.writeString(this.vid);
            dest.writeString(this.quality);
            dest.writeString(this.qualityid);
            dest.writeInt(this.length);
            dest.writeInt(this.size);
            dest.writeString(this.playUrl);
        }

        /**
         * Android finds this field by the exact name CREATOR when unparcelling, so it must stay
         * public static final and keep that name.
         */
        public static final Creator<VideoPlay> CREATOR = new Creator<VideoPlay>() {
            @Override
            public VideoPlay createFromParcel(Parcel source) {
                // Starts from the no-argument constructor and fills fields through setters in the
                // same order writeToParcel wrote them; a null written by writeString reads back as
                // null.
                VideoPlay item = new VideoPlay();
                item.setVid(source.readString());
                item.setQuality(source.readString());
                item.setQualityId(source.readString());
                item.setLength(source.readInt());
                item.setSize(source.readInt());
                item.setPlayUrl(source.readString());
                return item;
            }

            @Override
            public VideoPlay[] newArray(int size) {
                // Called by Parcel for typed arrays; returns an array of the requested length with
                // every slot null.
                return new VideoPlay[size];
            }
        };
        
    }
    
    /**
     * 预先规定视频播放时间点
     */
    public static class VideoPlayPoints {
        /** 时间点描述 */
        private String name;

        /** 时间点 */
        private int timePoint;

        
        /**
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return timePoint
         */
        public int getTimePoint() {
            return timePoint;
        }

        /**
         * @param timePoint timePoint
         */
        public void setTimePoint(int timePoint) {
            this.timePoint = timePoint;
        }
        
        /**
         * Two lines, name then timePoint, each ending in a newline; this class, unlike VideoPlay
         * and PlotAspects, does not implement Parcelable.
         */
        @Override
        public String toString() {
            StringBuffer rtnValue = new StringBuffer();
            
            rtnValue.append("name = + ").append(this.name).append("\n");
            rtnValue.append(" timePoint = ").append(this.timePoint).append("\n");
            
            return rtnValue.toString();
        }
    }
    
    
    /**
     * A title paired with an int time, made Parcelable so it can be written to and read from an
     * Android Parcel; its Parcel field order is time first, then title, the reverse of declaration
     * order.
     */
    public static class PlotAspects implements Parcelable {
        private String title;
        private int time;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            // One line with no trailing newline; e.g. title A and time 90 give "title = + A time =
            // 90".
            buffer.append("title = + ").append(title).append(" time = ").append(time);
            return buffer.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // time goes out before title, and createFromParcel reads int then String to match;
            // e.g. time 90 and title A are written as 90, A and read back into the same fields.
            dest.writeInt(this.time);
            dest.writeString(this.title);
        }

        /**
         * Must keep the exact name CREATOR for Android to find it, like VideoPlay's.
         */
        public static final Creator<PlotAspects> CREATOR = new Creator<PlotAspects>() {
            @Override
            public PlotAspects createFromParcel(Parcel source) {
                PlotAspects item = new PlotAspects();
                item.setTime(source.readInt());
                item.setTitle(source.readString());
                return item;
            }

            @Override
            public PlotAspects[] newArray(int size) {
                // Returns an array of the requested length with all slots null, for Parcel's
                // typed-array reads.
                return new PlotAspects[size];
            }
        };
    }

}
