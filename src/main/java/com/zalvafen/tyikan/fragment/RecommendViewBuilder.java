/*
 * Fills the home page's recommend, variety and sport areas from a RecommendArea. Each bind method
 * picks items from the area's data, and from its first child's data, then writes titles, covers,
 * times and button labels into views found inside the given parent. Items are chosen through
 * findLiveItem for the fixed recommend slots and filterItems for the capped lists. Both store each
 * inspected item's computed live status on the item, and the binding code and click handling read
 * it later. ItemClickListener reports each click, then either opens the item or toggles a stored
 * reminder for upcoming items, keyed by start time, a fixed label and the title.
 */
package com.zalvafen.tyikan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendGridAdapter2;
import com.zalvafen.tyikan.adapter.VarietyAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个推荐的View的builder
 */
@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class RecommendViewBuilder {
	// Used for resources, reminder lookups and inflating sport rows for as long as the builder
	// lives.
	private Context context;
	private LayoutInflater inflater;
	public RecommendViewBuilder(Context context,LayoutInflater inflater){
		this.context=context;
		this.inflater=inflater;
	}

	/**
	 * 绑定推荐区域
	 * @param v
	 * @param area
	 */
	public void bindRecommend(View v,RecommendArea area){
		RecommendData rdate1=null;
		List<RecommendData> resultData=null;
		// Slot 1 becomes the large header item; findLiveItem also stores the live status that
		// bindItems reads for each cell.
		rdate1=findLiveItem(area.getData(),1);
		if(rdate1!=null){
			// This area name is later copied onto the other slots in bindItems and is sent with
			// click reports.
			rdate1.setAreaName(area.getAreaName());
		}
		resultData=new ArrayList<RecommendData>();
		// Slots 2 to 7 give exactly six entries; a slot with no usable item adds null, and
		// bindItems then leaves that cell as inflated.
		for(int i=2;i<8;i++){
			resultData.add(findLiveItem(area.getData(),i));
		}
		Logger.log(tag,"size---->"+resultData.size());
		bindItems(v,rdate1,resultData,inflater);
		StringBuffer sb=new StringBuffer();
		if(area!=null && area.getData().size()>0){
			for(int i=0;i<area.getData().size();i++){
				sb.append(area.getData().get(i).getRecommendid()+",");
			}
			sb.toString().substring(0,sb.toString().length()-1);
		}
		MyGridView gridView=(MyGridView) v.findViewById(R.id.recommend_grid);
		// The grid shows the first child area's data, so the area must have at least one child.
		gridView.setAdapter(new RecommendGridAdapter2(context, area.getChildren().get(0).getData()));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked entry is looked up again by position in the first child's data on
				// every click.
				Bundle bundle = AppUtils2.toClickBundle(area.getChildren().get(0).getData().get(position));
				AppUtils2.reportClick(10033, "新直播-"+ area.getAreaName(),area.getChildren().get(0).getData().get(position).getLiveId() + "|position:" + position);
				RecommendViewUtil.dealWithClickType(context, bundle);
			}
		});
	}
	// Click handler shared by the recommend cells and sport rows. The bundle is built once in the
	// constructor and reused on every click, so a liveType put by onClick stays in it.
	private class ItemClickListener implements OnClickListener{		
		private Bundle bundle = null;
		private RecommendData data = null;
		private int type;
		private String recommendId;
		private int position;
		private View view = null;//父布局
		private TextView textView = null;//更新是否预约提醒
		private ImageView imageView = null;//更新是否预约提醒
		
		/**
		 * Sport row variant: the view and imageView let onClick switch the clock icon to the
		 * reminded look.
		 */
		public ItemClickListener(RecommendData data,int type,View view,ImageView imageView){
			this.bundle = AppUtils2.toClickBundle(data);
			this.data= data;
			this.type=type;
			this.imageView = imageView;
			this.view = view;
		}
		/**
		 * Sport row variant with a text button instead of an icon, updated the same way after a
		 * reminder is added.
		 */
		public ItemClickListener(RecommendData data,int type,View view,TextView textView){
			this.bundle = AppUtils2.toClickBundle(data);
			this.data= data;
			this.type=type;
			this.textView = textView;
			this.view = view;
		}
		
		/**
		 * Grid cell variant: no reminder views are held, so onClick can add or cancel a reminder
		 * but leaves the cell's look unchanged.
		 */
		public ItemClickListener(RecommendData data,int type,String recommendId,int position){
			this.bundle = AppUtils2.toClickBundle(data);
			this.data= data;
			this.type=type;
			this.recommendId=recommendId;
			this.position=position;
		}
		
		/**
		 * Restores the not-yet-reminded look after a reminder is cancelled; a null view is left
		 * alone, so only the one passed in is changed.
		 */
		private void setRemindState(ImageView imageView, TextView textView){
			if(imageView != null ){
				imageView.setBackgroundResource(R.drawable.home_sport_clock_bg);
				imageView.setImageResource(R.drawable.sport_clock_icon);
			}
			
			if(textView != null ){
				textView.setBackgroundResource(R.drawable.home_sport_clock_bg);
				textView.setText(R.string.home_book_tixing);
				textView.setTextColor(Color.BLACK);
			}
		}
		
		@Override
		public void onClick(View v) {
	     	// Same key format as bindVariety, bindSport and the update methods use, so a reminder
	     	// added here is found there.
	     	String key = data.getStartTime()+"直播："+data.getTitle();
			// Reported before any branch, so every click is counted whatever it leads to.
			AppUtils2.reportClick(type,"新直播-"+data.getAreaName(), data.getTitle());
			//已经预约过
			if(data.getLiveType() ==2 &&  MessageDao.exists(context, key, data.getLiveId())){
				AppUtils2.cancelRemind(context, data);			
				setRemindState(imageView, textView);
			}else if(data.getLiveType() == 2 ){
				AppUtils2.addRemind(context, data);
				// This local status shadows the type field; a status of 2 is sent as liveType 1,
				// and any other value passes unchanged, e.g. 0 stays 0.
				int type = AppUtils2.getLiveStatus(data.getStartTime(), data.getEndTime());
				bundle.putInt("liveType", type ==2?1:type);
				RecommendViewUtil.dealWithClickType(context, bundle);
			    // The update methods only change the view if MessageDao now finds the reminder
			    // under the key.
			    if(view != null && imageView != null){
			    	updateRemindIcon(view, imageView, data);
				}else if(view != null && textView != null){
					updateRemindText(view, textView, data);
				}
			}else{
				RecommendViewUtil.dealWithClickType(context, bundle);
			}
		}
	}
	private final String tag=RecommendViewBuilder.class.getSimpleName();
	// Rebuilt on every bindItems call; index 0 is the header cell and 1 to 6 are the smaller
	// cells.
	private ViewHolder[] holders;
	// Children are looked up inside the include with viewId, so all seven includes can share the
	// same child ids.
	private ViewHolder createItemHolder(View parentView,int viewId) {
		ViewHolder holder = new ViewHolder();
		View itemView = parentView.findViewById(viewId);
		holder.setThumbnail((MyImageView) itemView
				.findViewById(R.id.item_img0));
		holder.setDurationView((TextView) itemView
				.findViewById(R.id.new0_item_name));
		holder.setTitleView((TextView) itemView
				.findViewById(R.id.new0_item_count_tv));
		holder.setSubtitleView((TextView) itemView
				.findViewById(R.id.new0_item_date));
		holder.setBadgeImage((MyImageView) itemView
				.findViewById(R.id.new0_item_jingcai));
		holder.setActionButton((Button) itemView
				.findViewById(R.id.new0_item_live));
		return holder;
	}
	
	
	// Fills the header cell from data and cells 1 to 6 from list in order. A null data or a null
	// list entry leaves that cell as inflated, and entries past the sixth are ignored. The
	// duration view receives the title and the title view receives the play count.
	public void bindItems(View parentView,RecommendData data,List<RecommendData> list,LayoutInflater inflater) {
		holders = new ViewHolder[7];
		holders[0] =  createItemHolder(parentView,R.id.home_include0);
		holders[1] =  createItemHolder(parentView,R.id.home_include1);
		holders[2] =  createItemHolder(parentView,R.id.home_include2);
		holders[3] =  createItemHolder(parentView,R.id.home_include3);
		holders[4] =  createItemHolder(parentView,R.id.home_include4);
		holders[5] =  createItemHolder(parentView,R.id.home_include5);
		holders[6] =  createItemHolder(parentView,R.id.home_include6);
		if (data!=null) {
			holders[0].getThumbnail().setImage(data.getCover());
			holders[0].getDurationView().setText(data.getTitle());
			// The title line is capped at 10 ems in the header cell only.
			holders[0].getDurationView().setMaxEms(10);
			holders[0].getTitleView().setText(data.getPlayCount()+"");
			holders[0].getTitleView()
			.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.home_recomment_count_icon01), null,
					null, null);
			// Status 1 shows the live time format, the live label and, if there is an icon, a
			// badge. Status 2 shows the time range with the preview label; any other value shows
			// it with the replay label. Both hide the badge.
			if (data.getLiveType()==1) {
				holders[0].getSubtitleView()
						.setText(AppUtils2.formatLiveTime(data.getStartTime(), data.getEndTime()));
				holders[0].getSubtitleView().setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.home_recomment_time_icon01), null, null,
						null);
				holders[0].getActionButton()
						.setText(context.getResources().getString(R.string.home_live));
				holders[0].getActionButton().setBackgroundResource(R.drawable.home_recomment_btn_01);
				// With a null or empty icon the badge's visibility is not touched, so it keeps
				// what the layout gave it.
				if (data.getIcon()!=null && !data.getIcon().equals("")) {
					holders[0].getBadgeImage().setVisibility(View.VISIBLE);
					holders[0].getBadgeImage().setImage(data.getIcon());					
				}
			}else if (data.getLiveType()==2){
				holders[0].getSubtitleView()
						.setText(AppUtils2.formatTimeRange(data.getStartTime(), data.getEndTime()));
				holders[0].getSubtitleView().setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.home_recomment_time_icon01), null, null,
						null);
				holders[0].getActionButton().setText(
						context.getResources().getString(R.string.home_yugao));
				holders[0].getActionButton().setBackgroundResource(R.drawable.home_recommend_btn_04);
				holders[0].getBadgeImage().setVisibility(View.INVISIBLE);
			}else{
				holders[0].getSubtitleView()
						.setText(AppUtils2.formatTimeRange(data.getStartTime(), data.getEndTime()));
				holders[0].getSubtitleView().setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.home_recomment_time_icon01), null, null,
						null);
				holders[0].getActionButton().setText(
						context.getResources().getString(R.string.home_backsee));
				holders[0].getActionButton().setBackgroundResource(R.drawable.home_recommend_btn_04);
				holders[0].getBadgeImage().setVisibility(View.INVISIBLE);
			}
			// Only the thumbnail is clickable; position 0 marks the header cell.
			holders[0].getThumbnail().setOnClickListener(new ItemClickListener(data,10033,data.getRecommendid(),0));
		}
		// Cell i+1 takes list entry i, so the six list entries map to holders 1 to 6.
		for (int i = 0; i < list.size()&& i<6; i++) {
			if (list.get(i)!=null) {
				holders[i+1].getDurationView().setText(list.get(i).getTitle());
				holders[i+1].getTitleView().setText(list.get(i).getPlayCount()+"");
				holders[i+1].getTitleView()
				.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.home_recomment_count_icon01), null,
						null, null);
				holders[i+1].getThumbnail().setImage(list.get(i).getCover());
				if (list.get(i).getLiveType()==1){
					holders[i+1].getSubtitleView()
							.setText(AppUtils2.formatLiveTime(list.get(i).getStartTime(), list.get(i).getEndTime()));
					holders[i+1].getSubtitleView().setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(R.drawable.home_recomment_time_icon01), null, null,
							null);
					holders[i+1].getActionButton().setText(
							context.getResources().getString(R.string.home_live));
					holders[i+1].getActionButton().setBackgroundResource(R.drawable.home_recomment_btn_01);
					if (list.get(i).getIcon()!=null && !list.get(i).getIcon().equals("")) {
						holders[i+1].getBadgeImage().setVisibility(View.VISIBLE);
						holders[i+1].getBadgeImage().setImage(list.get(i).getIcon());					
					}
				}else if (list.get(i).getLiveType()==2){
					holders[i+1].getSubtitleView()
							.setText(AppUtils2.formatTimeRange(list.get(i).getStartTime(), list.get(i).getEndTime()));
					holders[i+1].getSubtitleView().setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(R.drawable.home_recomment_time_icon01), null, null,
							null);
					holders[i+1].getActionButton().setText(
							context.getResources().getString(R.string.home_yugao));
					holders[i+1].getActionButton().setBackgroundResource(R.drawable.home_recommend_btn_04);
					holders[i+1].getBadgeImage().setVisibility(View.INVISIBLE);
				}else{
					holders[i+1].getSubtitleView()
							.setText(AppUtils2.formatTimeRange(list.get(i).getStartTime(), list.get(i).getEndTime()));
					holders[i+1].getSubtitleView().setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(R.drawable.home_recomment_time_icon01), null, null,
							null);
					holders[i+1].getActionButton().setText(
							context.getResources().getString(R.string.home_backsee));
					holders[i+1].getActionButton().setBackgroundResource(R.drawable.home_recommend_btn_04);
					holders[i+1].getBadgeImage().setVisibility(View.INVISIBLE);
				}
				// Copies the header item's area name so click reports from these cells carry it;
				// if the header slot is empty, the entries keep their own name.
				if (data != null && !TextUtils.isEmpty(data.getAreaName())) {
					list.get(i).setAreaName(data.getAreaName());
				}
				holders[i+1].getThumbnail().setOnClickListener(new ItemClickListener(list.get(i),10033,list.get(i).getRecommendid(),i+1));
			}
		}
	}
	
	/**
	 * 绑定综艺
	 * @param parentView
	 * @param recommendArea
	 */
	public void bindVariety(View parentView,RecommendArea recommendArea) {
		// Up to six items that have both times and a status other than 0, in list order.
		ArrayList<RecommendData> items = filterItems(recommendArea.getData(), 6, -1);
		MyGridView gridView=(MyGridView) parentView.findViewById(R.id.variety_grid);
		// A transparent selector removes the grid's pressed highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<Integer> remindIndexes = new ArrayList<Integer>(); 
		// Collects positions within items, not within the area data, of upcoming items that
		// already have a stored reminder; these go to VarietyAdapter along with the items.
		for (int i = 0; i<items.size();i++){
			String key = items.get(i).getStartTime()+"直播："+items.get(i).getTitle();
			if(items.get(i).getLiveType() ==2 &&  MessageDao.exists(context, key, items.get(i).getLiveId())){
				remindIndexes.add(i);
			}
		}

		gridView.setAdapter(new VarietyAdapter(context,items,remindIndexes,recommendArea.getAreaName()));
	}
	
	
	/**
	 * 更新 预约提醒 图标
	 * @param remindIcon 图标
	 */
	private void updateRemindIcon(View view,ImageView  remindIcon,RecommendData data){
		String key = data.getStartTime()+"直播："+data.getTitle();
		if(data.getLiveType() ==2 &&  MessageDao.exists(context, key, data.getLiveId())){
			remindIcon.setVisibility(View.VISIBLE);
			remindIcon.setBackgroundResource(R.drawable.livepaly_btn_down);
			remindIcon.setImageResource(R.drawable.redclock);
		}
	}
	
	
	/**
	 * 更新 预约提醒 文字
	 * @param remindText 文字
	 */
	@SuppressLint("ResourceAsColor")
	private void updateRemindText(View view,TextView remindText,RecommendData data){
		String key = data.getStartTime()+"直播："+data.getTitle();
		if(data.getLiveType() ==2 &&  MessageDao.exists(context, key, data.getLiveId())){
			remindText.setVisibility(View.VISIBLE);
			remindText.setBackgroundResource(R.drawable.livepaly_btn_down);
			remindText.setText(R.string.new_vision_remove_remind);
			remindText.setTextColor(context.getResources().getColor(R.color.sred));
		}
	}
	
	
	/**
	 * @descript 遍历整个的直播item，找出相应index的直播、预告或回看item
	 * @param itemDatas  总的列表元素
	 * @param liveIndex  要查找的index
	 */
	private RecommendData findLiveItem(List<RecommendData> itemDatas,int liveIndex){
		RecommendData  preData=null,backData=null;
		RecommendData  recomendData;
		int viewType=-1; //1:直播 2:预告 0:回看
		for(int i=0;i<itemDatas.size();i++){
			recomendData=itemDatas.get(i);
			if(recomendData.getIndex()<liveIndex){
				continue;
			}
			if(TextUtils.isEmpty(recomendData.getStartTime()) || TextUtils.isEmpty(recomendData.getEndTime())){
				continue;
			}
			viewType=AppUtils2.getLiveStatus(recomendData.getStartTime(),recomendData.getEndTime());
			recomendData.setLiveType(viewType);
			if(viewType==1 && recomendData.getIndex()==liveIndex){   //直播
				return recomendData;
			}else if(viewType==2 && recomendData.getIndex()==liveIndex){   //预告
				preData=itemDatas.get(i);
			}else if(viewType==0 && recomendData.getIndex()==liveIndex){   //回看
				backData=itemDatas.get(i);
			}
		}
		if(preData!=null){
			recomendData=preData;
		}else if(backData!=null){
			recomendData=backData;
		}else{
			recomendData=null;
		}
		return recomendData;
	}
	


	/**
	 * @descript 返回 元素过滤之后的列表
	 * @param itemDatas  总的列表元素
	 * @param maxNum 过滤之后，最多元素个数
	 * @param index 过滤方式：-1 或 0
	 * @return ArrayList<RecommendData>
	 */
	private ArrayList<RecommendData> filterItems(List<RecommendData> itemDatas, int maxNum, int index){
		ArrayList<RecommendData> resultData = new ArrayList<RecommendData>();
		if(itemDatas.size() < maxNum){
			maxNum = itemDatas.size();
		}
		RecommendData recomendData;
		for(int i = 0;i < itemDatas.size(); i++){
			recomendData = itemDatas.get(i);
			if(recomendData==null || resultData==null || resultData.size()>=maxNum){
				continue;
			}
			if(TextUtils.isEmpty(recomendData.getStartTime()) || TextUtils.isEmpty(recomendData.getEndTime())){
				continue;
			}
			int liveType=AppUtils2.getLiveStatus(recomendData.getStartTime(),recomendData.getEndTime());
			recomendData.setLiveType(liveType);
			// Mode -1 keeps each item whose status is not 0, e.g. statuses 1,0,2,2,1 with a cap of
			// 5 keep four items.
			if(index==-1){
				if(liveType!=0){
					resultData.add(recomendData);
				}
			}else if(index==0){
				if(recomendData.getIndex()>resultData.size()+2 || recomendData.getIndex()==7){
					
					// An index-7 item is taken if live, or if it is the last entry and room
					// remains; with four results held, the entry before it is added instead and
					// the item is looked at again.
					if(recomendData.getIndex()==7 && liveType==1){
						resultData.add(recomendData);
					}else if(recomendData.getIndex()==7 && resultData.size()==4){
						resultData.add(itemDatas.get(i-1));
						i--;
					}else if(recomendData.getIndex()==7 && itemDatas.size()-1==i && resultData.size()<maxNum){
						resultData.add(recomendData);
					}else if(recomendData.getIndex()!=7){
						RecommendData recomment=itemDatas.get(i-1);
						if(recomment!=null){
							resultData.add(recomment);
							i--;
						}
					}
				}else if(recomendData.getIndex()==resultData.size()+2){
					
					// At the expected index only a live item is taken; any other status leaves the
					// slot open for a later item.
					if(liveType==1 && recomendData.getIndex()==resultData.size()+2){
						Logger.log(tag,"item-->"+recomendData.getTitle());
						resultData.add(recomendData);
					}
				}
			}
		}
		return resultData;
	}
	
	
	/**
	 * bind体育
	 * @param parentView
	 * @param recommendArea
	 */
	@SuppressLint("ResourceAsColor")
	public void bindSport(View parentView,RecommendArea recommendArea){
		LinearLayout sport_parent_linearlayout = (LinearLayout) parentView
				.findViewById(R.id.sport_parent);
		ArrayList<RecommendData> lives = filterItems(recommendArea.getData(), 3, -1);//类型为lives的数据，每次取三个，多了不取，取不到全部数据为止
		// 从直播列表中获取直播数据
		for (int i = 0; i < lives.size(); i++) {
			View firstItemView = View.inflate(context,R.layout.fragment_recommend_new0_sport_item,null);
			TextView textView =  (TextView) firstItemView.findViewById(R.id.home_sport_enter_live);

				bindSportItem(firstItemView, lives.get(i), 0,textView,null);//色块展示类型(type:0)
				
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			sport_parent_linearlayout.addView(firstItemView, params);
			// The click report reads this area name when the row is clicked.
			lives.get(i).setAreaName(recommendArea.getAreaName());
			String key = lives.get(i).getStartTime()+"直播："+lives.get(i).getTitle();
			// An upcoming item with a stored reminder starts in the reminded look; otherwise the
			// button state from bindSportItem stays.
			if(lives.get(i).getLiveType() ==2 &&  MessageDao.exists(context, key, lives.get(i).getLiveId())){
				updateRemindText(firstItemView, textView, lives.get(i));
			}
			firstItemView.setOnClickListener(new ItemClickListener(lives.get(i),10035,firstItemView,textView));
		}
		
		//每次取4个，多了不取，取不到全部数据为止
		ArrayList<RecommendData> vads = filterItems(recommendArea.getChildren().get(0).getData(), 4, -1);
		// 从点播列表中获取点播内容
		for (int i = 0; i < vads.size(); i++) {
			// Each child item gets its own inflated row; the type 1 layout uses the sport_clock_bt
			// icon in place of the text button.
			View firstItemView = View.inflate(context,R.layout.fragment_recommend_new0_sport_item,null);
			ImageView remindIcon = (ImageView) firstItemView.findViewById(R.id.sport_clock_bt);

				bindSportItem(firstItemView, vads.get(i), 1,null,remindIcon);//点播样式(type:1)
			
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			sport_parent_linearlayout.addView(firstItemView,params);
			vads.get(i).setAreaName(recommendArea.getAreaName());
			
			String key = vads.get(i).getStartTime()+"直播："+vads.get(i).getTitle();
			if(vads.get(i).getLiveType() ==2 &&  MessageDao.exists(context, key, vads.get(i).getLiveId())){
				updateRemindIcon(firstItemView, remindIcon, vads.get(i));
			}
			
			firstItemView.setOnClickListener(new ItemClickListener(vads.get(i),10035,firstItemView,remindIcon));
		}
	}

	// Shows one of the two layouts inside a sport row: type 0 needs a non-null textView and type 1
	// a non-null clockView, as bindSport passes them. Only statuses 1 and 2 change the time and
	// button; any other status leaves them as inflated.
	private void bindSportItem(View view,RecommendData item,int type,TextView textView,ImageView clockView){

			LinearLayout firstItemLayout=(LinearLayout) view.findViewById(R.id.home_sport_top_layout);//第一种样式的layout
			RelativeLayout secondItemLayout=(RelativeLayout)view.findViewById(R.id.home_sport_bottom_layout);//点播样式的layout			
		if(type==0){
			firstItemLayout.setVisibility(View.VISIBLE);
			secondItemLayout.setVisibility(View.GONE);
			MyImageView title1=(MyImageView)view.findViewById(R.id.sport_name1);
			MyImageView title2=(MyImageView)view.findViewById(R.id.sport_name2);
			// Both team pictures are set only when the first is non-null and the second non-empty;
			// otherwise neither is loaded.
			if(item.getPicture1()==null || TextUtils.isEmpty(item.getPicture2())){
			}else{
				title1.setImage(item.getPicture1());
				title2.setImage(item.getPicture2());				
			}
			
			TextView titleView=(TextView)view.findViewById(R.id.home_sport_left_tv);
			TextView firstTeamInfo=(TextView)view.findViewById(R.id.home_sport_left_name);
			TextView timeInfo=(TextView)view.findViewById(R.id.home_sport_time);
			TextView secondTeamInfo=(TextView)view.findViewById(R.id.home_sport_right_name);
			// The title is stacked one character per line.
			titleView.setText(toVerticalText(item.getTitle()));
			firstTeamInfo.setText(item.getPicturename1());
			secondTeamInfo.setText(item.getPicturename2());
			if(item.getLiveType()==1){//直播
				timeInfo.setText(AppUtils2.formatLiveTime(item.getStartTime(),item.getEndTime()));
				textView.setText(context.getResources().getString(R.string.home_enter_live));
				textView.setBackgroundResource(R.drawable.home_sport_btn_05);
				textView.setTextColor(Color.WHITE);
				
			}else if(item.getLiveType()==2){//预告
				timeInfo.setText(AppUtils2.formatTimeRange(item.getStartTime(),item.getEndTime()));
				textView.setText(context.getResources().getString(R.string.home_book_tixing));
				textView.setBackgroundResource(R.drawable.home_sport_clock_bg);
				textView.setTextColor(Color.BLACK);
			}
		}else if(type==1){
			firstItemLayout.setVisibility(View.GONE);
			secondItemLayout.setVisibility(View.VISIBLE);
			TextView titleView=(TextView)view.findViewById(R.id.sport_title);
			Button matchType=(Button)view.findViewById(R.id.sport_type);
			TextView timeInfo=(TextView)view.findViewById(R.id.sport_time);
			// The match type goes in corner brackets before the title, e.g. type X and title Y
			// give 【X】Y.
			titleView.setText("【"+item.getMatchType()+"】"+item.getTitle());
			if(item.getLiveType()==1){//直播
				timeInfo.setText(AppUtils2.formatLiveTime(item.getStartTime(),item.getEndTime()));
				matchType.setText(context.getResources().getString(R.string.home_live));
				matchType.setTextColor(Color.WHITE);
				matchType.setBackgroundResource(R.drawable.live_tvshow_item_tv_bg);
				secondItemLayout.setBackgroundColor(Color.WHITE);
				// The clock icon is hidden for live items and shown for upcoming ones, where the
				// listener later uses it for the reminder look.
				clockView.setVisibility(View.INVISIBLE);

			}else if(item.getLiveType()==2){//预告
				timeInfo.setText(AppUtils2.formatTimeRange(item.getStartTime(),item.getEndTime()));
				matchType.setText(context.getResources().getString(R.string.home_yugao));
				matchType.setBackgroundResource(R.drawable.home_sport_tag02);
				matchType.setTextColor(Color.LTGRAY);
				clockView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	// Puts a line break after every character but the last, e.g. "ABC" becomes "A\nB\nC"; an empty
	// string gives an empty string, and null throws.
	private String toVerticalText(String horizontalText){
		StringBuilder vt=new StringBuilder();
		for(int i=0;i<horizontalText.length();i++){
			if(i==horizontalText.length()-1){
				vt.append(horizontalText.charAt(i));
			}else{
				vt.append(horizontalText.charAt(i)+"\n");
			}
		}
		return vt.toString();
	}
}
