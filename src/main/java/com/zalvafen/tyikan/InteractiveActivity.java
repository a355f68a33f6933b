/*
 * Shows a two-page pager of interactive activities: a hot page built from tab 0 and a winner list
 * built from tab 1. initViews finds the views and starts GetInteractiveListTask; the pages are
 * built only when setTabEntity receives the tabs. On the hot page the first three unexpired
 * entries fill three image cards sized from the screen width, and entries from the fourth on go to
 * a grid. Tapping a card opens a gold-area or detail screen from the bean kept in its tag. A
 * handler scrolls the hot page back to the top on resume and on each pager scroll-state change.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.ActiveAdapter;
import com.zalvafen.tyikan.adapter.InteractiveFragmentAdapter;
import com.zalvafen.tyikan.adapter.WinnerAdapter;
import com.zalvafen.tyikan.asynctasks.GetInteractiveListTask;
import com.zalvafen.tyikan.beans.InteractiveEntity.InteractiveBean;
import com.zalvafen.tyikan.beans.InteractiveEntity.InteractiveListEntity;
import com.zalvafen.tyikan.beans.staticbean.TabStaticEntity;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.DateUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.ActiveImageView;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动
 */
public class InteractiveActivity extends BaseActivity implements OnPageChangeListener,OnClickListener{
	
	/**热门活动*/
	private final int tabHot = 0;
	
	/**中奖名单*/
	private final int tabWin = 1;
	
	
	private Context context;
	/**
	 * Tab data handed to setTabEntity; it stays null until then, and every reader checks for null
	 * and for the tab count before indexing.
	 */
	private TabStaticEntity<ArrayList<InteractiveListEntity>> tabEntity = null;
	
	private TabPageIndicator indicator;
	/**热门活动主布局**/
	private View hotView;
	/**中奖名单*/
	private View winView;
	private ViewPager viewPager;
	private TextView backButton;
	/** 活动列表数据*/
	public List<InteractiveBean> activeList;
	/** 主界面右侧布局参数 */
	private RelativeLayout rightBottomLayout;
	/**标题*/
	private TextView titleView;
	
	/**界面显示ADAdapter*/
	private InteractiveFragmentAdapter pagerAdapter;
	//TODO 自定义控件
	private ActiveImageView imgOne,imgTwo,imgThree;
	 
		 @Override
		protected void setBaseValues() {
			// The TAG set here is the one used by the Logger calls in setWinData and onClick.
			TAG = InteractiveActivity.class.getSimpleName();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; the title is shown by the layout's own text
		// view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.interactive_layout);
		context = this;
		initViews();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// hotView exists only after setupPages has run, so the scroll reset is skipped until the
		// tabs have arrived.
		if(hotView!=null){
			handler.sendEmptyMessage(0);	
		}
		
	} 
	
