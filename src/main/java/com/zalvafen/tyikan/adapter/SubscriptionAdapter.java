/*
 * Lists SubscriptionBean rows, each with an image, name, description, subscriber count and an
 * action button. A bean type of 0 gives the button the unsubscribe label and black background, and
 * any other type gives the subscribe label and orange background. Each button carries its row
 * index as a tag. Its click handler uses that index to fetch the bean from the current list and
 * passes the bean's type and the bean to SubscriptionActivity.toggleSubscription. setSubscriptions
 * swaps the list and refreshes.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SubscriptionActivity;
import com.zalvafen.tyikan.beans.SubscriptionBean;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {
    public static final String TAG = SubscriptionAdapter.class.getSimpleName();

    private Context context;
    private List<SubscriptionBean> subscriptions;

    /**
     * Starts with no list, so the count is 0 until setSubscriptions is called.
     */
    public SubscriptionAdapter(Context context) {
        this(context, null);
    }

    public SubscriptionAdapter(Context context, List<SubscriptionBean> subscriptions) {
        this.context = context;
        this.subscriptions = subscriptions;
    }

    public void setSubscriptions(List<SubscriptionBean> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == subscriptions ? 0 : subscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        // Null list and out-of-range positions return null instead of throwing.
        if (null == subscriptions || position < 0 || position >= subscriptions.size()) {
            return null;
        }
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        SubscriptionHolder viewHolder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item, null);
            viewHolder = new SubscriptionHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubscriptionHolder) convertView.getTag();
        }

        // getView reads the bean without a null check, so list entries must be non-null.
        SubscriptionBean subscription = subscriptions.get(index);

        viewHolder.getImage().setImage(subscription.getImgPath());
        viewHolder.getTitle().setText(subscription.getProductName());
        viewHolder.getIntro().setText("介绍：" + subscription.getDescription());
        viewHolder.getTimes().setText("已订阅人数：" + subscription.getSubtoal() + "人");
        // The index tag is rewritten on every bind, so a recycled button refers to the row now
        // shown.
        viewHolder.getAction().setTag(index);// 用于按钮点击事件
        // Only type 0 takes the unsubscribe look. Any other value, not just 1, takes the subscribe
        // look.
        if (subscription.getType() == 0) {// 已订阅
            viewHolder.getAction().setText(R.string.subscription_deorder);
            viewHolder.getAction().setBackgroundResource(R.drawable.btn_black_round_bg);
        } else {// 未订阅
            viewHolder.getAction().setText(R.string.subscription_order);
            viewHolder.getAction().setBackgroundResource(R.drawable.btn_orange_round_bg);
        }

        return convertView;
    }

    /**
     * 内部ViewHolder
     */
    class SubscriptionHolder {
        /**
         * The row view is kept so bindViews can find its children.
         */
        private View itemView;

        private MyImageView image;
        private TextView title;
        private TextView intro;
        private TextView times;
        private Button action;

        public SubscriptionHolder(View itemView) {
            this.itemView = itemView;

            bindViews();
        }

        private void bindViews() {
            image = (MyImageView) itemView.findViewById(R.id.subscription_img);
            title = (TextView) itemView.findViewById(R.id.subscription_title);
            intro = (TextView) itemView.findViewById(R.id.subscription_intro);
            times = (TextView) itemView.findViewById(R.id.subscription_times);
            action = (Button) itemView.findViewById(R.id.subscription_action);
            // The listener is attached once per holder and reads the index tag when clicked. The
            // bean therefore comes from whatever list is current at click time. The cast throws
            // ClassCastException unless context is a SubscriptionActivity.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();// 点击事件，需要定位到是哪个订阅
                    SubscriptionBean subscription = subscriptions.get(position);

                    ((SubscriptionActivity) context).toggleSubscription(subscription.getType(), subscription);
                }
            });

        }

        public MyImageView getImage() {
            return image;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getIntro() {
            return intro;
        }

        public TextView getTimes() {
            return times;
        }

        public Button getAction() {
            return action;
        }
    }
}
