/*
 * One page of the news home: a grid whose column count comes from the pageType argument and whose
 * items come from an InfoEntity set before the view is created. newInstance stores pageType in the
 * fragment arguments, and a tap opens the detail screen for the tapped item.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.ZiXunDetailActivity;
import com.zalvafen.tyikan.adapter.InfoGridAdapter;
import com.zalvafen.tyikan.beans.Info;
import com.zalvafen.tyikan.beans.InfoEntity;
import com.zalvafen.tyikan.util.AppUtils2;

/**
 * 资讯首页的一页：pageType 为每行的资讯数（1 为列表），点击打开资讯详情
 */
public class InfoFragment extends Fragment {

	private InfoEntity infoEntity;

	public static InfoFragment newInstance(int pageType) {
		InfoFragment fragment = new InfoFragment();
		Bundle args = new Bundle();
		args.putInt("pageType", pageType);
		fragment.setArguments(args);
		return fragment;
	}

	public void setInfoEntity(InfoEntity infoEntity) {
		this.infoEntity = infoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.info_fragment, container, false);
		GridView grid = (GridView) view.findViewById(R.id.info_grid);
		// A pageType of 0 or below still gives one column.
		int columns = Math.max(1, getArguments().getInt("pageType"));
		grid.setNumColumns(columns);
		// Item height is three quarters of one column's width, computed with integer division: a
		// 1080-pixel-wide screen with 3 columns gives 1080 / 3 = 360, then 360 * 3 / 4 = 270.
		int itemHeight = AppUtils2.getScreenWidth(getActivity()) / columns * 3 / 4;
		if (infoEntity != null) {
			grid.setAdapter(new InfoGridAdapter(infoEntity.getData(), getActivity(), itemHeight));
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes the same list the adapter was given. With no infoEntity no
				// adapter is set, so no item can be tapped.
				Info info = infoEntity.getData().get(position);
				Intent intent = new Intent(getActivity(), ZiXunDetailActivity.class);
				intent.putExtra("info", info);
				intent.putExtra("contentId", info.getContentId());
				startActivity(intent);
			}
		});
		return view;
	}
}
