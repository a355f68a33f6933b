package com.zalvafen.tyikan.beans;

import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.download.DownloadListener;

import java.math.BigDecimal;

/**
 * download down bean.
 */
public class DownloadBean {
    public static final String TAG = DownloadBean.class.getSimpleName();
    // info
    private DownloadInfo mDownloadInfo = null;
    // listener
    private DownloadListener listener = null;
    // is selected
    public boolean isSelected = false;

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Every getter that reads mDownloadInfo needs it set. The no-argument constructor leaves it
     * null until setDownloadInfo is called.
     */
    public DownloadBean(DownloadInfo mDownloadInfo, DownloadListener listener) {
        this.mDownloadInfo = mDownloadInfo;
        this.listener = listener;
    }

    public DownloadBean() {
    }

    /**
     * get poster
     * 
     * @return
     */
    public String getImgUrl() {
        return mDownloadInfo.iconUrl;
    }

    /**
     * get title
     * 
     * @return
     */
    public String getTitle() {
        return mDownloadInfo.contentName;
    }

    /**
     * get size.
     * 
     * @return
     */
    public String getSize() {
        // Bytes become megabytes: first a long division by 1024, then a float division by 1024.0,
        // rounded half up to two places. For example, 5767168 bytes gives "5.50".
        return String.valueOf(new BigDecimal(mDownloadInfo.totalBytes / 1024L / 1024.0F).setScale(2,
                BigDecimal.ROUND_HALF_UP));
    }

    /**
     * get status.
     * 
     * @return
     */
    public String getStatu() {
        String statu = "";
        // Status codes 0 to 4 map to waiting, downloading, paused, finished and cancelled. Any
        // other code gives an empty string.
        switch (mDownloadInfo.status) {
            case 0:
                statu = "等待下载";
                break;
            case 1:
                statu = "下载中";
                break;
            case 2:
                statu = "暂停";
                break;
            case 3:
                statu = "完成";
                break;
            case 4:
                statu = "取消";
                break;
            default:
                break;
        }
        return statu;
    }

    /**
     * get progress str.
     * 
     * @return
     */
    public String getPgStr() {
        String pgStr = "...%";
        if (mDownloadInfo.totalBytes > 0) {
            // The percentage is truncated toward zero, so 999 of 1000 bytes shows "99%". While
            // totalBytes is 0 or unknown, the placeholder "...%" is shown instead.
            pgStr = String.valueOf((int) (mDownloadInfo.currentBytes * 100.0 / mDownloadInfo.totalBytes)) + "%";
        }
        return pgStr;
    }

    /**
     * get progress int.
     * 
     * @return
     */
    public int getPgInt() {
        int progress = 0;
        if (mDownloadInfo.totalBytes > 0) {
            // This uses the same truncation as getPgStr, and returns 0 when totalBytes is not
            // positive.
            progress = (int) (mDownloadInfo.currentBytes * 100.0 / mDownloadInfo.totalBytes);
        } else {
            progress = 0;
        }
        return progress;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public void setDownloadInfo(DownloadInfo mDownloadInfo) {
        this.mDownloadInfo = mDownloadInfo;
    }

}
