/*
 * Binds a list of message beans into rows that show a title, a status icon, and either a play
 * button or a selection checkbox. The shared editState flag, set by setEditState, decides which of
 * the two controls a row shows. Each getView call reuses the MessageViewHolder attached to the row
 * view and rewires the checkbox and play-button listeners to the current bean. It then picks one
 * of two layouts: a live-status block with an optional countdown for live items and for type-0
 * items with click type 12, or a plain time-and-description block for the rest. Pressing play
 * sends a push report on a background thread and hands a Bundle to
 * RecommendViewUtil.dealWithClickType to open the content, and buildCountdownViews turns the
 * milliseconds left before the start time into the countdown row.
 */
package com.zalvafen.tyikan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    public final static String TAG = MessageListAdapter.class.getSimpleName();

    private Context context;
    /**
     * Backing list, which may be null; getCount and getItem check for null, and getView is only
     * asked for positions below getCount, so it never sees a null list.
     */
    private List<MessageBean> messages;
    // 0：正常状态，1：编辑状态
    private int editState = 0;

    public MessageListAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.messages = messages;

    }

    /**
     * Starts with no data; getCount reports 0 until setMessages supplies a list.
     */
    public MessageListAdapter(Context context) {
        this(context, null);
    }


    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * appear on the next redraw; notifyDataSetChanged makes the rows rebind.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * 设置状态编辑状态
     *
     * @param state 0 为正常状态，1 为编辑状态。
     */
    public void setEditState(int state) {
        // The log reads the old value before the assignment, so it shows the previous and new
        // state; any value other than 0 is logged as edit, while getView treats only 1 as edit
        // mode.
        Logger.info(TAG, "Messages statue change " + (this.editState == 0 ? "normal" : "edit") + " to " + (state == 0 ? "normal" : "edit"));
        this.editState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == messages ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or an out-of-range position, e.g.
        // position 5 in a five-item list.
        return null == messages || position < 0 || messages.size() <= position ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }
    /**
     * Millisecond lengths used by buildCountdownViews; the int product 86,400,000 fits in an int
     * before it is widened to long.
     */
    private long DAY_MILLIS  = 1000 * 60 * 60 * 24;
    private long HOUR_MILLIS = 1000 * 60 * 60;
    private long MINUTE_MILLIS = 1000 * 60;
    private long SECOND_MILLIS = 1000;

    /**
     * Gains one holder each time a row view is inflated; recycled rows add nothing, so its size
     * equals the number of row views created.
     */
    List<MessageViewHolder> holders = new ArrayList<MessageViewHolder>();

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mesage_item, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        final MessageBean bean = messages.get(position);
        // The listener is replaced before setChecked so that restoring the checked state on a
        // recycled row writes into this row's bean; if the previous listener were still attached,
        // setChecked would change the selection flag of the bean the view showed before.
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looks up the bean by position at click time and stores the choice on the bean
                // itself, so the selection survives scrolling and view reuse.
                messages.get(position).isSelected = isChecked;
            }
        });
        holder.getCheckBox().setChecked(bean.isSelected);

        holder.getPlayButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent on a separate thread so the click handler does not wait for
                // it; an ApiException is only logged, and the navigation below runs whatever the
                // report's outcome.
                if (bean != null && bean.getPushId() != null) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Logger.debug(TAG, "msg.getPushID()=" + bean.getPushId());
                                String json = new ApiClient(context).pushReport(context, bean.getPushId());
                                Logger.debug(TAG, "pushReport--json=" + json);
                            } catch (ApiException e) {
                                Logger.error(TAG, "pushReport erroe=" + e.getMessage());
                            }
                        }
                    }).start();
                }
                // Type is compared as text through string concatenation. Type 0 passes the bean's
                // own click type and parameter with liveType fixed at 2. Type 2 uses click type 0,
                // parameter "1", and a liveType computed from the start and end times. Any other
                // type opens nothing after the report.
                if("0".equals(bean.getType()+"")){
                    //点播
                    Bundle bundle = new Bundle();
                    bundle.putInt("clickType", bean.getClickType());
                    bundle.putString("clickParam", bean.getClickParam());
                    bundle.putString("contentId", bean.getContentId());
                    bundle.putString("productId", bean.getProductId());
                    bundle.putString("title", bean.getTitle());
                    bundle.putString("liveName", bean.getLive_title());
                    bundle.putInt("liveType", 2);
                    bundle.putString("startTime", bean.getStartTime());
                    bundle.putString("endTime", bean.getEndTime());
                    RecommendViewUtil.dealWithClickType(context, bundle);

                }else if("2".equals(bean.getType()+"")){
                    //直播类型
                    int liveType = AppUtils2.getLiveStatus(bean.getStartTime(), bean.getEndTime());
                    Bundle bundle = new Bundle();
                    bundle.putInt("clickType", 0);
                    bundle.putString("clickParam", "1");
                    bundle.putString("contentId", bean.getContentId());
                    bundle.putString("productId", bean.getProductId());
                    bundle.putString("title", bean.getTitle());
                    bundle.putString("liveName", bean.getLive_title());
                    bundle.putString("startTime", bean.getStartTime());
                    bundle.putString("endTime", bean.getEndTime());
                    bundle.putInt("liveType", liveType);
                    RecommendViewUtil.dealWithClickType(context, bundle);
                }



            }
        });
        // For live items (type 2) the title is cut after its first hyphen, e.g. "Sports-Final"
        // becomes "Final"; without a hyphen indexOf returns -1, so substring(0) keeps the whole
        // title.
        String str;
        if (bean.getType() == 2) {
            String temp = bean.getTitle();
            str = temp.substring(bean.getTitle().indexOf("-") + 1);
        } else {
            str = bean.getTitle();
        }
        holder.getTitle().setText(str);
        holder.getTitle().setTextColor(Color.BLACK);
        // Edit mode shows the checkbox in place of the play button; the status handling below may
        // hide the play button again, so this only sets the default.
        if (1 == editState) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            holder.getPlayButton().setVisibility(View.GONE);
        } else {
            holder.getPlayButton().setVisibility(View.VISIBLE);
            holder.getCheckBox().setVisibility(View.GONE);
        }
        // Live items and type-0 items with click type 12 get the status block; removeAllViews
        // clears countdown views left on a recycled row, because the upcoming case adds new ones
        // on every bind.
        if ((bean.getType() == 0 && bean.getClickType() == 12) || bean.getType() == 2) {
            holder.getDateLayout().setVisibility(View.VISIBLE);
            holder.getSubscribeDescription().setVisibility(View.GONE);
            holder.getDateLayout().removeAllViews();
            Logger.error("MessageListAdapter",position+"=========="+AppUtils2.getLiveStatus(bean.getStartTime(), bean.getEndTime()));
            // AppUtils2.getLiveStatus maps the start and end times to a status code; codes 0, 1
            // and 2 each get their own layout, and any other value falls to default.
            switch (AppUtils2.getLiveStatus(bean.getStartTime(), bean.getEndTime())) {
                case 0://过期
                    holder.getImage().setImageResource(R.drawable.message_unlive);
                    holder.statusText.setText("");
                    // An expired item keeps play available outside edit mode and shows the bean's
                    // time instead of a countdown.
                    holder.getPlayButton().setVisibility(1 == editState ? View.GONE : View.VISIBLE);
                    holder.getSubscribeDate().setVisibility(View.VISIBLE);
                    holder.getSubscribeDate().setText(bean.getTime());
                    holder.getSubscribeDescription().setVisibility(View.GONE);
                    holder.getDateLayout().setVisibility(View.GONE);
                    break;
                case 1://直播中
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                    holder.statusText.setTextSize(10);
                    holder.getSubscribeDescription().setVisibility(View.GONE);
                    holder.getSubscribeDate().setVisibility(View.GONE);
                    holder.statusText.setText("直播中");
                    holder.getImage().setImageResource(R.drawable.message_live);
                    holder.getDateLayout().setVisibility(View.GONE);
                    break;
                case 2://预告
                    // The start time must match the pattern "yyyy-MM-dd HH:mm:ss"; subtracting the
                    // current time gives the milliseconds left, which the countdown splits into
                    // units.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        long l = df.parse(bean.getStartTime()).getTime() - System.currentTimeMillis();
                        TextView[] textView = buildCountdownViews(l);
                        if(textView != null) {
                            for (int i = 0; i < textView.length; i++) {
                                holder.getDateLayout().addView(textView[i]);
                            }
                        }
                        holder.statusText.setText("");
                        holder.getImage().setImageResource(R.drawable.message_unlive);
                        holder.getSubscribeDescription().setVisibility(View.GONE);
                        holder.getSubscribeDate().setVisibility(View.GONE);
                        holder.getPlayButton().setVisibility(View.GONE);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                // An unrecognised status hides both the play button and the countdown.
                default:
                    holder.statusText.setText("");
                    holder.getImage().setImageResource(R.drawable.message_unlive);
                    holder.getPlayButton().setVisibility(View.GONE);
                    holder.getDateLayout().setVisibility(View.GONE);
                    break;
            }
        } else {
            // Rows outside the status block show the bean's time and description; only type 0
            // keeps the play button, and every other type hides it.
            if(bean.getType() != 2) {
                if (bean.getType() != 0) {
                    holder.getPlayButton().setVisibility(View.GONE);
                }
                holder.getSubscribeDescription().setVisibility(View.VISIBLE);
                holder.getSubscribeDate().setVisibility(View.VISIBLE);
                holder.getSubscribeDate().setText(bean.getTime());
                holder.getSubscribeDescription().setText(bean.getDescription());
                holder.statusText.setText("");
                holder.getImage().setImageResource(R.drawable.message_unlive);
                holder.getDateLayout().setVisibility(View.GONE);
            }else{
                holder.statusText.setText("");
                holder.getImage().setImageResource(R.drawable.message_unlive);
                holder.getPlayButton().setVisibility(View.GONE);
                holder.getDateLayout().setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Looks up each child view once, when the row is inflated, so rebinding reads fields instead
     * of searching the view tree.
     */
    class MessageViewHolder {
        private ImageView image;
        private TextView title;
        private CheckBox checkBox;
        private Button playButton;
        private TextView subscribeDate;
        private TextView subscribeDescription;
        private LinearLayout dateLayout;
        private LinearLayout subscribeLayout;
        private TextView statusText;
        private View itemView;

        public MessageViewHolder(View view) {
            itemView = view;
            initViews();
        }

        private void initViews() {
            image = (ImageView) itemView.findViewById(R.id.message_img);
            title = (TextView) itemView.findViewById(R.id.message_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.meeesage_ck);
            playButton = (Button) itemView.findViewById(R.id.btn_play);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.message_date_linearlayout);
            subscribeLayout = (LinearLayout) itemView.findViewById(R.id.message_subscribe_linearLayout);
            subscribeDescription = (TextView) itemView.findViewById(R.id.message_subscribe_description);
            subscribeDate = (TextView) itemView.findViewById(R.id.message_subscribe_date);
            statusText = (TextView) itemView.findViewById(R.id.tv_stauts);
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getTitle() {
            return title;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public Button getPlayButton() {
            return playButton;
        }

        public LinearLayout getDateLayout() {
            return dateLayout;
        }

        public TextView getSubscribeDescription() {
            return subscribeDescription;
        }

        public TextView getSubscribeDate() {
            return subscribeDate;
        }
    }

    //countdown

    private TextView[] buildCountdownViews(long l) {
        // Splits the remaining milliseconds into days, hours, minutes and seconds, then builds a
        // leading label followed by a value view and a unit view for each unit, starting from the
        // largest non-zero unit; it returns null only when l is exactly 0.
        TextView[] textViews = null;
        if(l == 0) {
            return textViews;
        }
        // Each smaller unit subtracts the larger units already taken. For example, l = 90,061,000
        // gives day 1, then (90,061,000 − 86,400,000) / 3,600,000 = 1 hour, 61,000 / 60,000 = 1
        // minute, and 1,000 / 1,000 = 1 second.
        Long day = 0L, hour = 0L, minute = 0L, second = 0L;
        if(l > DAY_MILLIS) {
            day = l/DAY_MILLIS;
        }
        if(l > HOUR_MILLIS) {
            hour = (l - day*DAY_MILLIS)/HOUR_MILLIS;
        }
        if(l > MINUTE_MILLIS) {
            minute = (l - day*DAY_MILLIS - hour*HOUR_MILLIS)/MINUTE_MILLIS;
        }
        if(l > SECOND_MILLIS) {
            second = (l - day*DAY_MILLIS - hour*HOUR_MILLIS - minute*MINUTE_MILLIS)/SECOND_MILLIS;
        }
        // The array size follows the largest unit: 9 views with days, 7 with hours, 5 with
        // minutes, and 3 with seconds only. Smaller units are still shown when they are zero, so 1
        // day 0 h 5 min 0 s shows all four values.
        if(day > 0) {
            textViews = new TextView[9];
            // Every view starts grey at text size 10; the value views are then given the time
            // background and white text, while the label and unit views stay grey.
            for (int i = 0; i < textViews.length; i++) {
                textViews[i] = new TextView(context);
                textViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViews[i].setTextSize(10);
                textViews[i].setTextColor(context.getResources().getColor(R.color.grey));
            }
            textViews[0].setText("距离直播还有");
            textViews[1].setBackgroundResource(R.drawable.message_time);
            textViews[1].setText(String.valueOf(day));
            textViews[1].setTextColor(context.getResources().getColor(R.color.white));
            textViews[2].setText(R.string.message_notification_day);
            textViews[3].setBackgroundResource(R.drawable.message_time);
            textViews[3].setText(String.valueOf(hour));
            textViews[3].setTextColor(context.getResources().getColor(R.color.white));
            textViews[4].setText(R.string.message_notification_hour);
            textViews[5].setText(String.valueOf(minute));
            textViews[5].setBackgroundResource(R.drawable.message_time);
            textViews[5].setTextColor(context.getResources().getColor(R.color.white));
            textViews[6].setText(R.string.message_notification_minute);
            textViews[7].setText(String.valueOf(second));
            textViews[7].setBackgroundResource(R.drawable.message_time);
            textViews[7].setTextColor(context.getResources().getColor(R.color.white));
            textViews[8].setText(R.string.message_notification_second);
        } else if(hour > 0) {
            textViews = new TextView[7];
            for (int i = 0; i < textViews.length; i++) {
                textViews[i] = new TextView(context);
                textViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViews[i].setTextSize(10);
                textViews[i].setTextColor(context.getResources().getColor(R.color.grey));
            }
            textViews[0].setText("距离直播还有");
            textViews[1].setBackgroundResource(R.drawable.message_time);
            textViews[1].setText(String.valueOf(hour));
            textViews[1].setTextColor(context.getResources().getColor(R.color.white));
            textViews[2].setText(R.string.message_notification_hour);
            textViews[3].setText(String.valueOf(minute));
            textViews[3].setBackgroundResource(R.drawable.message_time);
            textViews[3].setTextColor(context.getResources().getColor(R.color.white));
            textViews[4].setText(R.string.message_notification_minute);
            textViews[5].setText(String.valueOf(second));
            textViews[5].setBackgroundResource(R.drawable.message_time);
            textViews[5].setTextColor(context.getResources().getColor(R.color.white));
            textViews[6].setText(R.string.message_notification_second);
        } else if(minute > 0) {
            textViews = new TextView[5];
            for (int i = 0; i < textViews.length; i++) {
                textViews[i] = new TextView(context);
                textViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViews[i].setTextSize(10);
                textViews[i].setTextColor(context.getResources().getColor(R.color.grey));
            }
            textViews[0].setText("距离直播还有");
            textViews[1].setBackgroundResource(R.drawable.message_time);
            textViews[1].setText(String.valueOf(minute));
            textViews[1].setTextColor(context.getResources().getColor(R.color.white));
            textViews[2].setText(R.string.message_notification_minute);
            textViews[3].setText(String.valueOf(second));
            textViews[3].setBackgroundResource(R.drawable.message_time);
            textViews[3].setTextColor(context.getResources().getColor(R.color.white));
            textViews[4].setText(R.string.message_notification_second);
        } else {
            // Reached when less than a minute remains, including a negative l, which passes no
            // threshold and leaves second at 0.
            textViews = new TextView[3];
            for (int i = 0; i < textViews.length; i++) {
                textViews[i] = new TextView(context);
                textViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViews[i].setTextSize(10);
                textViews[i].setTextColor(context.getResources().getColor(R.color.grey));
            }
            textViews[0].setText("距离直播还有");
            textViews[1].setBackgroundResource(R.drawable.message_time);
            textViews[1].setText(String.valueOf(second));
            textViews[1].setTextColor(context.getResources().getColor(R.color.white));
            textViews[2].setText(R.string.message_notification_second);
        }
        return textViews;
    }
}
