/*
 * Shows in-progress downloads from a list the caller owns, binding size, progress and status of
 * each DownloadBean into recycled rows. The adapter keeps the caller's list reference rather than
 * a copy, so the caller changes that list and calls notifyDataSetChanged to update the screen. In
 * select mode 1 each row's checkbox writes its state into the bean's isSelected flag, which
 * getSelectedIds and getSelectedItems then read in list order.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.DownloadBean;
import com.zalvafen.view.MyImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DownloadingListAdapter extends BaseAdapter {

	class DownloadingViewHolder{
		MyImageView screenshot;
		TextView titleView;
		TextView stopButton;
        ProgressBar progressBar;
        LinearLayout sizeLayout;
        TextView currentSizeView;
        TextView totalSizeView;
        TextView sizeStatusView;
        TextView sizeProgressView;
        ImageView maskView;
        CheckBox checkBox;
	}
	
	/**
	 * Only 1 shows checkboxes; any other value hides them and unchecks them on each bind.
	 */
	private int selectMode = 0;
	private Context context;
	private List<DownloadBean> items;
	
	public DownloadingListAdapter(Context context, List<DownloadBean> items) {
		this.context = context;
		this.items = items;
	}
	
	public List<DownloadBean> getItems() {
		return items;
	}
	
	public void setSelectMode(int mode) {
		this.selectMode = mode;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the contentIds of selected items, comma-separated in list order, for example "5,9".
	 * Returns "" when none are selected.
	 */
	public String getSelectedIds() {
		// isFirst suppresses the separator for the first selected id only.
		boolean isFirst = true;
		int selectedCount = 0;
		StringBuffer idSB = new StringBuffer();
		for (int i = 0; i < items.size(); i ++) {
			if (items.get(i).isSelected) {
				selectedCount ++;
				idSB.append(isFirst ? "" : ",");
				idSB.append(items.get(i).getDownloadInfo().contentId);
				isFirst = false;
			}
		}
		return idSB.toString();
	}
	
	/**
	 * Returns a new list holding the selected beans themselves, in list order; it is empty when
	 * nothing is selected.
	 */
	public List<DownloadBean> getSelectedItems() {
		List<DownloadBean> selectedItems = new ArrayList<DownloadBean>();
		for (int i = 0; i < items.size(); i ++) {
			if (items.get(i).isSelected) {
				selectedItems.add(items.get(i));
			}
		}
		return selectedItems;
	}
	
	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * Out-of-range indexes such as -1 or getCount() return null instead of throwing.
	 */
	public DownloadBean getItemAt(int i) {
		if (i >= 0 && i < items.size()) {
			return items.get(i);
		} else {
			return null;
		}
	}
	
	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so callers must rely on position.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadingViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag holder for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.downloading_item_new, null);
			holder = new DownloadingViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_dling_ck);
			holder.screenshot = (MyImageView)convertView.findViewById(R.id.miv_dling_screenshot);
			holder.stopButton = (TextView)convertView.findViewById(R.id.tv_stop);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_dling_title);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_dling);
			holder.sizeLayout = (LinearLayout)convertView.findViewById(R.id.ll_size);
			holder.currentSizeView = (TextView)convertView.findViewById(R.id.tv_current_size);
			holder.totalSizeView = (TextView)convertView.findViewById(R.id.tv_total_size);
			holder.sizeStatusView = (TextView)convertView.findViewById(R.id.tv_size_status);
			holder.sizeProgressView = (TextView)convertView.findViewById(R.id.tv_size_progress);
			holder.maskView = (ImageView)convertView.findViewById(R.id.half_transparent_bg);
			convertView.setTag(holder);
		} else {
			holder = (DownloadingViewHolder)convertView.getTag();
		}
		
		final DownloadBean bean = items.get(position);
        // A total of 0 hides the whole size block, since no size or percentage can be shown yet.
        if (bean.getDownloadInfo().totalBytes == 0) {
        	holder.sizeLayout.setVisibility(View.GONE);
        } else {
        	holder.sizeLayout.setVisibility(View.VISIBLE);
        	// Bytes are divided by 1024 twice in float and rounded half-up to two places:
        	// 5,767,168 current bytes show as "5.50MB/" and 10,485,760 total bytes as "10.00M".
        	holder.currentSizeView.setText((new BigDecimal(bean.getDownloadInfo().currentBytes / 1024f / 1024f)).setScale(2, BigDecimal.ROUND_HALF_UP) + "MB/");
        	holder.totalSizeView.setText((new BigDecimal(bean.getDownloadInfo().totalBytes / 1024f / 1024f)).setScale(2, BigDecimal.ROUND_HALF_UP) + "M");
        	holder.sizeProgressView.setText("(" + bean.getPgStr() + ")");
        }
        // The same image call is made whatever contentType the entry has.
        if(3 == bean.getDownloadInfo().contentType)
        	holder.screenshot.setImage(bean.getDownloadInfo().iconUrl, false);
		else
        holder.screenshot.setImage(bean.getDownloadInfo().iconUrl, false);
        // Status 1 shows the play icon with downloading text and hides the mask; statuses 2 and 0
        // show the stop icon and the mask with different button text. Any other status leaves the
        // button, text and mask as the recycled row last had them.
        if (1 == bean.getDownloadInfo().status) {
        	Drawable drawable = context.getResources().getDrawable(R.drawable.icon_download_play);
    		// setCompoundDrawables draws with the drawable's own bounds, so they are set first
    		// from its minimum size.
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.stopButton.setCompoundDrawables(null, drawable, null, null);
        	holder.stopButton.setText(context.getString(R.string.download_downloading_text));
        	holder.sizeStatusView.setText(context.getString(R.string.download_downloading_text));
        	holder.maskView.setVisibility(View.GONE);
        } else if (2 == bean.getDownloadInfo().status) {
        	Drawable drawable = context.getResources().getDrawable(R.drawable.icon_download_stop);
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.stopButton.setCompoundDrawables(null, drawable, null, null);
        	holder.stopButton.setText(context.getString(R.string.download_pause));
        	holder.sizeStatusView.setText(context.getString(R.string.download_downloaded_text));
        	holder.maskView.setVisibility(View.VISIBLE);
        } else if (bean.getDownloadInfo().status == 0) {
        	Drawable drawable = context.getResources().getDrawable(R.drawable.icon_download_stop);
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.stopButton.setCompoundDrawables(null, drawable, null, null);
        	holder.stopButton.setText(context.getString(R.string.download_getdata));
        	holder.sizeStatusView.setText(context.getString(R.string.download_downloaded_text));
        	holder.maskView.setVisibility(View.VISIBLE);    
        	}
        holder.titleView.setText(bean.getTitle());
        // The bar is fed from getPgInt for every status, even when the size block is hidden.
        holder.progressBar.setProgress(bean.getPgInt());
		
		if (1 == selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Replaced on each bind so it targets the bean now in this row; set before setChecked,
			// so restoring the state only writes the bean's own value back.
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					bean.isSelected = isChecked;
				}
			});
			holder.checkBox.setChecked(bean.isSelected);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
}
