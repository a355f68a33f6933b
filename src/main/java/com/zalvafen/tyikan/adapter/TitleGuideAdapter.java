/*
 * Shows one title per TitleItemBean. On a tap it packs that item's click type, click parameter,
 * title and image type into a Bundle for RecommendViewUtil.dealWithClickType.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.TitleItemBean;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;

import java.util.ArrayList;

public class TitleGuideAdapter extends LazyImageAdapter
{

	public class GuideHolder
	{
		public TextView title;
	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TitleItemBean> titles;

	public TitleGuideAdapter(Context context, ArrayList<TitleItemBean> titles)
	{
		this.context = context;
		this.titles = titles;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return titles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return titles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		GuideHolder guideHolder = null;
		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.complex_guide_item, null);
			guideHolder = new GuideHolder();
			guideHolder.title = (TextView) convertView
					.findViewById(R.id.complex_guide_title);
		}
		else
		{
			guideHolder = (GuideHolder) convertView.getTag();
		}
		guideHolder.title.setText(titles.get(position).getTitle());
		// The holder is tagged on every bind, not only after inflating, and that is what lets the
		// getTag branch find it when the view is reused.
		convertView.setTag(guideHolder);
		// The listener reads titles.get(position) when tapped, not when bound, so it sees the
		// list's contents at tap time.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Bundle b = new Bundle();
				b.putInt("clickType", titles.get(position).getClickType());
				b.putString("clickParam", titles.get(position).getClickParam());
				b.putString("title", titles.get(position).getTitle());
				b.putInt("imgtype", titles.get(position).getImgtype());
				RecommendViewUtil.dealWithClickType(context, b);
			}
		});
		return convertView;
	}
}
