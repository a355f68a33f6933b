/*
 * Shows previously searched keywords and runs the search again when one is tapped. Each tap fills
 * a Bundle with page 1, page size 20, the keyword and a product id. It then copies the keyword
 * into the host SearchActivity's searchText, clears that activity's input box and calls
 * showResult. The context passed in must be a SearchActivity, because the click handler casts it.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SearchActivity;

import java.util.LinkedList;

public class SearchHistoryAdapter extends BaseAdapter {
    public static final String TAG = SearchHistoryAdapter.class.getSimpleName();
    private LayoutInflater inflater = null;
    private EditText searchInput;
    private LinkedList<String> historyList;
    /**
     * Overwritten with the activity's product id on every tap.
     */
    public String productId = "0";
    private Context context;

    public SearchHistoryAdapter(Context context, LinkedList<String> historyList, EditText etSeach) {
        inflater = LayoutInflater.from(context);
        this.historyList = historyList;
        this.context = context;
        this.searchInput = etSeach;
    }

    public int getCount() {
        // historyList must not be null. The count follows its current size, so a caller that
        // changes the list must call notifyDataSetChanged.
        return historyList.size();
    }

    public Object getItem(int position) {
        return historyList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final HistoryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_history_item, null);
            holder = new HistoryViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_history_title);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        final String keyword = historyList.get(position);

        holder.titleView.setText(keyword);
        // One Bundle is made per bound row and reused by repeated taps; each tap overwrites the
        // same keys.
        final Bundle bundle = new Bundle();
        holder.titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bundle.putInt("pno", 1);
                bundle.putInt("psize", 20);
                bundle.putString("keyword", keyword);
                // The product id defaults to 0 and is replaced only when the activity holds a
                // non-empty one.
                bundle.putString("productId", "0");
                productId = ((SearchActivity) context).productId;
                ((SearchActivity) context).searchText = keyword;
                ((SearchActivity) context).searchInput.setText("");
                if (!TextUtils.isEmpty(productId)) {
                    bundle.putString("productId", productId);
                }
                ((SearchActivity) context).showResult(bundle);
            }
        });

        return convertView;
    }

    private class HistoryViewHolder {
        TextView titleView;
    }

}
