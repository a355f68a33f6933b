/*
 * Renders a live programme's comment list as ListView rows, with each comment's reply shown as its
 * own row directly under it. The constructor runs expandReplies once, which strips placeholder
 * entries and inserts reply rows. getView then draws every entry as a parent row or a child row
 * depending on its sort value, and picks a rounded background from what the next entry is. Parent
 * rows show truncated text and a relative time built by parseTimeMillis and then
 * formatRelativeTime. Their discuss button hands a Bundle to the TypeClickListener after a login
 * check.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CommentAdapter extends BaseAdapter{

	private LayoutInflater   inflater;
	/**
	 * Holds the expanded list, so positions here count inserted reply rows as well as original
	 * comments; it is the same list object the caller passed in, changed in place.
	 */
	public List<CommentNew> comments;
	private Context context;
	/**
	 * Supplies the live id, title and id placed in every discuss-click Bundle.
	 */
	private LiveInteractTab liveTab;
	private TypeClickListener listener;
	
	public CommentAdapter(LiveInteractTab liveTab, Context context , List<CommentNew> comments , TypeClickListener listener){
		this.liveTab = liveTab;
		this.context = context;
		// Expansion must happen before any getCount or getView call, because both index into the
		// expanded list.
		this.comments = expandReplies(comments);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
        // A lone entry with level -99009 replaces the whole list with the no-data layout; with
        // more entries such placeholders were already removed by expandReplies.
        if(comments!=null&&comments.size()==1&&comments.get(0).getLevel()==-99009){
            convertView=inflater.inflate(R.layout.listview_nodata_remain,null);
        }else{
            CommentNew entity = comments.get(position);
            // 处理父评论
            if (entity.getSort() == 9999) {
                // The list view is not told there are two row types, so a recycled view built for
                // a child row can arrive here; any view whose tag is not a parent holder is
                // dropped and a fresh parent row is inflated.
                convertView=  convertView == null
                        || ((convertView != null) && !(convertView.getTag() instanceof ParentCommentViewHolder)) ? null
                        : convertView;
                ParentCommentViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.comment_father_item, null);
                    holder = new ParentCommentViewHolder();
                    holder.layout = (RelativeLayout) convertView.findViewById(R.id.comment_relative);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
                    holder.userName = (TextView) convertView.findViewById(R.id.tv_userName);
                    holder.program = (TextView) convertView.findViewById(R.id.tv_programa);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.discuss = (TextView) convertView.findViewById(R.id.iv_discuss);
                    convertView.setTag(holder);
                } else {
                    holder = (ParentCommentViewHolder) convertView.getTag();
                }
                // A parent row gets the rounded-bottom background when it ends a group, that is
                // when it is the last entry or the next entry is another parent; when a child row
                // follows, the plain white background lets the group continue below it.
                if (position == comments.size() - 1) {
                    holder.layout.setBackgroundResource(R.drawable.bl_comment_white_bottom_bg);
                } else if (comments.get(position + 1).getSort() != 9999) {
                    holder.layout.setBackgroundResource(R.drawable.bl_comment_white);
                } else if(comments.get(position + 1).getSort() == 9999){
                    holder.layout.setBackgroundResource(R.drawable.bl_comment_white_bottom_bg);
                }

                holder.content.setText(truncate(entity.getComment() ,300));
                holder.userName.setText(truncate(entity.getUserName() , 11));
                holder.program.setText(truncate(entity.getRName() , 5));
                // The stored time is parsed as yyyy-MM-dd HH:mm:ss into milliseconds and then
                // turned into a short relative label.
                String date = formatRelativeTime(parseTimeMillis(entity.getCreateTime()));
                holder.time.setText(date);
                // The listener reads the position when clicked, so the commentPositon sent is the
                // row's index in the expanded list, counting any reply rows above it.
                holder.discuss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent unless AppUtils2.checkLogin reports a logged-in user.
                        if (AppUtils2.checkLogin(context)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("commentPositon", position);
                            bundle.putString("liveid", liveTab.getLiveId());
                            bundle.putString("title", liveTab.getLiveTitle());
                            bundle.putString("rid", liveTab.getId());
                            bundle.putString("parentId", comments.get(position).getParentID());
                            listener.onClickType(bundle);
                        }
                    }
                });
            }// 处理子评论
            else if (entity.getSort() != 9999) {
                // Same recycling check as for parent rows, but here only views tagged with a child
                // holder are kept.
                convertView=  convertView == null
                        || ((convertView != null) && !(convertView.getTag() instanceof ChildCommentViewHolder)) ? null
                        : convertView;
                ChildCommentViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.comment_child_item, null);
                    holder = new ChildCommentViewHolder();
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_child_content);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildCommentViewHolder) convertView.getTag();
                }

                // A child row closes its group with the bottom background when it is the last
                // entry or the next entry is a parent (sort 9999); otherwise another child follows
                // and the middle background is used.
                if (position == comments.size() - 1) {
                    holder.layout.setBackgroundResource(R.drawable.white_corners_child_bottom_bg);
                } else if (comments.get(position + 1).getSort() != 9999) {
                    holder.layout.setBackgroundResource(R.drawable.white_corners_child_middle_bg);
                } else {
                    holder.layout.setBackgroundResource(R.drawable.white_corners_child_bottom_bg);
                }

                holder.content.setText(entity.getComment());
                // Child rows show the full text with no truncation, and the user name followed by
                // a colon.
                holder.userName.setText(entity.getUserName() + ":");
            }
        }
		return convertView;
	}

	/**
	 * Caches a parent row's views so findViewById runs only when the row is first inflated.
	 */
	private class ParentCommentViewHolder {
		RelativeLayout layout;
		TextView content;
		TextView userName;
        TextView program;
		TextView time;
        TextView discuss;
	}
	
	private class ChildCommentViewHolder {
		LinearLayout layout;
		TextView content;
		TextView userName;
	}

    /** 将回复的内容，拆分成一个Item来展示*/
    private List<CommentNew> expandReplies(List<CommentNew> comments){
        // Placeholder entries with level -99009 are removed only when the list holds more than one
        // item, which leaves a lone placeholder for getView's no-data row.
        if(comments.size() > 1){
            Iterator<CommentNew> iterator = comments.iterator();
            while (iterator.hasNext()){
                if(iterator.next().getLevel() == -99009){
                    iterator.remove();
                }
            }
        }
        // Each comment with a non-empty reply gets a new entry inserted right after it, carrying
        // the reply text and the replier's name. Its sort of 1 is not 9999, so getView draws it as
        // a child row. Because the list grows during the loop, size() is re-read on each pass and
        // the next index visited is the inserted entry. For example, [A with reply, B] becomes [A,
        // A's reply, B].
        for (int i = 0; i < comments.size(); i++) {
            if(!TextUtils.isEmpty(comments.get(i).getReply())){
                CommentNew replay = new CommentNew();
                replay.setComment(comments.get(i).getReply());
                replay.setUserName(comments.get(i).getReplyer());
                replay.setSort(1);
                comments.add(i+1 , replay);
            }
        }
        return comments;
    }

    /** 截取长度，末尾用..展示*/
    private String truncate(String input , int length){
        // Strings longer than length are cut to their first length characters plus two dots. With
        // length 5, a seven-character name becomes its first five characters followed by "..",
        // while a five-character string comes back unchanged.
        if(input.length() > length){
            input = input.substring(0 , length)+"..";
        }
        return  input;
    }

    /** 根据时间格式化返回文案*/
    private String formatRelativeTime(long dateTimeLong){
        String res = "";
        // Times later than the device clock are shown as 刚刚 (just now).
        if (dateTimeLong > System.currentTimeMillis()) {
            res = "刚刚";
        } else {
            // Both instants are formatted and re-parsed with the same pattern, which drops
            // milliseconds, so the difference counts whole seconds.
            String dateOld = DateFormat.format("yyyy-MM-dd kk:mm:ss",System.currentTimeMillis()).toString();
            String dateNew = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTimeLong).toString();
            java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            Date d1;
            Date d2;
            try {
                d1 = df.parse(dateOld);
                d2 = df.parse(dateNew);
                long diff = d1.getTime() - d2.getTime();  //得出时间差
                // The difference is split into days, hours, minutes and seconds in turn; for a
                // difference of 5,400,000 ms, days is 0, hours 1 and minutes 30, which gives the
                // label 1小时前.
                long days = diff / (1000 * 60 * 60 * 24);   //得出天数
                long hours = (diff - days * (1000 * 60 * 60 * 24)) / ( 1000 * 60 * 60);     //得出小时数
                long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000* 60 * 60)) / (1000 * 60);    //得出分钟数
                long seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;   //得出秒数
                // Under one minute reads as 刚刚, under one hour as N分钟前 (minutes ago), and under
                // one day as N小时前 (hours ago); the seconds value feeds no label.
                if (days == 0 && hours == 0 && minutes == 0) {
                    res = "刚刚";
                } else if (days == 0 && hours == 0 && minutes != 0) {
                    res = minutes+"分钟前";
                } else if (days == 0 && hours != 0) {
                    res = hours+"小时前";
                } else {
                    // From one day on, the label is the five characters after the first dash of
                    // yyyy-MM-dd kk:mm, which is the MM-dd month and day.
                    String timeStr = DateFormat.format("yyyy-MM-dd kk:mm", dateTimeLong).toString();
                    int startIndex = timeStr.indexOf("-");
                    res = timeStr.substring(startIndex+1,startIndex+6);
                }
            } catch (Exception e) {
                // If either parse fails, the label stays empty.
                e.printStackTrace();
            }
        }
        return res;
    }

    /** 日期转换成毫秒数*/
    @SuppressLint("SimpleDateFormat")
    private long parseTimeMillis(String endTime){
        // Stays 0 when the string does not match yyyy-MM-dd HH:mm:ss; formatRelativeTime then sees
        // a time more than a day old and shows a month-day label.
        long millis = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = format.parse(endTime);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }
}
