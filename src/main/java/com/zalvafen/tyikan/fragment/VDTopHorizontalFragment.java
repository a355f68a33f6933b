/*
 * Fills a detail header for one video with title, description, length, play count, provider,
 * package and picture, all from the item given to setDetailItem. That item has to be set before
 * onCreateView, since initViews reads it only once.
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

public class VDTopHorizontalFragment extends Fragment {

	private TextView nameText;
	private TextView infoText;
	private TextView lengthText;
	private TextView clickText;
	private TextView serviceText;
	private TextView packageText;
	private MyImageView picImage;
	private VideoDetailItem detailItem;

	public VDTopHorizontalFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_vd_top_horizontal,
				container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nameText = (TextView) view.findViewById(R.id.vd_name);
		infoText = (TextView) view.findViewById(R.id.vd_info);
		lengthText = (TextView) view.findViewById(R.id.vd_length);
		clickText = (TextView) view.findViewById(R.id.vd_click);
		serviceText = (TextView) view.findViewById(R.id.vd_service);
		packageText = (TextView) view.findViewById(R.id.vd_package);
		picImage = (MyImageView) view.findViewById(R.id.vd_pic);
		if (detailItem != null) {
			nameText.setText(detailItem.getTitle());
			// Trims the description, then removes every full-width and ASCII space left inside it.
			infoText.setText("简介："
					+ (detailItem.getDescription() == null ? "未知" : detailItem
							.getDescription().trim().replace("　", "")
							.replace(" ", "")));
			String lengthStr;
			// A length of 60 or more is shown in whole minutes with the remainder dropped, so 150
			// shows as 2 with the minutes unit. Below 60 the raw number is shown with the seconds
			// unit, for example 45.
			if (detailItem.getLength() >= 60) {
				lengthStr = detailItem.getLength() / 60 + "分钟";
			} else
				lengthStr = detailItem.getLength() + "秒钟";
			lengthText.setText("时长：" + lengthStr);
			// A negative play count leaves the click text as inflated.
			if (detailItem.getPlayCount() >=0)
				clickText.setText("点击次数：" + detailItem.getPlayCount() + "次");
			serviceText.setText("服务商："
					+ (detailItem.getCpname() != null
							&& detailItem.getCpname().length() > 0 ? detailItem
							.getCpname() : "未知"));
			// A missing or empty product name shows the label alone, while the provider above
			// falls back to the unknown label.
			if (detailItem.getProductName() != null && detailItem.getProductName().length() > 0)
				packageText.setText("产品包：" + detailItem.getProductName());
			else
				packageText.setText("产品包：");
			if (detailItem.getHimgM7() != null
					&& detailItem.getHimgM7().length() > 0)
				picImage.setImage(detailItem.getHimgM7());
		}
	}

	public void setDetailItem(VideoDetailItem detailItem) {
		this.detailItem = detailItem;
	}

}
