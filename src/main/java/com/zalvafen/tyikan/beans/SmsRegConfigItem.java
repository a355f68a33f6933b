/*
 * Holds SMS registration settings as two strings and three ints with plain accessors. It flattens
 * them into a Parcel in the order spno, businessCode, period, repeatTotal, mnc.
 */
package com.zalvafen.tyikan.beans;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * SMS登录服务注册码等配置参数
 *
 */
@SuppressLint("ParcelCreator")
public class SmsRegConfigItem implements Parcelable {
    private String spno;
    private String businessCode;
    private int period;
    private int repeatTotal;
    private int mnc;
    
    /**
     * The accessor pair is spelled Spon while the field is spno; both read and write that same
     * field.
     */
    public String getSpon() {
        return spno;
    }
    public void setSpon(String spno) {
        this.spno = spno;
    }
    public String getBusinessCode() {
        return businessCode;
    }
    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }
    public int getPeriod() {
        return period;
    }
    public void setPeriod(int period) {
        this.period = period;
    }
    public int getRepeatTotal() {
        return repeatTotal;
    }
    public void setRepeatTotal(int repeatTotal) {
        this.repeatTotal = repeatTotal;
    }
    public int getMnc() {
        return mnc;
    }
    public void setMnc(int mnc) {
        this.mnc = mnc;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes two strings, then three ints. Any reader must take them back in this same order and
     * with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spno);
        dest.writeString(businessCode);
        dest.writeInt(period);
        dest.writeInt(repeatTotal);
        dest.writeInt(mnc);
    }
    
}
