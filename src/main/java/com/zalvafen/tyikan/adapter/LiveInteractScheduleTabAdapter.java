/*
 * Pages a list of LiveInteractTab objects, each tab's status deciding its page. A PENDING tab
 * shows a loading view and, for types 0 to 2, starts a LiveInteractLoadScheduleTask that is given
 * this adapter; onLoadComplete stores the result on the tab, marks it COMPLETED and asks the pager
 * to rebuild. Completed tabs of types 0 to 2 show a schedule list whose items are tagged live,
 * forcast or backSee against the current time and the times passed in args. Type 3 shows an error
 * message with a retry button that resets the tab to PENDING. The latest view built for each
 * position is kept in viewCache.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.LiveInteractLoadScheduleTask;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveInteractTab.Status;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveInteractScheduleTabAdapter extends PagerAdapter
      implements
         OnClickListener{

   private Context context;
   private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
   private Bundle args;
   /**
    * One load task per position; onLoadComplete sets its entry to null instead of removing it.
    */
   @SuppressLint("UseSparseArrays")
   private HashMap<Integer, LiveInteractLoadScheduleTask> loadTasks = new HashMap<Integer, LiveInteractLoadScheduleTask>();
   /**
    * Last view built per position; instantiateItem offers it back to buildPageView for reuse, and
    * destroyItem removes it from the container.
    */
   private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
   private LayoutInflater inflater;
   private Handler handler=new Handler();
   
   /**
    * Index of the first live item found by markScheduleTags; buildPageView consumes it once to
    * scroll the list.
    */
   private int liveIndex=-1;
   private String pageKey;
   /**
    * Index of the last item matching the requested times, or -1; recomputed by every
    * markScheduleTags call.
    */
   private int matchedIndex=-1;

   private LiveInteractLoadScheduleTask loadTask;

   public LiveInteractScheduleTabAdapter() {
      super();
   }

   public LiveInteractScheduleTabAdapter(List<LiveInteractTab> tabs, Context context, Bundle args, Handler handler) {
      super();
      this.viewCache.clear();
      this.tabs = tabs;
      this.inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.context = context;
      this.args = args;
      // Replaces the handler created at field initialisation; it is handed to each ScheduleAdapter
      // built later.
      this.handler=handler;
   }

   @Override
   public int getItemPosition(Object object) {
      // POSITION_NONE makes each notifyDataSetChanged destroy and re-create all current pages,
      // which is how status changes from onLoadComplete and the retry button reach the screen.
      return POSITION_NONE;
   }

   @Override
   public int getCount() {
      return tabs == null ? 0 : tabs.size();
   }

   @Override
   public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      // The cached view is offered only when viewCache.size() > position; with positions 0 and 2
      // cached (size 2), position 2 gets null.
      View v = buildPageView(position,
            viewCache.size() > position ? viewCache.get(position) : null);
      // An exception from addView, such as the view already having a parent, is swallowed and the
      // view is still returned.
      try {
         container.addView(v, 0);
         Logger.debug("LivePagerTabAdapter", "instantiateItem position " + position);
      } catch (Exception e) {
      }
      return v;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the view cached for the position, not the object passed in; they differ if
      // buildPageView has replaced the cache entry since.
      container.removeView(viewCache.get(position));
      Logger.debug("LivePagerTabAdapter", "destroyItem position " + position);
   }

   public View buildPageView(final int position, View view) {
      // An empty list or an out-of-range position leaves view as passed in, possibly null, and
      // that is what gets cached and returned.
      if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
         LiveInteractTab tab = tabs.get(position);
         int type = tab.getType();
         LoadingHolder holder=new LoadingHolder();

         // 先判断状态
         if (tab.getStatus() == Status.PENDING) {
            View v = inflater.inflate(R.layout.live_interact_tab_loading, null);
            holder.owner=this;
            holder.progressBar=(ProgressBar)v.findViewById(R.id.live_interact_loading);

            // The task receives the position, type, this adapter and the tab.
            loadTask = new LiveInteractLoadScheduleTask(context);
            switch (type) {
            case 0:
            case 1:
            case 2:
               loadTask.execute(position, type, LiveInteractScheduleTabAdapter.this, tab);
               break;
            default:
               // Types outside 0 to 2 start no task, so nothing is recorded in loadTasks.
               loadTask=null;
               if (null == v) {
                  v = inflater.inflate(R.layout.live_interact_tab_unsupport,
                        null);
               }
                break;
            }
            // Marked RUNNING whatever the type; until onLoadComplete changes the status, later
            // rebuilds skip the else branch's body and return the view passed in, normally the
            // cached loading view.
            tab.setStatus(Status.RUNNING);
            if(null!=loadTask)
               loadTasks.put(position, loadTask);
            view= v;
         } else {
            // Rebuilds only a tab that is not RUNNING and either has a type from 0 to 3 or comes
            // with an untagged view; the tag test therefore matters only for other types.
            if (tab.getStatus() != Status.RUNNING
                  && (view != null && view.getTag() == null
                     || tab.getType() == 3 || tab.getType() == 0
                     || tab.getType() == 1 || tab.getType() == 2)) {
               switch (type) {
               case 0:
               case 1:
               case 2:
                  // A passed view that already holds schedule_list is reused without a new
                  // adapter; after a load the cached view is the loading layout, which lacks it,
                  // so a list page is inflated.
                  if (view != null && !(view == null || (ListView) view.findViewById(R.id.schedule_list) == null))
                     break;
                  view = inflater.inflate(R.layout.live_detail_schedule_fragment,
                        null);
                  ListView list = (ListView) view.findViewById(R.id.schedule_list);
                  // The cast assumes that for types 0 to 2 the tab's bound data holds an ArrayList
                  // of LiveScheduleInfo.
                  ArrayList<LiveScheduleInfo> temp = (ArrayList<LiveScheduleInfo>) tab.getBindData().getInfo();
                  // Must run before the adapter is built, since it sets matchedIndex and
                  // liveIndex, which are read just below.
                  markScheduleTags(temp);
                  ScheduleAdapter adapter = new ScheduleAdapter(context, temp);
                  adapter.setChannelInfo(pageKey, handler);
                  if (matchedIndex != -1) {
                     adapter.setSelectedPosition(matchedIndex);
                  }
                  list.setAdapter(adapter);
                  // The list jumps only when the live item is past index 4, landing three rows
                  // above it; e.g. liveIndex 7 selects row 4, and the value is then reset to -1.
                  if (liveIndex>4) {
                     list.setSelection(liveIndex-3);
                     liveIndex=-1;
                  }
                  break;
               case 3:
                  view = inflater.inflate(R.layout.live_interact_tab_refresh,
                        null);
                  Button bt = (Button) view.findViewById(R.id.refresh_bt);
                  TextView infotextView=(TextView)view.findViewById(R.id.ErrInfo);
                  BaseEntity<?> entity=tab.getBindData();
                  if(entity!=null){
                     // Shows the code, then ':' and the message only when a message is present:
                     // code C with message M gives C:M, an empty message gives just C.
                     infotextView.setText(entity.getCode()+(TextUtils.isEmpty(entity.getMsg())?"":":"+entity.getMsg()));
                  }
                  bt.setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        // Retry restores the type saved in refreshType, clears refreshType to 0
                        // and marks the tab PENDING, so the rebuild from notifyDataSetChanged
                        // starts a new load.
                        LiveInteractTab interactTab = tabs.get(position);
                        interactTab.setStatus(Status.PENDING);
                        interactTab.setType(interactTab.getRefreshType());
                        interactTab.setRefreshType(0);
                        notifyDataSetChanged();
                     }
                  });
                  break;
               default:
                  break;
               }
               // The tag marks a view built here; for a type outside 0 to 3 a tagged view is not
               // rebuilt.
               view.setTag(true);
            }
         }
      }
      Logger.debug(
            "LivePagerTabAdapter",
            "the same view :"
                  + (viewCache.size() > position ? view == viewCache
                        .get(position) : false) + " position :" + position
                  + " convertView :" + view + " tag :"
                  + (view == null ? "null" : view.getTag()));
      // Every path, including the out-of-range and RUNNING cases, overwrites the cache entry for
      // this position.
      viewCache.put(position, view);
      return view;
   }
   
   
   /**
    * Stores the loaded data, restores the tab's original and refresh types, marks it COMPLETED,
    * clears the task slot and triggers a rebuild; positions past the tab list are ignored.
    */
   public void onLoadComplete(int position,int originalType,int refreshType,BaseEntity<? extends Object> data) {
      if (tabs != null && tabs.size() > position) {
         LiveInteractTab tab = tabs.get(position);
         tab.setBindData(data);
         tab.setStatus(Status.COMPLETED);
         tab.setType(originalType);
         tab.setRefreshType(refreshType);
         
         LiveInteractLoadScheduleTask task=loadTasks.get(position);
         loadTasks.put(position, null);
         
         notifyDataSetChanged();
         // Relies on a view being cached for this position, which buildPageView does when it
         // starts the load.
         viewCache.get(position).invalidate();
      }
   }

   @Override
   public void onClick(View v) {
      v.getId();
   }

   public class LoadingHolder{
      public ProgressBar progressBar;
      public LiveInteractScheduleTabAdapter owner;
   }

   @Override
   public CharSequence getPageTitle(int position) {
      // The modulo maps any position onto the tab list, e.g. position 5 with 3 tabs gives tab 2.
      return tabs.get(position % tabs.size()).getName().toUpperCase();
   }
   
   /**
    * Walks the list once, giving each item a reminder flag when MessageDao holds a matching
    * reminder, a formatted duration and a product tag relative to the current time. It also
    * records matchedIndex and, for the first live item, liveIndex and the selected marker.
    */
   public void markScheduleTags(ArrayList<LiveScheduleInfo> entityList) {
      matchedIndex = -1;
      if (entityList != null) {
         String selectStrartTime;
         String selectEndTime;
         String start_time = null;
         String end_time = null;
         boolean currentHasLive = false;
         // args must be non-null; a missing key leaves that selection time null, which turns off
         // matching on it.
         if (args.containsKey("startTime")) {
            selectStrartTime = args.getString("startTime");
         } else {
            selectStrartTime = null;
         }
         if (args.containsKey("endTime")) {
            selectEndTime = args.getString("endTime");
         } else {
            selectEndTime = null;
         }
         SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date selectstartTime = null;
         // A bad start string leaves selectstartTime null, so only the string tests in isTimeMatch
         // can match; the end string is parsed only to check it, and matching uses its text form.
         try {

            if (!TextUtils.isEmpty(selectStrartTime)) {
               selectstartTime = df.parse(selectStrartTime);
            }
            if (!TextUtils.isEmpty(selectEndTime)) {
                df.parse(selectEndTime);
            }
         } catch (ParseException e2) {
            e2.printStackTrace();
         }

         Boolean hasGroup = true;
         // Lets only the first live item receive the selected marker.
         Boolean hasLiving = true;
         for (int i = 0; i < entityList.size(); i++) {
            LiveScheduleInfo item = entityList.get(i);
            int isrecord = item.getIsrecord();
            int state = item.getState();
            int isedit = item.getIsedit();
            start_time = item.getStartTime();
            end_time = item.getEndTime();

            try {
               // The reminder is looked up by a title built from the start time and program title,
               // together with the live id.
               String reminderTitle = item.getStartTime() + "直播：" + item.getTitle();
               String liveId = item.getLiveId();
               boolean isRemind = MessageDao.exists(context, reminderTitle, liveId);
               if (isRemind) {
                  item.setRemindFlag("live_remind");
               }
               // A parse failure here skips the rest of this item, leaving its duration and tag
               // unset, while the loop goes on.
               Date startTime = TextUtils.isEmpty(start_time) ? null : df.parse(start_time);
               Date endTime = TextUtils.isEmpty(end_time) ? null : df.parse(end_time);
               // Later matches overwrite earlier ones, so matchedIndex ends on the last matching
               // item. It is reset at the start of each call.
               if (isTimeMatch(startTime,endTime,selectstartTime,selectStrartTime,selectEndTime,start_time,end_time)) {
                  matchedIndex=i;
               }

               String duration = AppUtils2.formatDuration(start_time, end_time);
               item.tvDuration = duration;
               // With both times present, every item after the first live one is forcast;
               // otherwise an item spanning now is live, one starting later is forcast, and one
               // already ended is backSee.
               if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                  // 已找到正在直播的节目后，其后的都是预告
                  if (currentHasLive) {
                     item.setProductTag("forcast");
                  } else if ((startTime.before(AppUtils2.getCurrentDate()))
                        && ((endTime.after(AppUtils2.getCurrentDate())))) {
                     
                     if(hasLiving){
                        item.setSelected("selectedchannel");
                        hasLiving=false;
                     }
                     currentHasLive = true;
                     liveIndex = i;
                     item.setProductTag("live");
                     currentHasLive = true;
                  } else if (startTime.after(AppUtils2.getCurrentDate())) {
                     item.setProductTag("forcast");
                  } else if (endTime.before(AppUtils2.getCurrentDate())) {
                     item.setProductTag("backSee");
                  }
               } else {
                  // With a time missing, an item is backSee only when a known end time has passed,
                  // and forcast otherwise.
                  if (currentHasLive) {
                     item.setProductTag("forcast");
                  } else if (endTime != null && endTime.before(AppUtils2.getCurrentDate())) {
                     item.setProductTag("backSee");
                  } else {
                     item.setProductTag("forcast");
                  }
               }
            } catch (ParseException e) {
               e.printStackTrace();
            }
         }
      }
   }
   
   // 节目与传入的选中时间相同，或选中开始时间落在节目时段内
   private boolean isTimeMatch(Date startTime,Date endTime,Date selectstartTime,String selectStrartTime,String selectEndTime,String start_time,String end_time){
      // Any one of three tests is enough: equal start strings, equal end strings (case ignored),
      // or a parsed selected start strictly inside the item's span; selected 10:30 inside
      // 10:00-11:00 matches, while 10:00 matches only through the string test.
      return (selectStrartTime!=null&&start_time!=null&&selectStrartTime.equalsIgnoreCase(start_time))||
            (selectEndTime!=null&&end_time!=null&&selectEndTime.equalsIgnoreCase(end_time))||
            (selectstartTime!=null&&startTime!=null&&endTime!=null&&selectstartTime.after(startTime)&&selectstartTime.before(endTime));
   }

   /**
    * Passed, together with the handler, to each ScheduleAdapter built afterwards.
    */
   public void setPageKey(String string) {
      this.pageKey = string;
   }
}
