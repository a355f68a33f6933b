/*
 * Holds one playback session's state as a shared singleton. Callers reach it through getInstance,
 * write fields through setters and read them back through getters. Nothing is checked or derived
 * except the null-to-empty mapping in the two language setters and the two decision methods at the
 * end. reset returns most fields to blank values between plays, while keepPlaying and
 * subtitleShown survive it. Bundles, arrays and lists passed to setters are stored as given, so
 * later changes by the caller show through the getters.
 */
package com.zalvafen.mediaplayer.playstate;

import android.os.Bundle;

import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.beans.VideoPlayInfo;

import java.util.ArrayList;

/**
 * 播放器状态信息
 */
public class PlayerState {

    /**
     * The field is public and mutable, so code may read or replace it directly. Setting it to null
     * makes the next getInstance build a new, blank object.
     */
    public static PlayerState instance;

    /**
     * Builds the object on the first call while instance is null and returns that same object on
     * every later call, so all callers share one state.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    /**
     * setExtras stores the Bundle by reference; reset drops the reference to null and leaves the
     * Bundle itself unchanged.
     */
    private Bundle extras;
    /**
     * The title starts as "" and reset puts "" back. hasFloatingButtons returns false only when
     * the title equals "3".
     */
    private String title = "";
    private boolean prepared;
    private boolean released;
    private String streamUrl;
    private String playUrl;
    private String coverUrl;
    private String sourceId;
    private String language;
    private String definition;
    private String resolution;
    private String audioTrack;
    private String subtitleUrl;
    /**
     * referer, userAgent and cookie are null in a new object but become "" after reset, so a
     * caller checking for absence must handle both values.
     */
    private String referer;
    private String mirrorUrl = null;
    private String userAgent;
    private String cookie;
    private String sessionId;
    private int bitrate;
    private int height;
    private String mediaId;
    private String mediaName;
    private int startPosition;
    private boolean autoPlay;
    private int bufferedTime;
    private int duration;
    private String pendingUrl;
    private boolean fullScreen;
    /**
     * setEpisodes keeps the caller's list without copying it. reset sets it to null, not to an
     * empty list, so getEpisodes may return null.
     */
    private ArrayList<VideoDetailItem> episodes;
    private String seriesName;
    private boolean adEnabled;
    private String sourceName;
    private boolean hasNext;
    private boolean hasPrevious;
    private boolean live;
    private boolean vip;
    private boolean trial;
    private boolean adPlaying;
    private boolean muted;
    /**
     * This holds whatever long the setter was given, and 0 after reset; nothing in this class
     * reads a clock.
     */
    private long lastUpdateTime;
    /**
     * The count changes only through setRetryCount, since nothing here increments it; reset puts
     * it back to 0.
     */
    private int retryCount;
    /**
     * The message is null in a new object and "" after reset.
     */
    private String errorMessage;
    private boolean completed;
    private boolean loading;
    /**
     * The value is null only until reset or setAudioLanguage runs; after either it holds "" or a
     * real value, never null.
     */
    private String audioLanguage;
    private String subtitleLanguage;
    private boolean supportsSeek;
    private boolean supportsPause;
    /**
     * The state is null in a new object until reset sets NONE or setSupportState is called, so a
     * switch on getSupportState before the first reset would meet null and throw.
     */
    private SupportState supportState;
    private boolean fromCache;
    private int screenWidth;
    private int screenHeight;
    private String videoCodec;
    /**
     * A plain int with no range check; both a new object and reset leave it at 0.
     */
    private int volume;
    private int brightness;
    /**
     * The caller's array is kept without copying; reset sets it to null.
     */
    private VideoPlayInfo.PlotAspects[] plotAspects;
    private boolean aspectEnabled;
    /**
     * The host's choice, set through CommonPlayer.setKeepPlaying; reset() leaves it as it is.
     */
    private boolean keepPlaying;
    private boolean favorite;
    /**
     * reset does not touch this field, so it carries over from one playback to the next, as
     * keepPlaying does.
     */
    private boolean subtitleShown;
    private boolean supportChanged;

    /**
     * NONE is the value reset assigns; SUPPORT and UNSUPPORT appear only through setSupportState.
     */
    public enum SupportState {
        NONE,
        SUPPORT,
        UNSUPPORT
    }

