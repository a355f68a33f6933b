/*
 * Fills grid cells with an Info's title, description, cover image and an optional corner tag
 * image. Recycled cells are reused through a holder kept in each cell's tag, and every cell is
 * forced to the height passed to the constructor.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.Info;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class InfoGridAdapter extends BaseAdapter {

	private List<Info> infos;
	private Context context;
	private int itemHeight;
	
	public InfoGridAdapter(List<Info> infos, Context context, int itemHeight) {
		this.infos = infos;
		this.context = context;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos == null ? null : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Info info = infos.get(position);
		InfoViewHolder holder;
		if (null == convertView) {
			holder = new InfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.info_gridview_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.info_title);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.info_content);
			holder.coverImage = (MyImageView) convertView.findViewById(R.id.info_img);
			holder.tagImage = (MyImageView) convertView.findViewById(R.id.info_tag);
			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}
		holder.titleText.setText(info.getTitle());
		holder.descriptionText.setText(info.getDescription());
		if (!TextUtils.isEmpty(info.getCover())) {
			holder.coverImage.setImage(info.getCover());
		}
		// The tag is hidden first on every bind so a recycled cell does not keep the tag from its
		// previous item. It is shown again only when the check below passes.
		holder.tagImage.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(info.getAspect())) {
			if ((info.getAspect().startsWith("http://") && info.getAspect().endsWith(".jpg")) || info.getAspect().endsWith(".jpeg") || info.getAspect().endsWith(".png")) {
				holder.tagImage.setVisibility(View.VISIBLE);
				holder.tagImage.setImage(info.getAspect());
			}
		}
		// Width wraps content and height is itemHeight pixels. These params replace any from
		// inflation, which was done without a parent.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, itemHeight));
		return convertView;
	}
	
	class InfoViewHolder {
		TextView titleText, descriptionText;
		MyImageView coverImage, tagImage;
	}

}
