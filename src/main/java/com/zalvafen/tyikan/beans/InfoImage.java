/*
 * Describes an image entry with an image string, a cf code and an isvideo flag, and passes it
 * between Android components as a Parcelable.
 */
package com.zalvafen.tyikan.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoImage implements Parcelable {

	private String image;
	private String cfCode;
	private int isvideo;
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getCfCode() {
		return cfCode;
	}
	public void setCfCode(String cfCode) {
		this.cfCode = cfCode;
	}
	public int getIsvideo() {
		return isvideo;
	}
	public void setIsvideo(int isvideo) {
		this.isvideo = isvideo;
	}
	
	/**
	 * Returns "M:" plus cfCode when isvideo is 0, "V:" plus cfCode when it is 1, and "unknow" for
	 * any other value. With isvideo 1 and cfCode "A7" it gives "V:A7"; a null cfCode is appended
	 * as "null".
	 */
	public String getStrIsVideo() {
        String value = "unknow";
        switch (isvideo) {
        case 0:
            value = "M:"+cfCode;
            break;
        case 1:
            value = "V:"+cfCode;
            break;
        default:
            break;
        }
        return value;
    }
	
	   /**
	    * Reads image, cfCode and isvideo in the same order that writeToParcel writes them, so both
	    * must change together.
	    */
	   public static final Parcelable.Creator<InfoImage> CREATOR = new Parcelable.Creator<InfoImage>() {
	        public InfoImage createFromParcel(Parcel in) {
	        	final InfoImage s = new InfoImage();
	        	s.image = in.readString();
	        	s.cfCode = in.readString();
	        	s.isvideo = in.readInt();
	            return s;
	        }

	        public InfoImage[] newArray(int size) {
	            return new InfoImage[size];
	        }
	    };

	    @Override
	    public int describeContents() {
	        return 0;
	    }
	    
	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	dest.writeString(image);
	    	dest.writeString(cfCode);
	    	dest.writeInt(isvideo);
	    }
	
	
}
