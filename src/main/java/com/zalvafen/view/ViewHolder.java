/*
 * Holds six view references behind plain getters and setters: two MyImageView instances, three
 * TextViews and a Button. There is no other logic. Each field stays null until its setter is
 * called, so a caller can look the views up once, keep them here and reuse them.
 */
package com.zalvafen.view;

import android.widget.Button;
import android.widget.TextView;

public class ViewHolder {
	private MyImageView thumbnail;
	private TextView titleView;
	private TextView subtitleView;
	private TextView durationView;
	private Button actionButton;
	private MyImageView badgeImage;

	public MyImageView getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(MyImageView thumbnail) {
		this.thumbnail = thumbnail;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	public TextView getSubtitleView() {
		return subtitleView;
	}

	public void setSubtitleView(TextView subtitleView) {
		this.subtitleView = subtitleView;
	}

	public TextView getDurationView() {
		return durationView;
	}

	public void setDurationView(TextView durationView) {
		this.durationView = durationView;
	}

	public Button getActionButton() {
		return actionButton;
	}

	public void setActionButton(Button actionButton) {
		this.actionButton = actionButton;
	}

	public MyImageView getBadgeImage() {
		return badgeImage;
	}

	public void setBadgeImage(MyImageView badgeImage) {
		this.badgeImage = badgeImage;
	}

}
