/*
 * Builds two stacked lists of live-program recommendations inside caller-supplied LinearLayouts
 * and wires their taps. showRecommends inflates one row per RecommendData into each container,
 * keeps every row's reminder widget in a list, then restyles those widgets from MessageDao records
 * keyed by start time, title and live id. A tap on an item whose live type is 2 goes to
 * toggleLiveReminder, which stores or deletes that record and schedules or cancels its alarm,
 * after which the matching refresh method redraws the list. A tap on any other item builds a play
 * bundle for AuthAsyncTask.PlayAuth. Construction needs a thread with a Looper, because the
 * Handler field is created then.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.beans.Comment;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.broadcast.NotifyCallAlarm;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.notify.NotifyMessageHandler;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐列表
 */
public class RecommendListBuilder {

    /**
     * Used as the Logger tag and also sent as the loginform extra of the alarm-cancel intent.
     */
    private static final String logTag = RecommendListBuilder.class.getSimpleName();

    public static int currentIndex = -1;

    public List<Comment> comments = new ArrayList<Comment>();
    private LayoutInflater inflater;
    private Context context;
    private Bundle extras = null;

    private View rootView;
    /**
     * Caller-owned containers; rows are only appended to them, and nothing here removes rows.
     */
    private LinearLayout vsContainer;
    private LinearLayout tvContainer;

    /**
     * Clock ImageViews of every TV row, in insertion order, kept across calls so
     * refreshTvReminders can restyle them after a booking changes.
     */
    private ArrayList<ImageView> reminderImages = new ArrayList<ImageView>();
    /**
     * Action buttons of every vs row, in insertion order, kept across calls for
     * refreshVsReminders.
     */
    private ArrayList<TextView> reminderButtons = new ArrayList<TextView>();

    long timestamp = 0;

