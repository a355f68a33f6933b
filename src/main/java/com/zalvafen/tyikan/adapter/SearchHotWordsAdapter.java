/*
 * Shows hot search words and searches for one when it is tapped. A tap first saves the keyword to
 * search history through HistoryProvider. It then builds the same page 1, size 20 search bundle as
 * the history list and sets the host SearchActivity's searchText. Finally it clears that
 * activity's input and calls its showResult. The context must be a SearchActivity.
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
import com.zalvafen.tyikan.beans.HotWordInfo;
import com.zalvafen.tyikan.database.HistoryProvider;

import java.util.List;

import org.json.JSONException;

public class SearchHotWordsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<HotWordInfo> hotWords;
    private EditText searchInput;
    private static String TAG = "SearchGridViewAdapter";
    public String productId = "0";
    private Context context;

    public SearchHotWordsAdapter(Context context, List<HotWordInfo> hotWords, EditText etSearch) {
        inflater = LayoutInflater.from(context);
        this.hotWords = hotWords;
        this.searchInput = etSearch;
        this.context = context;
    }

    public int getCount() {
        return hotWords.size();
    }

    public Object getItem(int position) {
        return hotWords.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final HotWordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_hotwords_item, null);
            holder = new HotWordViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_hot_words_item);
            convertView.setTag(holder);
        } else {
            holder = (HotWordViewHolder) convertView.getTag();
        }
        // The keyword is read at bind time and captured by the listener, so a tap searches for the
        // word this row showed when it was bound.
        final HotWordInfo infos = hotWords.get(position);
        final String keyword = infos.getKeyword();
        holder.titleView.setText(keyword);

        final Bundle bundle = new Bundle();
        holder.titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A JSONException while saving history is only printed; the search still runs.
                try {
                    // 保存搜索记录
                    HistoryProvider.saveHistory(context, keyword);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                bundle.putInt("pno", 1);
                bundle.putInt("psize", 20);
                bundle.putString("keyword", keyword);
                productId = ((SearchActivity) context).productId;
                ((SearchActivity) context).searchText = keyword;
                ((SearchActivity) context).searchInput.setText("");
                // Unlike the history list, no 0 default is put first, so an empty activity product
                // id leaves productId out of the bundle.
                if (!TextUtils.isEmpty(productId)) {
                    bundle.putString("productId", productId);
                }
                ((SearchActivity) context).showResult(bundle);

            }
        });

        return convertView;
    }

    private class HotWordViewHolder {
        TextView titleView;
    }
}