	private void initViews(){
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		viewPager = (ViewPager)findViewById(R.id.interactive_pager);
		
		backButton = (TextView)findViewById(R.id.title_back_btn);
		
		titleView = (TextView)findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.menu_interactive));
		indicator.setOnPageChangeListener(this);
		backButton.setOnClickListener(this);
		
		// Pages are not built here; setupPages runs only once setTabEntity receives the loaded
		// tabs.
		new GetInteractiveListTask(context).execute();
	}

		/**
		 * Stores the loaded tabs and builds both pages from them; each call inflates fresh views
		 * and creates a new pager adapter.
		 */
		public void setTabEntity(
				TabStaticEntity<ArrayList<InteractiveListEntity>> tabEntity1) {

			tabEntity = tabEntity1;
			setupPages();
		}
	
	private void setupPages(){
		LayoutInflater inflater = LayoutInflater.from(this);
		hotView = inflater.inflate(R.layout.interactive_hot_layout, null);
		
		winView = inflater.inflate(R.layout.interactive_win_list_layout,null);
		// setHotData and setWinData look up views inside hotView and winView, so both must be
		// inflated before they run.
		setHotData();
		
		setWinData();
		imgOne = (ActiveImageView)hotView.findViewById(R.id.active_imgone);
		imgTwo  = (ActiveImageView)hotView.findViewById(R.id.active_imgtwo);
		imgThree = (ActiveImageView)hotView.findViewById(R.id.active_imgthree);
		rightBottomLayout = (RelativeLayout)hotView.findViewById(R.id.right_layout_bottom);  
		
		/*************  动态设置主界面右侧图片控件的尺寸 ************/
		//设置图片的大小，根据宽度动态获取高度
		int imageWidth = (AppUtils2.getScreenWidth(this)-AppUtils2.dip2px(6)*3)/2;
		// Each card gets half the screen width after three 6 dp gaps; on a 1080 px screen where
		// dip2px(6) returns 18, that is (1080-54)/2 = 513 px, so the first image is 513*330/220 =
		// 769 px tall after integer division and the other two are 513*130/220 = 303 px.
		LayoutParams imageLayParamsOne = imgOne.getImageView().getLayoutParams();
		LayoutParams imageLayParamsTwo = imgTwo.getImageView().getLayoutParams();
		LayoutParams imageLayParamsThree = imgThree.getImageView().getLayoutParams();
		imageLayParamsOne.width  = imageWidth;
		imageLayParamsOne.height = imageWidth *330/220;
		imageLayParamsTwo.width  = imageWidth;
		imageLayParamsTwo.height = imageWidth*130/220; 
		imageLayParamsThree.width  = imageWidth;
		imageLayParamsThree.height = imageWidth*130/220; 
		imgOne.getImageView().setLayoutParams(imageLayParamsOne);
		imgTwo.getImageView().setLayoutParams(imageLayParamsTwo); 
		imgThree.getImageView().setLayoutParams(imageLayParamsThree);
		 // The card views themselves get the same width as their images.
		 LayoutParams parames1 = imgOne.getLayoutParams();
		 LayoutParams parames2 = imgTwo.getLayoutParams();
		 LayoutParams parames3 = imgThree.getLayoutParams();
		 parames1.width = imageWidth;
		 parames2.width = imageWidth;
		 parames3.width = imageWidth;
		int pw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
		int ph = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
		rightBottomLayout.measure(pw, ph);
		imgOne.setLayoutParams(parames1);
		imgTwo.setLayoutParams(parames2);
		imgThree.setLayoutParams(parames3);
		/**************************************************/
		
		List<View> list = new ArrayList<View>();
		list.add(hotView);
		list.add(winView);
		// Page 0 is the hot page and page 1 the winner list, the same indexes setHotData and
		// setWinData read from the tabs.
		pagerAdapter = new InteractiveFragmentAdapter(list,tabEntity);
		viewPager.setAdapter(pagerAdapter);
        
		// The indicator is bound only after the pager has its adapter.
		indicator.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the winner list from tab 1 through WinnerAdapter; with no second tab, or one with no
	 * entries, the list is hidden and the no-data text is shown instead.
	 */
	public void setWinData(){
		Logger.debug(TAG,"setWinData");
        ListView listView =  (ListView)winView.findViewById(R.id.interactive_win_list);
        final TextView noDataView = (TextView)winView.findViewById(R.id.interactive_winnerlist_nodata);
        WinnerAdapter adapter = new WinnerAdapter(InteractiveActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
        });
        
        if((tabEntity != null)
				&&(tabEntity.getTabs() != null)
				&&(tabEntity.getTabs().size() > 1)
				&&(tabEntity.getTabs().get(1).getData() != null)
				&&(tabEntity.getTabs().get(1).getData().size() >= 1)){
				List<InteractiveBean> list = tabEntity.getTabs().get(1).getData();
				noDataView.setVisibility(View.GONE);
				adapter.setWinners(list);
        }else{
        	noDataView.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Removes in place each entry whose end time DateUtils reports as expired and returns the same
	 * list. Walking from the end keeps the indexes still to be visited valid after a removal: with
	 * [a, b, c] and b expired, i=1 removes b and i=0 still reaches a.
	 */
	public List<InteractiveBean> removeExpired(List<InteractiveBean> activeList) {
		
		for (int i = activeList.size() - 1; i >= 0; i--) {
			String endTime = activeList.get(i).getEndTime();
			if (DateUtils.isExpired(endTime))
				activeList.remove(i);
		}
		return activeList;
	}
	
	
	/**
	 * Fills the hot page from tab 0 after dropping expired entries: entries 0 to 2 go to the three
	 * image cards and the rest go to the grid through ActiveAdapter. A card with no entry keeps
	 * its layout defaults and gets no tag.
	 */
	public void setHotData(){

		ActiveImageView imgOne = (ActiveImageView)hotView.findViewById(R.id.active_imgone);
		ActiveImageView imgTwo = (ActiveImageView)hotView.findViewById(R.id.active_imgtwo);
		ActiveImageView imgThree = (ActiveImageView)hotView.findViewById(R.id.active_imgthree);
		MyGridView gridView = (MyGridView)hotView.findViewById(R.id.gv_active_list);
		ActiveAdapter adapter = new ActiveAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setVerticalScrollBarEnabled(false);
		
		List<InteractiveBean> list = new ArrayList<InteractiveBean>();
		
		if((tabEntity != null)
		&&(tabEntity.getTabs() != null)
		&&(tabEntity.getTabs().size()>0)
		&&(tabEntity.getTabs().get(0).getData() != null)
		&&(tabEntity.getTabs().get(0).getData().size()>0)){
			// removeExpired filters tab 0's own list, so both this list and the data read again
			// further down are the filtered list.
			list = removeExpired(tabEntity.getTabs().get(0).getData());
		    // Filtering may leave nothing even though the check above saw entries, hence the empty
		    // test.
		    InteractiveBean one = list.isEmpty() ? null : list.get(0);
		    
		    if(one != null){
		     // The bean stored as the tag is what onClick reads to choose the next screen.
		     imgOne.setTag(list.get(0));
			 imgOne.setImage(one.getCover());
			 imgOne.setActiveTitle(one.getTitle());
			 imgOne.setActiveJoinNum(one.getActivityjoin());
	
			 String startTime = one.getStartTime();
			 // A start time already passed marks the card as playing; otherwise it gets the other
			 // background and the will-play label.
			 if(AppUtils2.isTimePassed(startTime)){
				 imgOne.setActivePlayState(R.string.interactive_is_playing);
			 }else{
				 imgOne.setActivePlayStateBackground(R.drawable.home_recommend_btn_04); 
				 imgOne.setActivePlayState(R.string.interactive_will_play);
			 }
		   }
		    
			if(list.size()>= 2){
			    InteractiveBean two = list.get(1);
				
				if(two != null){
					 imgTwo.setTag(list.get(1));
					 imgTwo.setImage(two.getCover());
					 imgTwo.setActiveTitle(two.getTitle()); 		
					 imgTwo.setActiveJoinNum(two.getActivityjoin()); 
					 String startTime = two.getStartTime();
					 if(AppUtils2.isTimePassed(startTime)){
						 imgTwo.setActivePlayState(R.string.interactive_is_playing);
					 }else{
						 imgTwo.setActivePlayStateBackground(R.drawable.home_recommend_btn_04); 
						 imgTwo.setActivePlayState(R.string.interactive_will_play); 
					 }
				}
			}
			if(list.size()>=3){
			    InteractiveBean three = list.get(2);
				
				if(three != null){
					 imgThree.setTag(list.get(2));
					 imgThree.setImage(three.getCover());
					 imgThree.setActiveTitle(three.getTitle());  
					 imgThree.setActiveJoinNum(three.getActivityjoin());  
					 String startTime = three.getStartTime();
					 if(AppUtils2.isTimePassed(startTime)){
						 imgThree.setActivePlayState(R.string.interactive_is_playing);
					 }else{
						 imgThree.setActivePlayStateBackground(R.drawable.home_recommend_btn_04); 
						 imgThree.setActivePlayState(R.string.interactive_will_play); 
					 }
				}
			}
		}
		// Listeners are set even on cards with no entry; onClick ignores those because their tag
		// is null.
		imgOne.setOnClickListener(InteractiveActivity.this);
		imgTwo.setOnClickListener(InteractiveActivity.this);
		imgThree.setOnClickListener(InteractiveActivity.this);
		// Only entries after the first three reach the grid; with five unexpired entries,
		// subList(3, 5) gives the last two. subList is a view over tab 0's data, and with three or
		// fewer entries the grid keeps no items.
		if ((tabEntity != null)
				&&(tabEntity.getTabs() != null)
				&&(tabEntity.getTabs().size()>0)
				&&(tabEntity.getTabs().get(0).getData() != null)
				&&(tabEntity.getTabs().get(0).getData().size() > 3)) {
			activeList = tabEntity.getTabs().get(0).getData()
					.subList(3, tabEntity.getTabs().get(0).getData().size());

			adapter.setItems(activeList);
		}
		
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Each scroll-state change of the pager resets the hot page to the top through the
		// handler.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	};


	@Override
	public void onPageSelected(int position) { 
		
	}


	@Override
	public void onClick(View view) {
		// The back button closes the screen; the three cards open a screen chosen by the clickType
		// of the bean in their tag.
		switch (view.getId()) {
		case R.id.title_back_btn:
			this.finish();
			break;
		case R.id.active_imgone:
		case R.id.active_imgtwo:
		case R.id.active_imgthree:
			/** 获取clickType 以及 点击后链接key */
			
			int clickType=0;
			if(view.getTag() == null){
				break;
			}
			// A clickType that cannot be parsed as a number is logged and leaves clickType at 0,
			// so the detail branch is taken.
			try{
				InteractiveBean bean = (InteractiveBean) view.getTag();
				clickType= Integer.valueOf(bean.getClickType());
			}catch(Exception e){
				Logger.error(TAG,"Type conversion error");
				e.printStackTrace();
			}
			
			// clickType 22 opens the gold-area screen with no extras.
			if(clickType == 22){//点击金领区
				Intent intent = new Intent(context,InteractiveGoldAreaActivity.class);
				context.startActivity(intent);
			}else{
				// The detail screen reads url, clickType and title; clickType is passed as the raw
				// string, which that screen parses itself to choose its web or fragment view.
				Intent intent = new Intent(context, InteractiveDetailActivity.class); 
				intent.putExtra("url", ((InteractiveBean) view.getTag()).getClickParam());
				intent.putExtra("clickType", ((InteractiveBean) view.getTag()).getClickType()); 
				intent.putExtra("title", ((InteractiveBean) view.getTag()).getTitle());  
				context.startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

    /**
     * Message 0 scrolls the hot page's ScrollView to the top and redraws the page, so it depends
     * on hotView having been inflated.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
			case 0:
				
				ScrollView scrollView = (ScrollView)hotView.findViewById(R.id.interactive_sv);
				scrollView.scrollTo(0, 0);
				hotView.invalidate();
				break;

			default:
				break;
			}
		}
    	
    };
	
}
