/*
 * Backs a list of local video folders using the same row layout as the file list: each row shows
 * the folder's first video thumbnail or a 96x96 placeholder, its name followed by the count from
 * getNumber in parentheses, and its path. Recycled rows keep their ViewHolder in the view tag.
 */
package com.zalvafen.tyikan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.LocalVideoTemp;

import java.util.List;

/**
 * @ClassName: LocalVideoAdapter
 * @Description: 用于组装本地视频文件夹信息
 * 
 */
public class LocalVideoAdapter extends BaseAdapter {

	public static final String TAG = LocalVideoAdapter.class.getSimpleName();

	private Context context;
	private List<LocalVideoTemp> videos;

	public LocalVideoAdapter(Context context, List<LocalVideoTemp> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Casts the context to Activity, so the adapter must be built with one; the row is
			// inflated without a parent.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.download_localvideo_item, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.video_thumbnail);
			holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
			holder.pathText = (TextView) convertView.findViewById(R.id.file_path);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (videos.get(position).getFirstVideoThumbnail() != null) {
			holder.thumbnail.setImageBitmap(videos.get(position).getFirstVideoThumbnail());
		} else {
			// Decodes and scales the placeholder afresh each time a folder has no thumbnail;
			// extractThumbnail recycles the decoded source, leaving only the 96x96 result usable.
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.loading_pic);
			b = ThumbnailUtils.extractThumbnail(b, 96, 96,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			holder.thumbnail.setImageBitmap(b);
		}
		// For example, a folder named Movies whose getNumber is 12 shows as Movies(12).
		holder.nameText.setText(videos.get(position).getName() + "(" + videos.get(position).getNumber() + ")");
		holder.pathText.setText(videos.get(position).getPath());
		return convertView;
	}

	private class ViewHolder {
		ImageView thumbnail;
		TextView nameText;
		TextView pathText;
	}

}