    /**
     * Replaced by each showRecommends call and may become null if null is passed.
     */
    private ArrayList<RecommendData> vsRecommends = new ArrayList<RecommendData>();
    private ArrayList<RecommendData> tvRecommends = new ArrayList<RecommendData>();

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread, and construction throws on a thread without one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }

    };

    /**
     * Holds the views it will fill; the inflater comes from the context's system service.
     */
    public RecommendListBuilder(Context context, View view, LinearLayout vsContainer,
            LinearLayout tvContainer) {

        this.context = context;
        this.rootView = view;

        this.vsContainer = vsContainer;
        this.tvContainer = tvContainer;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Rows are appended to whatever the containers already hold, and the reminder lists keep
     * entries from earlier calls. A null or empty list is skipped along with its refresh call.
     * Each refresh runs only after all rows of its list exist, so every new widget gets its saved
     * booked or unbooked style.
     */
    public void showRecommends(ArrayList<RecommendData> vsRecommends,
            ArrayList<RecommendData> tvRecommends) {

        this.vsRecommends = vsRecommends;
        this.tvRecommends = tvRecommends;

        if (vsRecommends != null && vsRecommends.size() > 0) {

            for (int i = 0; i < vsRecommends.size(); i++) {
                RecommendData recommendData = vsRecommends.get(i);
                addVsItem(recommendData, i);
            }

            // Restyles every button collected so far, including ones from earlier calls.
            refreshVsReminders();
        }

        if (tvRecommends != null && tvRecommends.size() > 0) {
            for (int i = 0; i < tvRecommends.size(); i++) {
                RecommendData recommendData = tvRecommends.get(i);
                addTvItem(recommendData, i);
            }

            refreshTvReminders();

        }

    }

    /**
     * Inflates one vs row, fills it according to the live type and registers its action button for
     * reminder refresh; a null recommendation adds nothing.
     */
    public void addVsItem(RecommendData recommendData, int i) {

        if (recommendData != null) {

            View item = inflater.inflate(R.layout.sports_vs_tv_item, null);
            VsItemHolder itemHolder = new VsItemHolder(item);
            // wrapTitle stacks at most five characters one per line so the title reads vertically.
            itemHolder.getTitle().setText(wrapTitle(recommendData.getTitle()));

            itemHolder.getName1().setText(recommendData.getPicturename1());

            // Images load only from a non-empty URL; otherwise the layout's own image stays.
            if (!TextUtils.isEmpty(recommendData.getPicture1())) {
                itemHolder.getImage1().setImage(recommendData.getPicture1());
            }

            if (!TextUtils.isEmpty(recommendData.getPicture2())) {
                itemHolder.getImage2().setImage(recommendData.getPicture2());
            }

            // Live type picks the button text, background, colour and time format: 1 uses
            // formatLiveTime, while 2 and 0 use formatTimeRange. Any other value leaves the button
            // and time as the layout defines them.
            if (recommendData.getLiveType() == 1) {

                itemHolder.getButton().setText(context.getResources().getString(
                        R.string.home_enter_live));
                itemHolder.getButton().setBackgroundResource(R.drawable.home_sport_btn_05);
                itemHolder.getButton().setTextColor(Color.WHITE);
                itemHolder.getTime2().setText(
                        AppUtils2.formatLiveTime(recommendData.getStartTime(),
                                recommendData.getEndTime()));
            } else if (recommendData.getLiveType() == 2) {

                itemHolder
                        .getButton()
                        .setText(
                                context.getResources().getString(R.string.home_book_tixing));
                itemHolder.getButton().setBackgroundResource(R.drawable.home_sport_clock_bg);
                itemHolder.getButton().setTextColor(Color.BLACK);
                itemHolder.getTime2().setText(
                        AppUtils2
                                .formatTimeRange(recommendData.getStartTime(),
                                        recommendData.getEndTime()));
            } else if (recommendData.getLiveType() == 0) {

                itemHolder.getButton().setText(context.getResources().getString(R.string.home_backsee));
                itemHolder.getButton().setBackgroundResource(R.drawable.home_sport_btn_05);
                itemHolder.getButton().setTextColor(0xffc3524b);
                itemHolder.getTime2().setText(
                        AppUtils2
                                .formatTimeRange(recommendData.getStartTime(),
                                        recommendData.getEndTime()));
            }

            itemHolder.getName2().setText(recommendData.getPicturename2());

            // Row area and button each get their own listener over the same RecommendData; their
            // ids, itemvs_tag and btn_start, make onClick call refreshVsReminders.
            itemHolder.getTagLayout().setOnClickListener(new RecommendClickListener(recommendData));

            // refreshVsReminders casts this tag back to RecommendData, so the tag must be set
            // before the button is added to reminderButtons.
            itemHolder.getButton().setTag(recommendData);

            itemHolder.getButton().setOnClickListener(new RecommendClickListener(recommendData));

            reminderButtons.add(itemHolder.getButton());

            // The item was inflated with a null parent, so its XML layout params are dropped and
            // must be given here.
            vsContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * Inflates one TV row. The clock button is visible only for live type 2, but it is tagged,
     * given a listener and added to reminderImages for every type, so refreshTvReminders restyles
     * hidden clocks too.
     */
    public void addTvItem(RecommendData recommendData, int i) {

        if (recommendData != null) {

            View tvItem = inflater.inflate(R.layout.sport_list_tv_item, null);
            TvItemHolder tvItemHolder = new TvItemHolder(tvItem);

            // Unlike the vs row, the title is set as is, without wrapTitle.
            tvItemHolder.getTitleView().setText(recommendData.getTitle());
            if (recommendData.getLiveType() == 1) {
                tvItemHolder.getTagView().setText(
                        context.getResources().getString(R.string.home_live));
                tvItemHolder.getTagView().setTextColor(
                        context.getResources().getColor(R.color.white));
                tvItemHolder.getTagView().setBackgroundResource(
                        R.drawable.live_tvshow_item_tv_bg);
                // Only live rows (type 1) set a white row background; the other types keep the
                // layout's.
                tvItem.setBackgroundColor(context.getResources().getColor(R.color.white));
                tvItemHolder.getClockButton().setVisibility(View.INVISIBLE);
                // Time text is the home_live_time string followed directly by the formatted time.
                tvItemHolder.getTimeView().setText(
                        context.getResources().getString(R.string.home_live_time)
                                + AppUtils2.formatLiveTime(
                                        recommendData.getStartTime(),
                                        recommendData.getEndTime()));

            } else if (recommendData.getLiveType() == 2) {

                tvItemHolder.getTagView().setText(
                        context.getResources().getString(R.string.home_book_tixing));
                tvItemHolder.getTagView().setBackgroundResource(R.drawable.home_sport_tag02);
                tvItemHolder.getTagView().setTextColor(0xffcccccc);
                tvItemHolder.getClockButton().setVisibility(View.VISIBLE);
                tvItemHolder.getTimeView().setText(
                        context.getResources().getString(R.string.home_live_time)
                                + AppUtils2
                                        .formatTimeRange(recommendData.getStartTime(),
                                                recommendData.getEndTime()));

            } else if (recommendData.getLiveType() == 0) {

                tvItemHolder.getTagView().setText(context.getResources().getString(R.string.home_backsee));
                tvItemHolder.getTagView().setTextColor(0xffc3524b);
                tvItemHolder.getTagView().setBackgroundResource(R.drawable.home_sport_tag01);
                tvItemHolder.getClockButton().setVisibility(View.INVISIBLE);
                tvItemHolder.getTimeView().setText(
                        context.getResources().getString(R.string.home_live_time)
                                + AppUtils2
                                        .formatTimeRange(recommendData.getStartTime(),
                                                recommendData.getEndTime()));

            }

            // Clock and row area share one RecommendData; their ids, sport_clock_bt and item_tag,
            // make onClick call refreshTvReminders.
            tvItemHolder.getClockButton().setOnClickListener(
                    new RecommendClickListener(recommendData));
            tvItemHolder.getClockButton().setTag(recommendData);
            tvItemHolder.getTagLayout().setOnClickListener(
                    new RecommendClickListener(recommendData));

            reminderImages.add(tvItemHolder.getClockButton());

            tvContainer.addView(tvItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * Shows each TV clock in the booked or unbooked style, depending on whether MessageDao holds a
     * record with the description and live id that toggleLiveReminder writes. The description must
     * be built exactly as there (start time, the literal 直播：, then the title), or no record will
     * match.
     */
    public void refreshTvReminders() {

        if (reminderImages.size() > 0) {

            for (int i = 0; i < reminderImages.size(); i++) {
                ImageView reminderImage = reminderImages.get(i);

                // Tag set in addTvItem; a clock added without it would give null here and the next
                // line would throw.
                RecommendData recommendData = (RecommendData) reminderImage.getTag();

                String description = recommendData.getStartTime() + "直播："
                        + recommendData.getTitle();
                String contentId = recommendData.getLiveId();

                if (MessageDao.exists(context, description, contentId)) {
                    Logger.debug(logTag, "exit" + description);
                    reminderImage.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.livepaly_btn_down));
                    reminderImage.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.redclock));
                } else {
                    Logger.debug(logTag, "not exit" + description);
                    reminderImage.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.home_sport_clock_bg));
                    reminderImage.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.sport_clock_icon));
                }
            }
        }

    }

    /**
     * Uses the same record lookup as refreshTvReminders, but a button is restyled only when
     * AppUtils2.getLiveStatus returns 2 for its times. For other statuses the text and colours
     * from addVsItem stay, whether or not a record exists.
     */
    public void refreshVsReminders() {

        if (reminderButtons.size() > 0) {

            for (int i = 0; i < reminderButtons.size(); i++) {

                TextView reminderButton = reminderButtons.get(i);
                RecommendData recommendData = (RecommendData) reminderButton.getTag();
                int timesign = AppUtils2.getLiveStatus(recommendData.getStartTime(),
                        recommendData.getEndTime());

                String description = recommendData.getStartTime() + "直播："
                        + recommendData.getTitle();

                String contentId = recommendData.getLiveId();

                if (MessageDao.exists(context, description, contentId)) {
                    Logger.debug(logTag, "exit" + description);

                    if (timesign == 2) {
                        reminderButton.setBackgroundDrawable(context.getResources().getDrawable(
                                R.drawable.livepaly_btn_down));
                        reminderButton.setText("取消预约");
                        reminderButton.setTextColor(context.getResources().getColor(R.color.red));
                    }

                } else {
                    Logger.debug(logTag, "not exit" + description);

                    if (timesign == 2) {
                        reminderButton.setBackgroundDrawable(context.getResources().getDrawable(
                                R.drawable.home_sport_clock_bg));
                        reminderButton.setText(context.getResources().getString(
                                R.string.home_book_tixing));
                        reminderButton.setTextColor(context.getResources()
                                .getColor(R.color.black));
                    }
                }
            }
        }

    }

    /**
     * Shared by every listener of this builder; each click that starts playback overwrites it
     * before reading it.
     */
    private String playLiveId;

    /**
     * One instance per clickable view, each bound to a single RecommendData.
     */
    private class RecommendClickListener implements View.OnClickListener {

        private Bundle extras = null;
        private RecommendData recommendData = null;

        public RecommendClickListener(RecommendData recommendData) {

            extras = AppUtils2.toClickBundle(recommendData);
            this.recommendData = recommendData;
        }

        @Override
        public void onClick(View v) {

            // Type 2 toggles the reminder; every other type starts playback authorisation.
            if (recommendData.getLiveType() == 2) {

                toggleLiveReminder(recommendData);

                // The view id tells which list the tapped row belongs to. An id not listed here
                // still toggles the record but redraws nothing.
                switch (v.getId()) {
                    case R.id.sport_clock_bt:
                    case R.id.item_tag:
                        refreshTvReminders();
                        break;

                    case R.id.itemvs_tag:
                    case R.id.btn_start:
                        refreshVsReminders();
                        break;
                }

            } else {

                // Free live id comes from FreeLiveIdHelper first and falls back to the
                // recommendation's own value when the lookup is empty or contains the text null.
                playLiveId = FreeLiveIdHelper.getFreeLiveId(context, recommendData.getLiveId());

                if (TextUtils.isEmpty(playLiveId) || playLiveId.contains("null")) {
                    playLiveId = recommendData.getFreeliveId();
                }

                // A new bundle per click, so values from an earlier click never carry into this
                // one.
                Bundle extras = new Bundle();
                extras.putString("liveid", recommendData.getLiveId());
                extras.putString("contentId",
                        recommendData.getLiveId());
                extras.putString("productId", recommendData.getProductId());

                // Type 1 sets ptype 3. Type 0 sets ptype 2 plus a pId made of both times through
                // formatProgramTime. Any other type sets no ptype.
                if (recommendData.getLiveType() == 1) {

                    extras.putString("ptype", "3");

                } else if (recommendData.getLiveType() == 0) {

                    extras.putString("ptype", "2");
                    extras.putString("pId",
                            AppUtils2.formatProgramTime(recommendData.getStartTime()) + "-"
                                    +
                                    AppUtils2.formatProgramTime(recommendData.getEndTime()));

                }

                extras.putString("resolution", "1");
                extras.putString("title", recommendData.getTitle());
                extras.putString("liveName", recommendData.getLiveName());
                extras.putString("auth_action",
                        "comment_play_video");
                extras.putBoolean("recommend", true);

                extras.putString("messageName", recommendData.getMessagename());
                extras.putString("lotteryId", recommendData.getLotteryid());
                extras.putString("lotteryName", recommendData.getLotteryname());

                extras.putString("activityId", recommendData.getActivityId());
                extras.putString("activityName", recommendData.getActivityname());

                extras.putString("startTime", recommendData.getStartTime());
                extras.putString("endTime", recommendData.getEndTime());

                // Only a type 1 item (ptype 3) with a usable free live id puts that id into the
                // bundle and uses the two-argument PlayAuth. Otherwise the four-argument form
                // receives playLiveId as found, which may be empty or null, plus an empty string.
                if (!TextUtils.isEmpty(playLiveId) && !playLiveId.contains("null") && "3".equalsIgnoreCase(extras.getString("ptype"))) {

                    extras.putString("freeliveId", playLiveId);
                    AuthAsyncTask.PlayAuth(context, extras);

                } else {
                    AuthAsyncTask.PlayAuth(context, extras, playLiveId, "");
                }

            }
        }

    }

    /**
     * Looks up each child view of a vs row on first request and caches it, so later calls skip
     * findViewById. The row must contain these ids; otherwise a getter returns null and its caller
     * throws.
     */
    private class VsItemHolder {

        TextView title;
        TextView name1;
        MyImageView image1;
        TextView name2;
        MyImageView image2;
        TextView time;
        TextView button;

        LinearLayout tagLayout;

        View itemView;

        public LinearLayout getTagLayout() {
            if (tagLayout == null) {
                tagLayout = (LinearLayout) itemView.findViewById(R.id.itemvs_tag);
            }
            return tagLayout;
        }

        public VsItemHolder(View itemView) {
            this.itemView = itemView;
        }

        public MyImageView getImage2() {
            if (image2 == null) {
                image2 = (MyImageView) itemView.findViewById(R.id.sport_name2);
            }
            return image2;
        }

        public MyImageView getImage1() {
            if (image1 == null) {
                image1 = (MyImageView) itemView.findViewById(R.id.sport_name1);
            }
            return image1;
        }

        public TextView getTitle() {
            if (title == null) {
                title = (TextView) itemView.findViewById(R.id.vs_title);
            }
            return title;
        }

        public TextView getName1() {
            if (name1 == null) {
                name1 = (TextView) itemView.findViewById(R.id.vs_name1);
            }
            return name1;
        }

        public TextView getTime2() {
            if (time == null) {
                time = (TextView) itemView.findViewById(R.id.vs_time);
            }
            return time;
        }

        public TextView getButton() {
            if (button == null) {
                button = (TextView) itemView
                        .findViewById(R.id.btn_start);
            }
            return button;
        }

        public TextView getName2() {
            if (name2 == null) {
                name2 = (TextView) itemView.findViewById(R.id.vs_name2);
            }
            return name2;
        }

    };

    /**
     * Same lazy, cached lookup as VsItemHolder, for the views of a TV row.
     */
    private class TvItemHolder {

        LinearLayout tagLayout;

        View itemView;

        public LinearLayout getTagLayout() {
            if (tagLayout == null) {
                tagLayout = (LinearLayout) itemView.findViewById(R.id.item_tag);
            }
            return tagLayout;
        }

        TextView tagView;
        TextView title;
        ImageView clockButton;
        TextView time;

        public TvItemHolder(View itemView) {
            this.itemView = itemView;
        }

        public TextView getTagView() {
            if (tagView == null) {
                tagView = (TextView) itemView.findViewById(R.id.tv_image);
            }
            return tagView;
        }

        public TextView getTitleView() {
            if (title == null) {
                title = (TextView) itemView.findViewById(R.id.tv_video_title);
            }
            return title;
        }

        public ImageView getClockButton() {
            if (clockButton == null) {
                clockButton = (ImageView) itemView.findViewById(R.id.sport_clock_bt);
            }
            return clockButton;
        }

        public TextView getTimeView() {
            if (time == null) {
                time = (TextView) itemView.findViewById(R.id.tv_video_time);
            }
            return time;
        }

    }

    /**
     * Adds or removes the reminder for one recommendation. It builds a JSON message, turns it into
     * a MessageBean, then checks MessageDao for a record keyed by the start time, 直播：, the title
     * and the live id. If a record exists, its alarm and the record are removed; otherwise a
     * record is stored and the message goes to NotifyMessageHandler. Either path broadcasts
     * com.zalvafen.tyikan.order.live when it makes a change.
     */
    private void toggleLiveReminder(final RecommendData recommendData) {

        JSONObject myJsonObject = new JSONObject();

        String description = recommendData.getStartTime() + "直播："
                + recommendData.getTitle();

        try {
            // Fills a missing live name once from FreeLiveIdHelper and writes it back into the
            // shared RecommendData, so later clicks reuse it. A null lookup becomes an empty
            // string, so the title below never contains the word null.
            if (recommendData.getLiveName() == null) {
                String liveName = FreeLiveIdHelper.getLiveTitle(context,
                        recommendData.getLiveId());
                recommendData.setLiveName(liveName == null ? "" : liveName);
            }
            myJsonObject.putOpt("type", "2");
            myJsonObject.putOpt("title",
                    "直播提醒：" + recommendData.getLiveName() + " - " + recommendData.getTitle());

            myJsonObject.putOpt("time", System.currentTimeMillis());
            myJsonObject.putOpt("contentId",
                    recommendData.getLiveId());
            myJsonObject.putOpt("description", description);

            myJsonObject.putOpt("live_title", recommendData.getTitle());
            myJsonObject.putOpt("productId", recommendData.getProductId());
            myJsonObject.putOpt("startTime", recommendData.getStartTime());
            myJsonObject.putOpt("endTime", recommendData.getEndTime());

        } catch (JSONException e) {
        }

        String contentid = recommendData.getLiveId();

        // msg.obj carries the JSON text: it is parsed here and later delivered to
        // NotifyMessageHandler.
        Message msg = new Message();
        // 3 is NotifyMessageHandler's live reminder: it sets the alarm.
        msg.what = 3;
        msg.obj = myJsonObject.toString();

        // 解析消息结构
        MessageBean messageBean = null;
        try {
            // Round-tripping through JSON gives a MessageBean with the same description and
            // contentId used as the record key. A parse failure is only logged, and the method
            // then returns with nothing changed.
            messageBean = JsonParser.getInstance().fromJson((String) msg.obj, MessageBean.class);
        } catch (ApiException e) {
            Logger.error(logTag, e.getMessage());
        }

        if (messageBean == null) {
            return;
        }

        // 取消预约
        if (MessageDao.exists(context, description, contentid)) {
            new MessageDialog(context).showToast("取消直播提醒：\"" + recommendData.getTitle() + "\"成功!",
                    Toast.LENGTH_LONG);
            // 取消提醒
            Intent intent = new Intent(context, NotifyCallAlarm.class);
            // For AlarmManager.cancel to find the alarm, this intent must match the one used when
            // the alarm was set: same target class, action and request code. Extras are ignored in
            // that match.
            intent.putExtra("loginform", logTag);
            intent.putExtra("obj", messageBean);
            intent.setAction("com.zalvafen.tyikan.NotifyHandlerProvider");

            // The record id stored at booking time doubles as the PendingIntent request code.
            String cancletLiveRemindBar =
                    MessageDao.findId(context, messageBean.getDescription(),
                            messageBean.getContentId());

            Logger.warn(logTag, "cancletLiveRemindBar" + cancletLiveRemindBar);
            // An empty id, or one containing null, means there is no alarm to cancel, and then
            // nothing is deleted or broadcast. parseInt needs a numeric id and throws
            // NumberFormatException on anything else.
            if (!TextUtils.isEmpty(cancletLiveRemindBar) && !cancletLiveRemindBar.contains("null")) {
                PendingIntent in =
                        PendingIntent.getBroadcast(context,
                                Integer.parseInt(cancletLiveRemindBar), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmmgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                alarmmgr.cancel(in);
                // The record is deleted after its alarm is cancelled, so the next refresh shows
                // the unbooked style.
                MessageDao.delete(context, cancletLiveRemindBar);

                // Tells other receivers that the booking list changed.
                Intent indent = new Intent("com.zalvafen.tyikan.order.live");
                context.sendBroadcast(indent);

                Logger.debug(logTag, "count-->" + cancletLiveRemindBar);
            }
        } else {
            // 预约

            long btime = 0;
            try {
                // The start time must match yyyy-MM-dd HH:mm:ss and is read in the device's
                // default time zone. A mismatch shows a toast and returns without storing
                // anything.
                btime =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                recommendData.getStartTime())
                                .getTime();
            } catch (ParseException e) {
                new MessageDialog(context).showToast(recommendData.getStartTime() + " 解析异常!",
                        Toast.LENGTH_SHORT);
                return;
            }

            // 判断时间是否已过
            if (btime >= System.currentTimeMillis()) {

                // 创建一个新的任务id
                final int count = MessageDao.getMaxId(context) + 1;
                // The new id is the current maximum plus one. It is set on the bean before insert
                // so the cancel branch can read it back through findId.
                messageBean.setId(count);
                MessageDao.insert(context, messageBean);
                // For example, a start parsed as 10,000,000 ms gives a trigger of 9,820,000 ms.
                // The check above compares the start, not this trigger, with now, so a show
                // starting within three minutes gets a trigger time that has already passed.
                long triggerAtTime = btime - 180000; // 提前3分钟提示

                Logger.info(logTag, "Live warning delay time : "
                        + triggerAtTime);

                // NotifyMessageHandler gets the trigger time and the message with zero delay. The
                // record is already inserted, so an immediate refresh shows the item as booked.
                new NotifyMessageHandler(context, triggerAtTime).sendMessageDelayed(msg, 0);

                Logger.info(logTag, "Live warning: " + myJsonObject.toString());

                Intent indent = new Intent("com.zalvafen.tyikan.order.live");
                context.sendBroadcast(indent);
                new MessageDialog(context).showToast(
                        "添加直播提醒：\"" + recommendData.getTitle() + "\"成功!"
                                + "请至“个人中心-我的消息”中查看直播提醒信息。",
                        Toast.LENGTH_LONG);
            }

        }
    }

    /*
     * 标题最多取5个字符，每个字符换行显示，超出部分以"..."结尾
     */
    public String wrapTitle(String title) {

        // For example, abcdefg becomes a, b, c, d and e on five lines, with ... directly after e;
        // abc becomes three lines with no dots; an empty or null title gives just .... Length
        // counts UTF-16 chars, so a character outside the Basic Multilingual Plane can be split at
        // the fifth position.
        String temp = "";

        String name;

        if (TextUtils.isEmpty(title)) {
            name = "...";
        } else {

            if (title.length() > 5) {
                temp = title.substring(0, 5);
            } else {
                temp = title;
            }

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < temp.length(); i++) {
                // The last kept character gets no newline, so the dots follow it on the same line.
                if (i == temp.length() - 1) {
                    sb.append(temp.charAt(i));
                } else {
                    sb.append(temp.charAt(i) + "\n");
                }
            }

            // A title of exactly five characters keeps all of them and gets no dots.
            if (title.length() > 5) {
                name = sb.toString() + "...";
            } else {
                name = sb.toString();
            }
        }
        return name;
    }

}
