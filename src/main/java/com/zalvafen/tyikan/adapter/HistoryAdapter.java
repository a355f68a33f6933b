/*
 * Renders watch-history rows: a cover image, the content name, the last-watched time and a "played
 * to" status. The cover is the bean's HimgM7 when present; otherwise
 * LiveChannelsProvider.queryLiveCover is asked by content id, and the app icon is used when that
 * also gives nothing usable. The status reads as complete when played time equals length;
 * otherwise it shows the formatted played time, styled through AppUtils2. Content type "3" hides
 * the status line. HistoryHolder binds its views once on creation and hands them out through
 * getters.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.HistoryBean;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 观看记录条目
 */
public class HistoryAdapter extends BaseAdapter
{
	public static final String TAG = HistoryAdapter.class.getSimpleName();
    private Context context;
    private List<HistoryBean> histories;
    
    public HistoryAdapter(Context context, List<HistoryBean> histories)
    {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getCount()
    {
        return null == histories ? 0 : histories.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Null instead of an exception for a null list or a position outside 0..size-1.
        return (null == histories) || (position < 0) || (position >= histories.size())  ? null: histories.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public View getView(int position, View collectionView, ViewGroup parent)
    {
       HistoryHolder historyHolder ;
       if(collectionView == null){
    	   collectionView = LayoutInflater.from(context).inflate(R.layout.recently_watch_item, null);
    	   historyHolder = new HistoryHolder(collectionView) ;
    	   collectionView.setTag(historyHolder) ;
       }else{
    	   historyHolder = (HistoryHolder) collectionView.getTag() ;
       }
   	   HistoryBean history = histories.get(position) ;
   	   if(TextUtils.isEmpty(history.getHimgM7())){
	        // This lookup runs inside getView, so the provider is queried on each bind of a row
	        // that has no HimgM7.
	        String cover = LiveChannelsProvider.queryLiveCover(context, history.getContentId()).getString("cover");
	       // A cover containing "null" anywhere in the string is treated as missing, like an empty
	       // one.
	       if (TextUtils.isEmpty(cover) || cover.contains("null")) {
	    	   historyHolder.getScreenshot().setBackgroundResource(R.drawable.icon);	
			}else{
				historyHolder.getScreenshot().setImage(cover);
			}
   	   }else{
		   historyHolder.getScreenshot().setImage(history.getHimgM7())  ;
   	   }
	   // The length label is hidden on every row.
	   historyHolder.getLengthView().setVisibility(View.GONE);
	   historyHolder.getTitleView().setText(history.getContentName()) ;
	   // new Date(long) reads getTime() as milliseconds since the epoch; the pattern prints local
	   // time with seconds.
	   historyHolder.getTimeView().setText("上次观看时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(history.getTime()))) ;
        //内容类型为3时不显示播放至字样
	   if("3".equals(history.getContentType())){
		   historyHolder.getStatusView().setVisibility(View.GONE);
	   }else{
		   historyHolder.getStatusView().setVisibility(View.VISIBLE);
	   }
	   // Exact equality: a played time one unit short of the length counts as unfinished and shows
	   // the played time.
	   boolean isFullyViewed = (history.getLength() == history.getPlayedtime()) ; 
	   // setText first resets the text a recycled view held, so the append calls below do not pile
	   // up.
	   historyHolder.getStatusView().setText("播放至：");
	   if (isFullyViewed) {
		   historyHolder.getStatusView().append("完成");
	   }else{
		   // The played time is formatted by AppUtils2.formatDuration, then given to toColoredText
		   // with "red" and "12".
		   historyHolder.getStatusView().append(AppUtils2.toColoredText(AppUtils2.formatDuration(history.getPlayedtime()),"red","12"));
	   }
        return collectionView ;
    }

    /**
     * Created once per inflated row and stored with setTag; bindViews does the findViewById
     * lookups a single time.
     */
    class HistoryHolder{
    	private View itemView ;
    	private MyImageView screenshot ;
    	private TextView lengthView;
    	private TextView titleView ;
    	private TextView statusView ;
    	private TextView timeView ;
    	
    	public TextView getLengthView() {
			return lengthView;
		}

		public HistoryHolder(View v){
    		this.itemView = v ;
    		bindViews() ;
    	}
    	
		private void bindViews()
		{
			this.screenshot = (MyImageView) this.itemView.findViewById(R.id.watch_screenshot);
			this.lengthView = (TextView) this.itemView.findViewById(R.id.watch_screenshot_length);
			this.titleView = (TextView)this.itemView.findViewById(R.id.watch_content_title) ;
			this.statusView = (TextView)this.itemView.findViewById(R.id.watch_statu) ;
			this.timeView = (TextView)this.itemView.findViewById(R.id.watch_last_time) ;
			
		}
    	
		public MyImageView getScreenshot(){
			return this.screenshot ;
		}
		public TextView getTitleView(){
			return this.titleView ;
		}
		public TextView getStatusView(){
			return this.statusView ;
		}
		public TextView getTimeView(){
			return this.timeView ;
		}
		
    }

	
}
