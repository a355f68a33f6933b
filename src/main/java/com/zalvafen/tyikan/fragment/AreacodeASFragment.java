/*
 * Shows a single advertisement image taken from the first data entry of a RecommendArea. The image
 * height is scaled from the screen width, and a tap forwards a click Bundle to
 * RecommendViewUtil.dealWithClickType. setRecommendArea must be called before the view is created;
 * otherwise the image is left unbound and has no click handler.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

public class AreacodeASFragment extends BaseFragment {
	protected static String TAG = AreacodeASFragment.class.getSimpleName();

	private RecommendArea recommendArea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.adv_spaces, container, false);

		if (recommendArea != null) {
			initAdvView(view, inflater);
		}
		return view;
	}

	/** 初始化广告位图片 */
	private void initAdvView(View convertView, LayoutInflater inflater) {
		final MyImageView ivAdvSpaces = (MyImageView) convertView
				.findViewById(R.id.img_adv_spaces);
		// The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivAdvSpaces.getLayoutParams();
		//先取屏幕宽度，再按 70:480 的比例算出高度
		layoutParams.height = AppUtils2.getScreenWidth(getActivity())*AppUtils2.dip2px(70)/AppUtils2.dip2px(480);
		// With a 1080 px wide screen and density 3, for example, the height is 1080 * 210 / 1440 =
		// 157 after integer truncation; multiplying before dividing keeps the fraction from being
		// lost early.
		ivAdvSpaces.setLayoutParams(layoutParams);
		// Uses the first data entry; an empty data list throws here.
		ivAdvSpaces.setImage(recommendArea.getData().get(0).getCover(), isLazyLoadImage(), getFragmentIndex());
		ivAdvSpaces.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Bundle is rebuilt on every tap; when it is null, the tap does nothing.
				Bundle toParams = AppUtils2.toClickBundle(recommendArea.getData().get(0));
				if(null!=toParams){
					RecommendViewUtil.dealWithClickType(getActivity(), toParams);
				}
			}
		});
	}

	/**
	 * Must be set before onCreateView, which skips initAdvView while this is null.
	 */
	public void setRecommendArea(RecommendArea recommendArea) {
		this.recommendArea = recommendArea;
	}
}
