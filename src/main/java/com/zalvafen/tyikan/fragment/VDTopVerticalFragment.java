/*
 * Fills a detail header for one video with title, director, cast, length or episode count, area,
 * type, year and picture. setDetailItem stores both the item and a display mode, and it must be
 * called before onCreateView because initViews reads them once. Each missing text field falls back
 * to an unknown label.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.view.MyImageView;

public class VDTopVerticalFragment extends Fragment {

	private TextView nameText;
	private TextView directorText;
	private TextView actorText;
	private TextView lengthText;
	private TextView areaText;
	private TextView typeText;
	private TextView yearText;
	private MyImageView picImage;
	private VideoDetailItem detailItem;
	private int displayMode;

	public VDTopVerticalFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_vd_top_vertical,
				container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nameText = (TextView) view.findViewById(R.id.vd_name);
		directorText = (TextView) view.findViewById(R.id.vd_director);
		actorText = (TextView) view.findViewById(R.id.vd_actor);
		lengthText = (TextView) view.findViewById(R.id.vd_length);
		areaText = (TextView) view.findViewById(R.id.vd_area);
		typeText = (TextView) view.findViewById(R.id.vd_type);
		yearText = (TextView) view.findViewById(R.id.vd_year);
		picImage = (MyImageView) view.findViewById(R.id.vd_pic);
		if (detailItem != null) {
			nameText.setText(detailItem.getTitle());
			directorText
					.setText("导演："
							+ (detailItem.getDirector() == null ? "未知"
									: detailItem.getDirector()));
			actorText.setText("主演："
					+ (detailItem.getCast() == null ? "未知" : detailItem
							.getCast()));
			// A length of 60 or more becomes whole minutes, so 125 gives 2 with the minutes unit.
			// Anything less keeps the raw number with the seconds unit.
			String lengthStr;
			if (detailItem.getLength() >= 60)
				lengthStr = detailItem.getLength() / 60 + "分钟";
			else
				lengthStr = detailItem.getLength() + "秒钟";
			// Display mode 3 shows the current episode count instead of the length, and shows the
			// unknown-episode label when that count is 0. Every other mode, including the default
			// 0, shows the length.
			if (displayMode == 3)
				lengthText
						.setText("集数："
								+ (detailItem.getNowseriescount() != 0 ? detailItem
										.getNowseriescount() : "未知集"));
			else
				lengthText.setText("时长：" + lengthStr);
			areaText.setText("地区："
					+ (detailItem.getOriginalCountry() == null ? "未知"
							: detailItem.getOriginalCountry()));
			typeText.setText("类型："
					+ (detailItem.getSubcategoryName() == null ? "未知"
							: detailItem.getSubcategoryName()));
			yearText.setText("上映："
					+ (detailItem.getReleasyear() == null ? "未知年"
							: detailItem.getReleasyear()));
			// This header uses the imgM7 address rather than himgM7, and sets the picture only
			// when that address is non-empty.
			if (detailItem.getImgM7() != null
					&& detailItem.getImgM7().length() > 0)
				picImage.setImage(detailItem.getImgM7());
		}
	}

	/**
	 * Until this is called, detailItem is null and displayMode stays at 0.
	 */
	public void setDetailItem(VideoDetailItem detailItem, int displayMode) {
		this.detailItem = detailItem;
		this.displayMode = displayMode;
	}

}