    /**
     * Restores per-playback fields for the next item, but strings return to two different blanks.
     * Ids and URLs become null, while referer, userAgent, cookie, sourceName, errorMessage, the
     * two languages and videoCodec become "". So after reset, getReferer() gives "" but
     * getCoverUrl() gives null. keepPlaying and subtitleShown keep their values, and supportState
     * becomes NONE.
     */
    public void reset() {
        extras = null;
        title = "";
        prepared = false;
        released = false;
        streamUrl = null;
        playUrl = null;
        coverUrl = null;
        sourceId = null;
        language = null;
        definition = null;
        resolution = null;
        audioTrack = null;
        subtitleUrl = null;
        referer = "";
        userAgent = "";
        cookie = "";
        sessionId = null;
        bitrate = 0;
        height = 0;
        mediaId = null;
        mediaName = null;
        mirrorUrl = null;
        startPosition = 0;
        autoPlay = false;
        loading = false;
        bufferedTime = 0;
        duration = 0;
        pendingUrl = null;
        fullScreen = false;
        episodes = null;
        seriesName = null;
        adEnabled = false;
        sourceName = "";
        hasNext = false;
        hasPrevious = false;
        live = false;
        vip = false;
        trial = false;
        adPlaying = false;
        muted = false;
        lastUpdateTime = 0;
        retryCount = 0;
        errorMessage = "";
        completed = false;
        audioLanguage = "";
        subtitleLanguage = "";
        supportsSeek = false;
        supportsPause = false;
        supportState = SupportState.NONE;
        fromCache = false;
        screenWidth = 0;
        screenHeight = 0;
        videoCodec = "";
        volume = 0;
        brightness = 0;
        plotAspects = null;
        aspectEnabled = false;
        favorite = false;
        supportChanged = false;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(String audioTrack) {
        this.audioTrack = audioTrack;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }


    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getBufferedTime() {
        return bufferedTime;
    }

    public void setBufferedTime(int bufferedTime) {
        this.bufferedTime = bufferedTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public ArrayList<VideoDetailItem> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<VideoDetailItem> episodes) {
        this.episodes = episodes;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean getHasPrevious() {
        return hasPrevious;
    }

    public void setHasPrevious(boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public boolean getLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean getVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean getTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean getAdPlaying() {
        return adPlaying;
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    public boolean getAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean enabled) {
        this.adEnabled = enabled;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getAudioLanguage() {
        return audioLanguage;
    }

    public void setAudioLanguage(String audioLanguage) {
        // A null argument is stored as "", so once this setter or reset has run, getAudioLanguage
        // never returns null.
        if (audioLanguage == null) {
            this.audioLanguage = "";
        } else {
            this.audioLanguage = audioLanguage;
        }
    }

    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        // Applies the same null-to-empty rule as setAudioLanguage, keeping getSubtitleLanguage
        // non-null after this setter or reset.
        if (subtitleLanguage == null) {
            this.subtitleLanguage = "";
        } else {
            this.subtitleLanguage = subtitleLanguage;
        }
    }

    public boolean getSupportsSeek() {
        return supportsSeek;
    }

    public void setSupportsSeek(boolean supportsSeek) {
        this.supportsSeek = supportsSeek;
    }

    public boolean getSupportsPause() {
        return supportsPause;
    }

    public void setSupportsPause(boolean supportsPause) {
        this.supportsPause = supportsPause;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public SupportState getSupportState() {
        return supportState;
    }

    public void setSupportState(SupportState supportState) {
        this.supportState = supportState;
    }

    public boolean getFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public VideoPlayInfo.PlotAspects[] getPlotAspects() {
        return plotAspects;
    }

    public void setPlotAspects(VideoPlayInfo.PlotAspects[] plotAspects) {
        this.plotAspects = plotAspects;
    }

    public boolean getAspectEnabled() {
        return aspectEnabled;
    }

    public void setAspectEnabled(boolean aspectEnabled) {
        this.aspectEnabled = aspectEnabled;
    }


    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSubtitleShown() {
        return subtitleShown;
    }

    public void setSubtitleShown(boolean subtitleShown) {
        this.subtitleShown = subtitleShown;
    }

    /**
     * True while a vote is marked locally but not yet confirmed by the server.
     */
    public boolean isSupportChanged() {
        return supportChanged;
    }

    public void setSupportChanged(boolean supportChanged) {
        this.supportChanged = supportChanged;
    }

    /**
     * The value survives reset, so it stays as last set until this setter runs again.
     */
    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    /**
     * Whether the exit button closes the player's page: false when its host keeps playing in
     * portrait (the detail page, live interaction), true for a page that only plays.
     */
    public boolean shouldFinishOnExit() {
        // A new object has keepPlaying false, so this returns true until setKeepPlaying(true) is
        // called.
        return !keepPlaying;
    }

    /**
     * Whether the replay button floats over the video when the panels close: a live stream (play
     * type "3", held in title) has no end to replay.
     */
    public boolean hasFloatingButtons() {
        // The literal comes first, so a null title gives true instead of throwing. A title of "3"
        // gives false, and "" (the reset value) gives true.
        return !"3".equals(title);
    }
}
