/*
 * Backs a list of local video files: each row shows the video's own thumbnail, or a 96x96
 * placeholder when it has none, with its file name and the value of getFileSize. Recycled rows
 * keep their ViewHolder in the view's tag, so the child views are looked up only once per row.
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
import com.zalvafen.tyikan.beans.FileVideo;

import java.util.List;

/**
 * @ClassName: FileVideoAdapter
 * @Description: 用于组装本地文件
 * 
 */
public class FileVideoAdapter extends BaseAdapter {

	public static final String TAG = FileVideoAdapter.class.getSimpleName();

	private Context context;
	private List<FileVideo> videos;

	public FileVideoAdapter(Context context, List<FileVideo> videos) {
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
		// Item ids are just positions, so an item's id changes if the list is reordered.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The context must be an Activity, because the cast used to reach getLayoutInflater
			// throws otherwise; inflating with a null parent leaves the row's layout params to the
			// list.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.download_localvideo_item, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.video_thumbnail);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.filePath = (TextView) convertView
					.findViewById(R.id.file_path);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (videos.get(position).getThumbnail() != null) {
			holder.thumbnail.setImageBitmap(videos.get(position).getThumbnail());
		} else {
			// Without a thumbnail, the placeholder drawable is decoded on every call and cut down
			// to 96x96; OPTIONS_RECYCLE_INPUT recycles the decoded full-size bitmap, so only the
			// returned one may be used.
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.loading_pic);
			b = ThumbnailUtils.extractThumbnail(b, 96, 96,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			holder.thumbnail.setImageBitmap(b);
		}
		holder.fileName.setText(videos.get(position).getFileName());
		holder.filePath.setText(videos.get(position).getFileSize());
		return convertView;
	}

	private class ViewHolder {
		ImageView thumbnail;
		TextView fileName;
		TextView filePath;
	}

}
