/*
 * Builds a drop-down list of channel titles and shows it under an anchor view as soon as it is
 * constructed. The constructor stores its arguments. createContentView turns each channel into a
 * clickable row inside a scroll view. showPopup wraps that view in a PopupWindow kept in a field,
 * so a row's click can dismiss it. A click passes the channel's fields to RecommendViewUtil and
 * then finishes the host, so the context must be an Activity.
 */
package com.zalvafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.staticbean.ChannelPullDownList;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.StringUtils;

import java.util.List;

/**
 * 频道下拉列表弹窗
 */
public class ChannelPullDownPopup {

	private Context context;
	
	private PopupWindow popupWindow;

	private List<ChannelPullDownList.ChannelPullDown> channels;

	private String selectedTitle;

	private int yOffset = 0;

	/**
	 * All the work happens here. The rows are built before showPopup displays the content view,
	 * and no separate show call is needed.
	 */
	public ChannelPullDownPopup(Context context, View anchorView, int yOffset, List<ChannelPullDownList.ChannelPullDown> channels, String selectedTitle) {
		this.context = context;
		this.channels = channels;
		this.selectedTitle = selectedTitle;
		this.yOffset = yOffset;

		View popupView = createContentView();
		showPopup(popupView, anchorView);
	}

	private View createContentView() {
		View customView = LayoutInflater.from(context).inflate(R.layout.pop_channel_lv, null);
		ScrollView myScrollView = (ScrollView) customView.findViewById(R.id.myScrollView);
		LinearLayout outLayout = new LinearLayout(context);
		outLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		outLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < channels.size(); i++) {
			View lay = LayoutInflater.from(context).inflate(R.layout.pop_textview, null);
			lay.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 1));
			TextView textView = (TextView) lay.findViewById(R.id.tv_item);
			final ChannelPullDownList.ChannelPullDown channel = channels.get(i);
			// A blank title keeps whatever text the row layout defines. Such a row is never
			// highlighted, because the check below needs both strings to be non-empty.
			if (!StringUtils.isEmpty(channel.getTitle())) {
				textView.setText(channel.getTitle());
			}
			if (!StringUtils.isEmpty(channel.getTitle()) && !StringUtils.isEmpty(selectedTitle)) {
				// The displayed text must equal selectedTitle exactly to get the highlight colour.
				// If titles are duplicated, every matching row is highlighted.
				if (textView.getText().toString().equals(selectedTitle)) {
					ColorStateList liveColor = context.getResources().getColorStateList(R.color.schedule_live);
					if (liveColor != null) {
						textView.setTextColor(liveColor);
					}
				} 
			}
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup field is already set here, because showPopup runs right after this
					// view is built and any click comes later.
					dismissPopup();
					Bundle args = new Bundle();
					args.putString("title", channel.getTitle());
					args.putInt("clickType", channel.getClickType());
					args.putString("clickParam", channel.getClickParam());
					args.putString("productId", channel.getProductId());
					args.putString("cover", channel.getCover());
					RecommendViewUtil.dealWithClickType(context, args);
					((Activity)context).finish();
				}
			});
			outLayout.addView(lay);
		}
		myScrollView.addView(outLayout);
		return customView;
	}
	
	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	private PopupWindow showPopup(View contentView, View anchorView) {
		// The height is three fifths of the screen height, multiplied before dividing so integer
		// division loses less. For example, a 1920 px screen gives 5760 / 5 = 1152 px.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, AppUtils2.getScreenHeight(context) * 3 / 5, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchorView, 0, yOffset);
		return popupWindow;
	}
}
