/*
 * Shows the items returned for the video given to setVideoItem in a ViewPager, with one dot per
 * page below it; pageCount assumes six items per page. onCreateView keeps rootView and starts
 * loadItems on a background thread. After parsing, loadItems signals updateHandler, which runs
 * setupViews and then updateDots on the handler's thread. That order is required, because
 * setupViews binds pager and organBox and computes pageCount, and updateDots uses all three. The
 * parsed list is also handed to the host activity, which must be a VideoDetailNewActivity.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.view.adapter.VDListFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VDListFragment extends Fragment
{
    public static final String TAG = VDListFragment.class.getSimpleName();
    private ViewPager pager;
    private LinearLayout organBox;// 下方小圆点所在的父布局
    /**
     * Filled by the loader thread before the handler is signalled, then read by setupViews and the
     * adapter.
     */
    private List<VideoDetailItem> items = new ArrayList<VideoDetailItem>();
    private int pageCount;
    private VideoDetailItem videoItem;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_vd_list, parent, false);
        loadItems();
        return rootView;
    }

    /**
     * Sizes the pager from the item count, in units scaled by AppUtils2.getDensity. Several pages
     * get a fixed 338. One page gets 80, plus 50 for each item after the first, plus 2/1.5 per
     * item. Example: 3 items give 80 + 100 + 4 = 184, and 6 items give 80 + 250 + 8 = 338, the
     * same as the multi-page height. With no items, pageCount is 0, the height stays 0, and the
     * pager and dots are hidden.
     */
    private void setupViews(View rootView)
    {
        pager = (ViewPager) rootView.findViewById(R.id.fragment_vd_list_vp);
        organBox = (LinearLayout) rootView.findViewById(R.id.fragment_vd_list_dot);

        // Ceiling of size / 6: 13 items give 2 + 1 = 3 pages.
        pageCount = items.size() / 6 + (items.size() % 6 == 0 ? 0 : 1);
        int pagerHeight = 0;
        if (pageCount > 1)
        {
            pagerHeight = (int) (AppUtils2.getDensity(getActivity()) * 338.0);
        }
        else if (pageCount == 1)
        {
            // items.size() * 2 is an int before the division by 1.5, so 1 item gives 80 + 0 + 1.33
            // before scaling.
            pagerHeight = (int) (AppUtils2.getDensity(getActivity()) * (80 + (items.size() - 1) * 50 + items.size() * 2 / 1.5d));
        }

        if (pagerHeight == 0)
        {
            pager.setVisibility(View.GONE);
            organBox.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight);
            pager.setLayoutParams(params);
        }

        // The adapter and page listener are set only when there is something to page through.
        if (items.size() > 0)
        {
            pager.setAdapter(new VDListFragmentAdapter(getActivity(), items));
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageSelected(int arg0)
                {
                    // Relies on organBox holding one ImageView per page in page order, as
                    // updateDots builds it.
                    for (int i = 0; i < organBox.getChildCount(); i++)
                    {
                        ImageView dot = (ImageView) organBox.getChildAt(i);
                        if (i == arg0)
                        {
                            dot.setImageResource(R.drawable.dot03);
                        }
                        else
                        {
                            dot.setImageResource(R.drawable.dot04);
                        }
                    }
                };

                @Override
                public void onPageScrollStateChanged(int arg0)
                {

                };
            });
        }
    }

    /**
     * Rebuilds the dots from scratch on each call, so repeated calls do not stack them. A single
     * page gets no indicator. With pageCount 0 nothing changes here, since setupViews has already
     * hidden the box. The first dot starts selected, and each later dot gets a left margin of 5
     * times the density factor.
     */
    private void updateDots()
    {
        if (pageCount > 0)
        {
            organBox.removeAllViews();
            if (pageCount == 1)
            {
                organBox.setVisibility(View.GONE);
            }
            else
            {
                organBox.setVisibility(View.VISIBLE);
                for (int i = 0; i < pageCount; i++)
                {
                    // A detached fragment adds no dots, so there can then be fewer dots than
                    // pageCount.
                    if (getActivity() != null)
                    {
                        ImageView textView = new ImageView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (i == 0)
                        {
                            textView.setImageResource(R.drawable.dot03);
                        }
                        else
                        {
                            params.setMargins((int) (5 * AppUtils2.getDensity(getActivity())), 0, 0, 0);
                            textView.setImageResource(R.drawable.dot04);
                        }
                        organBox.addView(textView, params);
                    }
                }
            }
        }

    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the view work below runs
     * there rather than on the loader thread.
     */
    Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            setupViews(rootView);
            updateDots();
        }
    };

    /**
     * Requests the listed fields for the current content id. The signal to updateHandler sits
     * inside the try, so after any exception, including a missing videoItem, nothing is posted and
     * the pager stays as inflated. A response with a non-zero code or no data still posts, and the
     * empty list then hides the pager.
     */
    private void loadItems()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    ApiClient api = new ApiClient(getActivity());
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("contentid", videoItem.getContentId()));
                    String json = api.getVideoList(getActivity(), "1", 1, 1000, params, new String[] { "description", "himgM7", "categoryId",
                            "contentId", "productId", "length" });
                    Logger.debug(TAG, "" + json);
                    if (json != null && json.length() > 0)
                    {
                        JSONObject obj = new JSONObject(json);
                        if (!obj.isNull("code") && obj.getInt("code") == 0)
                        {
                            if (!obj.isNull("info"))
                            {
                                JSONObject inf = obj.getJSONObject("info");
                                if (!inf.isNull("total"))
                                {
                                    int total = inf.getInt("total");
                                    if (total > 0 && !inf.isNull("data"))
                                    {
                                        JSONArray array = inf.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++)
                                        {
                                            JSONObject o = array.getJSONObject(i);
                                            String detialStr = o.toString();
                                            VideoDetailItem item = new Gson().fromJson(detialStr, VideoDetailItem.class);
                                            items.add(item);
                                        }
                                        ((VideoDetailNewActivity) getActivity()).episodeList = items;
                                    }

                                }
                            }
                        }
                    }
                    updateHandler.sendEmptyMessage(0);
                }
                catch (Exception e)
                {
                    Logger.error(TAG, "getData exception: " + e.getMessage());
                }
            }
        }.start();

    }

    /**
     * Must be called before onCreateView, because loadItems reads the content id from this item.
     */
    public void setVideoItem(VideoDetailItem videoItem)
    {
        this.videoItem = videoItem;
    }

}
