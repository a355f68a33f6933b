/*
 * Feeds a recommend area into the inherited carousel by wrapping its area code and a copy of its
 * data list in a DataStaticEntity and passing that to setEntity.
 */
package com.zalvafen.tyikan.fragment;

import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.update.NewVisionViewFlowNewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 区块 46（首页/综合页）：自动轮播的图片，数据取自区块的 data
 */
public class NewVisionViewFlowFragment extends NewVisionViewFlowNewFragment {

	public void setArea(RecommendArea area, TypeClickListener listener) {
		DataStaticEntity<List<RecommendData>> entity = new DataStaticEntity<List<RecommendData>>();
		entity.setAreaCode(area.getAreaCode());
		// With null data, the entity's data is left unset.
		if (area.getData() != null) {
			entity.setData(new ArrayList<RecommendData>(area.getData()));
		}
		setEntity(entity);
	}
}
