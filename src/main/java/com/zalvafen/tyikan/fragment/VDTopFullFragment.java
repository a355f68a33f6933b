/*
 * Shows header details for one video: title, host, area, last update time, type and a full-width
 * picture. setDetailItem must be called before the view is created, because initViews reads
 * detailItem only then. With no item, every field keeps its layout text.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;

public class VDTopFullFragment extends Fragment {

	private TextView nameText;
	private TextView hostText;
	private TextView areaText;
	private TextView updateTimeText;
	private TextView typeText;
	private MyImageView picImage;
	private VideoDetailItem detailItem;

	public VDTopFullFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_vd_top_full, container,
				false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nameText = (TextView) view.findViewById(R.id.vd_name);
		hostText = (TextView) view.findViewById(R.id.vd_host);
		areaText = (TextView) view.findViewById(R.id.vd_area);
		updateTimeText = (TextView) view.findViewById(R.id.vd_number);
		typeText = (TextView) view.findViewById(R.id.vd_type);
		picImage = (MyImageView) view.findViewById(R.id.vd_pic);
		if (detailItem != null) {
			nameText.setText(detailItem.getTitle());
			// Host and area fall back to the unknown label when null, while the type is joined to
			// its label as it is.
			hostText.setText("主持人：" +( detailItem.getHost() != null ? detailItem
					.getHost() : "未知"));
			areaText.setText("地区：" + (detailItem.getOriginalCountry() != null ? detailItem
					.getOriginalCountry() : "未知"));
			// formatDate can throw ParseException before setText runs. A bad time leaves that
			// field with its layout text, and the fields below are still filled.
			try {
				updateTimeText.setText("最新更新时间："
						+ (detailItem.getUpdatetime() != null ? AppUtils2
								.formatDate(detailItem.getUpdatetime()) : "未知"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			typeText.setText("类型：" + detailItem.getSubcategoryName());
			// The picture height is 226/480 of the screen width, so a 720-pixel screen gives a
			// full-width picture 339 pixels high.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					AppUtils2.getScreenWidth(getActivity()) * 226 / 480);
			picImage.setLayoutParams(layoutParams);
			// A null or empty image address leaves the picture as inflated.
			if (detailItem.getHimgM7() != null
					&& detailItem.getHimgM7().length() > 0)
				picImage.setImage(detailItem.getHimgM7());
		}
	}

	public void setDetailItem(VideoDetailItem detailItem) {
		this.detailItem = detailItem;
	}

}
