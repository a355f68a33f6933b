/*
 * Fills a grid of RecommendData cells with a cover, a start time, a title, a status label and, for
 * live items, a progress bar. Times are parsed as yyyy-MM-dd HH:mm:ss. The description shows MM-dd
 * HH:mm, or just HH:mm when the start's day of month equals today's. AppUtils2.getLiveStatus
 * supplies a status code that drives the progress bars and picks the label, which a non-empty
 * subscript replaces. resizeItemView then sizes the cover to a third of the usable screen width.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.LazyImageAdapter;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.DateUtils;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendGridAdapter2 extends LazyImageAdapter {
	private Context context;
	private List<RecommendData> items = new ArrayList<RecommendData>();
	
	public RecommendGridAdapter2(Context context, List<RecommendData> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RecommendData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		RecommendData item = items.get(position);
		if (convertView == null) {
			holder = new GridItemHolder();
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// item's root tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.home_gridview_item_rl);
			holder.progressSeekBar= (SeekBar) convertView.findViewById(R.id.myseekbar);
			holder.thumbSeekBar=(SeekBar) convertView.findViewById(R.id.mythumb);
			holder.cover = (MyImageView) convertView.findViewById(R.id.home_gridview_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.home_gridview_item_title);
			holder.describe = (TextView) convertView.findViewById(R.id.home_gridview_item_describe);
			holder.status=(TextView) convertView.findViewById(R.id.home_gridview_item_stauts);
			// The label's original colors are saved so each bind can restore them before a status
			// may turn them grey.
			holder.statusColors = holder.status.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		holder.cover.setImage(item.getCover(), getLazyLoadImage(), getIndex());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(item.getStartTime());
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
			String describe = sdf1.format(date);
			// On a parse failure the stack trace is printed and the description keeps whatever
			// text the cell already had.
			holder.describe.setText(sdf1.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.title.setText(item.getTitle());
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date timerstart = sdf2.parse(item.getStartTime());
			Date timerend = sdf2.parse(item.getEndTime());
			Date nowTime=DateUtils.getCurrentDate();
			// totalTime is the programme length in ms: for 20:00 to 22:00 it is 7200000, and at
			// 20:30 the progress below is 1800000 * 100 / 7200000 = 25; before the start it goes
			// below 0, after the end above 100.
			long totalTime=timerend.getTime()-timerstart.getTime();
			// elapsed share of the programme in percent
			int setProgress=(int)((nowTime.getTime()-timerstart.getTime())*100L/totalTime);

			// Status 1 shows the progress bar and sets both bars' progress; 0, 2 and 5 hide both
			// bars; other codes leave visibility as the cell already had it.
			int isShow=AppUtils2.getLiveStatus(item.getStartTime(), item.getEndTime());
			if(isShow==0){
				holder.progressSeekBar.setVisibility(View.GONE);
				holder.thumbSeekBar.setVisibility(View.GONE);
			}else if(isShow==1){
				holder.progressSeekBar.setVisibility(View.VISIBLE);
				holder.progressSeekBar.setProgress(setProgress);
				holder.thumbSeekBar.setProgress(setProgress);
			}else if(isShow==2){
				holder.progressSeekBar.setVisibility(View.GONE);
				holder.thumbSeekBar.setVisibility(View.GONE);
			}else if(isShow==5){
				holder.progressSeekBar.setVisibility(View.GONE);
				holder.thumbSeekBar.setVisibility(View.GONE);
			}
			
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Only the day of month is compared with today's; on a match the description is replaced
		// with the HH:mm form.
		int currentDay=AppUtils2.getDayOfMonth(item.getStartTime());
		Date nowDate=DateUtils.getCurrentDate();
		int nowDay=nowDate.getDate();
		if(currentDay==nowDay){
			try {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf1.parse(item.getStartTime());
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
				String describe = sdf2.format(date);
				holder.describe.setText(sdf2.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int status2 = AppUtils2.getLiveStatus(item.getStartTime(), item.getEndTime());
		String s = null;
		// Resetting to the saved colors first keeps the grey from an earlier code-0 binding off
		// this cell.
		holder.status.setTextColor(holder.statusColors);
		// Code 0 also greys the label; a code outside 0, 1, 2 and 5 leaves s null, so the label is
		// cleared.
		if (status2 == 0) {
			s = "回看";
			holder.status.setTextColor(context.getResources().getColor(R.color.sliver_grey));
		} else if (status2 == 1) {
			s = "直播";
		} else if (status2 == 2) {
			s = "预告";
		} else if(status2==5){
			s="无效类型";
		}
		holder.status.setText(s);
			// A non-null, non-empty subscript overrides the status label text.
			if (item.getSubscript() == null || item.getSubscript().equals("")) {
			}else {
				holder.status.setText(item.getSubscript());
			}
			// The thumb bar is disabled so it cannot be dragged.
			holder.thumbSeekBar.setEnabled(false);
		resizeItemView(holder.cover);
		return convertView;
	}

	class GridItemHolder {
		MyImageView cover;
		TextView title;
		TextView status;
		ColorStateList statusColors;
		TextView describe;
		RelativeLayout layout;
		SeekBar progressSeekBar;
		SeekBar thumbSeekBar;
	}
	
	/**
	 * Width is a third of the screen width minus 16dp of margins, two 6dp gaps and 18 px; height
	 * keeps a 140:110 ratio. On a 1080 px screen where 16dp is 48 px and 6dp is 18 px, this gives
	 * (1080 - 48 - 36 - 18) / 3 = 326 wide and 326 * 110 / 140 = 256 high.
	 */
	public void resizeItemView(View convertView) {
		ViewGroup.LayoutParams itemParams = convertView.getLayoutParams();
		int vgMarginLR = AppUtils2.dip2px(context, 16.0F);
		int hgSpace = AppUtils2.dip2px(context, 6.0F)*2;
		int itemResidueWidth = AppUtils2.getScreenWidth(context)
				- vgMarginLR - hgSpace-18;
		int itemViewWidth = itemResidueWidth / 3;
		int itemViewHeight = itemViewWidth*110/140;
		System.out.println(itemViewHeight+"---"+itemViewWidth);
		itemParams.width = itemViewWidth;
		itemParams.height = itemViewHeight;
		convertView.setLayoutParams(itemParams);
	}
}
