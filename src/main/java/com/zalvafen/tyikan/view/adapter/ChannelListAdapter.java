/*
 * Backs a list of channels for switching live playback. Each row shows a channel title, and its
 * background is chosen from two things: the item's position tag, and whether the item's content id
 * matches the id read from the argument bundle. The constructor and updateArgs both run
 * loadSelectedContentId, and updateArgs then redraws the rows so the highlight follows the new
 * bundle. Tapping a row builds a fresh bundle for that channel, hands it to
 * AuthAsyncTask.PlayAuth, and closes the share popup if it is open.
 */
package com.zalvafen.tyikan.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道切换选择列表Adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class ChannelListAdapter extends BaseAdapter {

	private Context context;
	private Bundle args;
	private List<ProgramVideo> videos = new ArrayList<ProgramVideo>();
	private int selectedPosition = 0;
	/**
	 * Id of the channel to highlight. It stays null until a bundle carries one of the keys
	 * loadSelectedContentId looks for, and getView compares each row's content id against it.
	 */
	private String currentContentId = null;
	
	public ChannelListAdapter(Context context, List<ProgramVideo> videos,
			Bundle args) {
		super();
		this.context = context;
		// The adapter keeps the caller's list reference, so later changes to that list show up
		// once the list view is told to refresh.
		this.videos = videos;
		this.args = args;
		loadSelectedContentId();
	}
	
	/**
	 * Swaps in a new bundle, recomputes the highlighted id and redraws, so the old row loses the
	 * selected background and the new row gains it.
	 */
	public void updateArgs(Bundle args) {
		this.args = args;
		loadSelectedContentId();
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the id under "liveid", then "liveId", then "contentId", and takes the first key
	 * present. If none is present, currentContentId keeps its earlier value. args must be non-null
	 * because containsKey is called on it directly.
	 */
	private void loadSelectedContentId() {
		selectedPosition = 0;
		if (args.containsKey("liveid")) {
			currentContentId = args.getString("liveid");
		}else if (args.containsKey("liveId")) {
			currentContentId = args.getString("liveId");
		}else if(args.containsKey("contentId")){
			currentContentId = args.getString("contentId");
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return videos.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int arg0) {
		return videos.get(arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder = null;
		View row = null;

		// A reused row already carries its holder as a tag, so only a fresh row is inflated and
		// has its title view looked up.
		if (convertView == null) {
			
			row = LayoutInflater.from(context).inflate(R.layout.live_switch_channel_item, null);
			// Inflating with a null parent drops the layout's own size, so it is set here. The row
			// fills the list's width and is 44dp tall, converted to pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils2.dip2px(44));  
			row.setLayoutParams(param);
			holder = new ChannelViewHolder();
			holder.titleView = (TextView) row.findViewById(R.id.live_channels_item);
			
		} else {
			row = convertView;
			holder = (ChannelViewHolder) row.getTag();
		}
		holder.titleView.setText(videos.get(position).getTitle());

		// Tags 0 and 2 use left-side backgrounds and tags 1 and 3 right-side ones; 0 and 1 use
		// style one, 2 and 3 style two. A matching content id overrides this with the selected
		// left or right background. Example: with currentContentId "A", an item with contentId "A"
		// and tag 3 gets switch_channel_selected_right. Any other tag sets no background.
		switch (videos.get(position).getPositionTag()) {
		case 0:
			// A null or empty current id matches no row, so no row is highlighted.
			if (!TextUtils.isEmpty(currentContentId) && currentContentId.equals(videos.get(position).getContentId())) {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_selected_left);
			}else {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_bg_one_left);
			}
			break;
		case 1:
			if (!TextUtils.isEmpty(currentContentId) && currentContentId.equals(videos.get(position).getContentId())) {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_selected_right);
			}else {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_bg_one_right);
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(currentContentId) && currentContentId.equals(videos.get(position).getContentId())) {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_selected_left);
			}else {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_bg_two_left);
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(currentContentId) && currentContentId.equals(videos.get(position).getContentId())) {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_selected_right);
			}else {
				holder.titleView.setBackgroundResource(R.drawable.switch_channel_bg_two_right);
			}
			break;
		default:
			break;
		}
		// This runs on every pass, so fresh and reused rows both keep the holder for the next
		// recycle.
		row.setTag(holder);
	
		// A new listener is attached on each bind and captures this call's position, so a recycled
		// row plays the item it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle itemArgs = new Bundle();
				itemArgs.putString("auth_action", "comment_play_video");
				// The same content id is stored under liveid, contentId and liveId, the three keys
				// loadSelectedContentId reads, so this bundle resolves to that id whichever key is
				// checked first.
				itemArgs.putString("liveid", videos.get(position).getContentId());
				itemArgs.putString("productId", videos.get(position).getProductId());
				itemArgs.putString("contentId", videos.get(position).getContentId());
				itemArgs.putString("liveId",videos.get(position).getContentId());
				itemArgs.putString("title", videos.get(position).getTitle());
				itemArgs.putString("cover", videos.get(position).getCover());
				itemArgs.putString("ptype", "3");
				itemArgs.putBoolean("refreshSchedule", true);
				itemArgs.putBoolean("refreshInteract", true);
				// If a stored free-live id exists and its text does not contain "null", it is
				// added to the bundle and the four-argument PlayAuth is used; otherwise the
				// two-argument form is called.
				String freeliveId = FreeLiveIdHelper.getFreeLiveId(context, videos.get(position).getContentId());
				if (!TextUtils.isEmpty(freeliveId) && !freeliveId.contains("null")){
					itemArgs.putString("freeliveId", freeliveId);
					AuthAsyncTask.PlayAuth(context, itemArgs, freeliveId, "");		
				}else{
					AuthAsyncTask.PlayAuth(context, itemArgs);
				}

				
				// context is cast to Activity here, so the adapter must be built with an Activity,
				// or the click throws ClassCastException.
				ShareManager shareManager = ShareManager.getInstance((Activity) context);
				if (shareManager.isPopupShowing()) {
					shareManager.dismissPopup();
				}
			}
		});
		
		return row;
	}
	
	/**
	 * Caches the row's title view so reused rows skip findViewById.
	 */
	class ChannelViewHolder{
		public TextView titleView;
	}

	

}
