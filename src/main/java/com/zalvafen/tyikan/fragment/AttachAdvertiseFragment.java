/*
 * Fills the inherited ad carousel with the items of a recommend area.
 */
package com.zalvafen.tyikan.fragment;

import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;

/**
 * 注册成功页中附加的广告区（区域码 74）：广告轮播，点击打开广告内容。
 */
public class AttachAdvertiseFragment extends AreacodeNewASFragment {

	/** 广告区的数据；广告的点击由轮播按点击类型处理 */
	public void setData(RecommendArea area, TypeClickListener clickListener, ActionListener actionListener) {
		// Only the area's data list is passed on to the carousel.
		setRecommendList(area.getData());
	}
}
