/*
 * Builds a vertical list of live-program rows from RecommendData entries handed in through setup.
 * Each row shows the start time, title and description, plus a status of live, reminder or review,
 * chosen by comparing the start and end times with the current date. Clicking a reminder-type row
 * toggles a local reminder: it is either cancelled or scheduled through NotifyMessageHandler and
 * saved through MessageDao. Other rows forward the click bundle to a TypeClickListener. The start
 * time plus title, together with the live id, identify a stored reminder in both the status check
 * and the toggle.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ProgressListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.view.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVisionLiveFragment extends Fragment {
	/**
	 * Set by setup; when null or empty, no rows are built and the progress callback is not called.
	 */
	private ArrayList<RecommendData> recommendList;

	
	/**
	 * These type codes are compile-time constants (final fields with literal values), which lets
	 * setStatus use them as switch case labels.
	 */
	private final int typeLive = 0;

	private final int typeRemind = 1;

	private final int typeReview = 2;
	
    private final String logTag = NewVisionLiveFragment.class.getSimpleName();

    private ProgressListener callback;

    private TypeClickListener itemListener;
    
    private Context context;
    
 
    /**
     * Must be called before onCreateView; the context is used for database lookups, reminder
     * scheduling and dialogs.
     */
    public void setup(ArrayList<RecommendData> recommendList, TypeClickListener itemListener, ProgressListener callback,Context context) {
        this.callback = callback;
        this.recommendList = recommendList;
        this.itemListener = itemListener;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	
    	//加载布局
        View rootView = inflater.inflate(R.layout.fragment_new_vision_live_info_list, container, false);
        initItems(inflater, rootView);
       
        return rootView;
    }
    
   
    private void initItems(LayoutInflater inflater, View rootView) {
        // Inflates one row per entry and binds it before adding it.
        if (recommendList != null && recommendList.size() > 0) {
            for (int i = 0; i < recommendList.size(); i++) {
                LinearLayout item = (LinearLayout) inflater.inflate(R.layout.fragment_new_vision_live_info_item, null);
                try {
                    // The row is added only after bindItem succeeds, so a row whose binding throws
                    // (for example, an unparsable time) is logged and skipped.
                    bindItem(item, i, recommendList);
                    ((LinearLayout)rootView).addView(item);
                } catch (Exception e) {
                    Logger.error(logTag, "initView exception: " + e.getMessage());
                }
            }

            // When no row could be added, the fragment reports the "num" argument to the progress
            // callback, so the arguments bundle must contain it in that case.
            if( ((LinearLayout) rootView ).getChildCount() == 0 ) {
            	int num = getArguments().getInt("num");
                callback.onProgress(num);
            }
        }
    }

    private void bindItem(final LinearLayout item, int i, ArrayList<RecommendData> recommendList) throws Exception {
    	
    	//日期
    	TextView txt_time = (TextView) item.findViewById(R.id.fragment_nv_live_info_time_tv);
    	//名称
    	TextView txt_title = (TextView) item.findViewById(R.id.fragment_nv_live_info_title_tv);
    	//说明
    	TextView txt_description = (TextView) item.findViewById(R.id.fragment_nv_live_info_description_tv);
    	//状态
    	TextView status = (TextView) item.findViewById(R.id.fragment_nv_live_info_status);
    	//在线
    	RelativeLayout onliveLayout = (RelativeLayout) item.findViewById(R.id.relativelayout_new_vision_list);
    	//图片
    	ImageView img_icon = (ImageView) item.findViewById(R.id.fragment_nv_live_info_iv);
    	
    	//当前直播
        RecommendData item_data = recommendList.get(i);
        
        // A null entry returns without an exception, so the caller still adds the unfilled row.
        if(item_data == null) {
        	return;
        }
        
        if (item_data.getStartTime() != null && item_data.getStartTime().length() > 0) {

        	// The full timestamp is shown as hours and minutes only; for example, a start time
        	// ending in 19:30:00 displays "19:30".
        	Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item_data.getStartTime()) ;
            txt_time.setText(new SimpleDateFormat("HH:mm").format(date));
        }
        
        
       
        txt_title.setText(item_data.getTitle());
        txt_description.setText(item_data.getDescription());

        // A ParseException from either time propagates to initItems, which drops the row.
        updateItemState(img_icon,onliveLayout,status,item_data);
       
        // The click bundle is kept as the tag, so the listener reads its data from the clicked
        // view, not from the list.
        item.setTag(AppUtils2.toClickBundle(item_data));
        
        //点击项目
        item.setOnClickListener(
        		new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//点击项
						Bundle path = (Bundle) v.getTag();
						if(path!=null) {
							
							int liveType = path.getInt("liveType");

							// A bundle with liveType 2 toggles a reminder and updates this row's
							// status label in place; any other type is forwarded to itemListener.
							if( liveType == 2 ) {
								TextView status = (TextView) v.findViewById(R.id.fragment_nv_live_info_status);
								//点击处理
								toggleRemind(path,status) ; 
							} else {
								itemListener.onClickType(path);
							}
						}
						
					}
				}
        		);
    }
    
    
    
    
    /**
	 * 
	 * 方法描述 ： 预约转播
	 */
    private void toggleRemind(Bundle path,TextView status) {
    	// Rebuilds just enough of a RecommendData from the bundle keys to identify, schedule or
    	// cancel the reminder.
    	RecommendData notifyReminderTo = new RecommendData();

		//注入消息参数
		notifyReminderTo.setTitle(path.getString("title"));
		notifyReminderTo.setLiveId(path.getString("liveId"));
		notifyReminderTo.setStartTime(path.getString("startTime"));
		notifyReminderTo.setEndTime(path.getString("endTime"));
		notifyReminderTo.setProductId(path.getString("productId"));

    	// This description and the live id form the lookup key, and they must match the
    	// description that scheduleLiveWarning stores and the one updateItemState checks.
    	String description = notifyReminderTo.getStartTime() + "直播："+ notifyReminderTo.getTitle();
    	String contentId = notifyReminderTo.getLiveId();
    	//如果已经存在，则删除数据
    	if(  MessageDao.exists(context, description, contentId)) {

    		// An existing reminder is cancelled, and the label goes back to the add-reminder text.
    		AppUtils2.cancelRemind(context, notifyReminderTo);

    		status.setText(this.getResources().getString(R.string.new_vision_remind));
    	} else {
    		//开启定时任务
        	this.scheduleLiveWarning(notifyReminderTo);
        	
        	// The label changes here whether or not scheduleLiveWarning actually stored a
        	// reminder.
        	status.setText(this.getResources().getString(R.string.new_vision_remove_remind));
        	
    	}
    	
    }
    
    /**
	 * 
	 * 方法描述 ： 开启直播提醒定时任务
	 */
    private void scheduleLiveWarning(RecommendData notifyReminderTo) {
    	
    	// Builds a JSON payload describing the reminder, then schedules and stores it only when
    	// the start time has not yet passed.
    	JSONObject _jsonpush;
		
		//定义推送对象
		_jsonpush = new JSONObject();
		
		
		
		// A JSONException is swallowed, so the flow continues with whatever fields were already
		// put.
		try {
			
			// A missing live name is looked up by live id, with an empty string as the fallback,
			// so the title never contains null for it.
			if( notifyReminderTo.getLiveName()== null) {
				String liveName = FreeLiveIdHelper.getLiveTitle(context,notifyReminderTo.getLiveId());
				if( liveName ==null ) {
					liveName = "";
				}
				
				notifyReminderTo.setLiveName(liveName);
			}

			// Type "2" marks the payload as a reminder; its description uses the same start-time
			// plus title form that MessageDao.exists is queried with.
			_jsonpush.putOpt("type", "2");//提醒
			_jsonpush.putOpt("title", "直播提醒："+notifyReminderTo.getLiveName()+ " - "+ notifyReminderTo.getTitle() );//直播名 - 内容
			_jsonpush.putOpt("time", System.currentTimeMillis());//系统当前时间
			_jsonpush.putOpt("contentId",notifyReminderTo.getLiveId());//liveId
			_jsonpush.putOpt("description", notifyReminderTo.getStartTime()+ "直播："+notifyReminderTo.getTitle());//开始时间 + 访问直播 - 直播名
			
					//直播名称
			_jsonpush.putOpt("live_title",notifyReminderTo.getTitle());//直播名称
					
					//直播产品id
			_jsonpush.putOpt("productId", notifyReminderTo.getProductId());//直播productId
					//开始时间
			_jsonpush.putOpt("startTime", notifyReminderTo.getStartTime());
					//终止时间
			_jsonpush.putOpt("endTime", notifyReminderTo.getEndTime());
			
			
		} catch (JSONException e) {
			
			
		}
		
		
		
		// 构造消息
		Message message = new Message();
		// 类型
		message.what = 3;
		// 消息
		message.obj = _jsonpush.toString();
	
		
		//直播提醒时间
		final long remindTime;
		// An unparsable start time shows a toast and returns before anything is scheduled or
		// saved.
		try {
			//时间
			remindTime =  AppUtils2.parseDate(notifyReminderTo.getStartTime()).getTime();
		} catch (ParseException e) {  
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.showToast(  notifyReminderTo.getStartTime() + " 解析异常!",Toast.LENGTH_SHORT);	
			return;
		}
		
		//开时间大于当前时间的时候
		if( remindTime >= System.currentTimeMillis()) {
			
			//延时时间（提醒）
			long delayTime = remindTime - 3*60*1000*1;
			// delayTime is an absolute time three minutes (180000 ms) before the start, for
			// example t - 180000 for a start at t; it is given to NotifyMessageHandler's
			// constructor while the message itself is sent with zero delay.
			Logger.debug(logTag,"Live warning delay time : " + delayTime);
			NotifyMessageHandler messageHandler = new NotifyMessageHandler(context,delayTime);
			messageHandler.sendMessageDelayed(message, 0);
			
			Logger.debug(logTag, "Live warning: " + _jsonpush.toString());
						
			//提醒
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.showToast(  "添加直播提醒："+"\""+notifyReminderTo.getTitle()+"\"" +"成功，请至个人中心-我的消息中查看" ,Toast.LENGTH_LONG);
			
			MessageBean messageobj = null;
			
			try {
				// The same JSON string is parsed back into a MessageBean so it can be stored; if
				// parsing fails, nothing is saved.
				messageobj = JsonParser.getInstance().fromJson((String) message.obj,MessageBean.class);
			} catch (ApiException e) {
				Logger.error(logTag,e.getMessage());
			}
			
			//保存入库
			if( messageobj!=null) {
				Logger.debug(logTag,"Live warning: " + _jsonpush.toString());
				
				// The new id is one past the current maximum, so a stored maximum of 7 gives 8.
				messageobj.setId(MessageDao.getMaxId(context)+1);
				
				MessageDao.insert(context, messageobj);
			}
		}
    
		
    	
    }
    
    
    
    /**
	 * 
	 * 方法描述 ：更新条目状态
	 * status 直播显示区域
	 * item  布局在线
	 * @throws ParseException 
	 */
    private void updateItemState(ImageView img_icon,RelativeLayout item,TextView status,RecommendData item_data) throws ParseException {
    	
    	
    	//开始时间 结束时间
    	String startTime = item_data.getStartTime();
    	// Decides which of the three states a row shows and whether a reminder already exists for
    	// it.
    	String endTime = item_data.getEndTime();
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date startDate = TextUtils.isEmpty(startTime) ? null : sdf.parse(startTime);
    	// An empty time string leaves its date null instead of parsing it.
    	Date endDate = TextUtils.isEmpty(endTime) ? null : sdf.parse(endTime);
    	
    	//是否已经预约
    	boolean hasRemind = false;

    	//查询提醒是否已经存在
    	String description = startTime + "直播："+ item_data.getTitle();
    	String contentId = item_data.getLiveId();
    	// Uses the same description and live id key as toggleRemind.
    	if(  MessageDao.exists(context, description, contentId)) {
    		hasRemind = true;
    	}
    	
    	
    	//回看或者直播
    	if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
    		// With either time missing, the row shows review only when an end date exists and has
    		// passed; otherwise it shows reminder.
    		if(endDate != null && endDate.before(AppUtils2.getCurrentDate())) {//结束时间，是否已经结束
    			
    			//已经结束
    			setStatus( typeReview,status,img_icon,item,hasRemind );
    			
    		}else {
    			
    			//未结束的情况下，是在开始时间之前
    			setStatus(typeRemind,status,img_icon,item,hasRemind);
    		}
    	} else {
    		
    		
    		//直播 : 开始时间< 当前时间 < 结束时间
    		if(startDate.before( AppUtils2.getCurrentDate() ) && endDate.after( AppUtils2.getCurrentDate() )) {
    			// With both times present, start 10:00, end 11:00 and now 10:30 gives live; if now
    			// equals a boundary exactly, no branch matches and the status view keeps its
    			// layout defaults.
    			setStatus( typeLive,status,img_icon,item,hasRemind );
    			
    		} else if(startDate.after(AppUtils2.getCurrentDate())) {//预约 ： 当前时间 < 开始时间
    			setStatus( typeRemind,status,img_icon,item,hasRemind );
    			
    			//回看:结束时间< 当前时间
    		}else if(endDate.before(AppUtils2.getCurrentDate())){
    			setStatus( typeReview,status,img_icon,item,hasRemind );
    		}
    		
    	}
    	
    }
    
    
    /**
     * Applies the text, color, alpha and backgrounds for one state; an unknown type changes
     * nothing.
     */
    private void setStatus(int type,TextView statusView,ImageView img_icon,RelativeLayout item,boolean hasRemind) {
    	
    	switch (type) {
			// Live rows are red at full opacity and use the highlighted icon and row backgrounds.
			case typeLive: {//直播
				
				setStatusTextAndAlpha(statusView,this.getResources().getString(R.string.new_vision_on_live), Color.RED, 1.0f, false);
				
			    img_icon.setBackgroundResource( R.drawable.new_vision_live_list_bg );
			    
			    item.setBackgroundResource( R.color.new_vision_content_color );
			}
			break;
			case typeRemind: {//预约
				if( hasRemind ) {
					// The reminder text reflects whether a reminder is already stored, which is
					// the state toggleRemind later flips.
					setStatusTextAndAlpha(statusView,this.getResources().getString(R.string.new_vision_remove_remind), Color.BLACK, 0.4f, false);
				} else {
					setStatusTextAndAlpha(statusView,this.getResources().getString(R.string.new_vision_remind), Color.BLACK, 0.4f, false);
				}				
				
			    img_icon.setBackgroundResource( R.drawable.new_vision_list_bg );
				
				item.setBackgroundResource( R.color.white );
			}
			
			break;
			case typeReview:	{	//回看
			// Review is the only state styled as a button, at alpha 0.7.
			setStatusTextAndAlpha(statusView,this.getResources().getString(R.string.new_vision_review),Color.BLACK, 0.7f, true);
				
			    img_icon.setBackgroundResource( R.drawable.new_vision_list_bg );
				
				item.setBackgroundResource( R.color.white );
			}	
			break;
		}
    	
    }
    
    /**
     * 设置状态值
     * @param status
     * @param text
     * @param color
     * @param alpha
     * @param isBtn
     */
    private void setStatusTextAndAlpha(TextView status,String text,int color,float alpha,boolean isBtn) {
    	// Non-button states clear the background drawable, so no button styling is left on the
    	// view.
    	status.setText(text);
    	status.setTextColor(color);
    	status.setAlpha(alpha);
    	
    	if( isBtn ) {
    		
    		status.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.new_vision_list_btn_bg));
	    } else {
		
	    	status.setBackgroundDrawable(null);
	    }
    	
    }
   
}
