/*
 * Shows a paged grid of episode buttons for the video given to setVideoItem, which must be called
 * before the view is created. onCreateView hides the page-title strip and the grid, then
 * loadEpisodes fetches and parses the list on a background thread. Whatever the outcome,
 * loadEpisodes then signals updateHandler, which runs showPageTitles on the handler's thread.
 * showPageTitles builds one title button per block of ten episodes and calls showPage, which fills
 * the table's fixed cells with one block and wires each cell to start play authorization. The
 * fields total, episodes, index and bt carry state between these steps.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.Gson;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VDEpisodesFragment extends Fragment
{
    public static final String TAG = VDEpisodesFragment.class.getSimpleName();
    private VideoDetailItem videoItem;

    private TableLayout table;
    private LinearLayout lay;
    private HorizontalScrollView sv;
    /**
     * Set from the response, then reset to the number of episodes actually parsed; while it is 0,
     * showPageTitles shows nothing.
     */
    private int total = 0;
    private int pageCount;
    /**
     * Position in episodes of the selected episode. showPage compares it with each cell's id, and
     * showPageTitles resets it to 0 every time it runs.
     */
    private int index = 1;
    /**
     * Episode button currently marked selected, kept so the next click can clear it; the title
     * buttons use a separate local variable of the same name.
     */
    private Button bt = null;

    /**
     * Filled by the loader thread. Its order sets both the displayed numbering and the
     * ten-per-page split.
     */
    private List<VideoDetailItem> episodes = new ArrayList<VideoDetailItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_vd_episodes, parent, false);

        findViews(layout);
        loadEpisodes();
        return layout;
    }

    private void findViews(View layout)
    {
        sv = (HorizontalScrollView) layout.findViewById(R.id.vd_page_title_sv);
        lay = (LinearLayout) layout.findViewById(R.id.vd_page_title_layout);
        table = (TableLayout) layout.findViewById(R.id.vd_page_layout);

        sv.setVisibility(View.GONE);
        table.setVisibility(View.GONE);
    }

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment; the loader thread posts here so the view work runs on that thread.
     */
    Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            showPageTitles();
        }
    };

    private void showPageTitles()
    {
        // Does nothing while detached or empty. Title buttons are built only while lay has no
        // children, so a later call just resets index and shows page 0 again.
        if (total > 0 && getActivity() != null)
        {
            sv.setVisibility(View.VISIBLE);
            table.setVisibility(View.VISIBLE);

            // Ceiling of total / 10: 23 gives 2 + 1 = 3 pages, and 20 gives 2 + 0 = 2.
            pageCount = total / 10 + (total % 10 == 0 ? 0 : 1);
            index = 0;
            if (lay.getChildCount() == 0)
            {
                LayoutInflater li = LayoutInflater.from(getActivity());
                for (int i = 0; i < pageCount; i++)
                {
                    View convertView = li.inflate(R.layout.vd_page_title_item, null);
                    Button bt = (Button) convertView.findViewById(R.id.vd_page_title_item_btn);
                    int start = i * 10;
                    // Last episode of block i, clamped to the list end. With 23 episodes, block 2
                    // runs from 20 to 22, and because showNum counts down its label reads "3-1".
                    int end = start + 9 >= total ? total - 1 : start + 9;
                    bt.setText(episodes.get(start).getShowNum() +"-" + episodes.get(end).getShowNum());
                    // The id holds the page number, which the click listener passes to showPage.
                    bt.setId(i);
                    bt.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // 选中的时候字体颜色变化
                            for (int i = 0; i < lay.getChildCount(); i++)
                            {
                                // Assumes each child of lay is the inflated item, with its Button
                                // as the first child.
                                Button b = (Button) ((LinearLayout) lay.getChildAt(i)).getChildAt(0);
                                b.setSelected(false);
                                b.setTextColor(0xff999999);
                            }
                            Button btn = (Button) v;
                            btn.setSelected(true);
                            btn.setTextColor(0xffffffff);
                            int index = btn.getId();
                            showPage(index);
                        }
                    });
                    // Page 0 is shown first, so its title starts highlighted.
                    if (i == 0)
                    {
                        bt.setSelected(true);
                        bt.setTextColor(0xffffffff);
                    }
                    lay.addView(convertView);
                }
            }
            showPage(0);
        }
    }

    /**
     * Walks the table's rows and their cells left to right, giving each cell the next episode from
     * start to end; cells past end become invisible. Example: with 23 episodes, page 2 fills three
     * cells with episodes 20 to 22 and hides the rest. The table needs at least two rows, because
     * row 1 is hidden when the block runs out within row 0 and is shown again whenever a cell is
     * filled.
     */
    private void showPage(int page)
    {
        int start = page * 10;
        int end = start + 9 >= total ? total - 1 : start + 9 ;
        for (int i = 0; i < table.getChildCount(); i++)
        {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
            {
                LinearLayout layer = (LinearLayout) row.getChildAt(j);
                if (start > end)
                {
                    layer.setVisibility(View.INVISIBLE);
                    if (i == 0)
                    {
                        table.getChildAt(1).setVisibility(View.GONE);
                    }
                    continue;
                }
                else
                {
                    table.getChildAt(1).setVisibility(View.VISIBLE);
                    layer.setVisibility(View.VISIBLE);
                    Button btn = (Button) layer.getChildAt(0);
                    btn.setText(episodes.get(start).getShowNum());
                    // The cell's id is the episode's position in episodes, and the click handler
                    // adopts it as index.
                    btn.setId(start);
                    if (start == index)
                    {
                        btn.setSelected(true);
                        bt = btn;
                    }
                    else
                    {
                        btn.setSelected(false);
                    }

                    btn.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            int id = v.getId();
                            // A click on a different episode moves the selection; clicking the
                            // selected one requests play again without changing it.
                            if (id != index)
                            {
                                if (bt != null)
                                {
                                    bt.setSelected(false);
                                }
                                index = id;
                                v.setSelected(true);
                                bt = (Button) v;
                            }
                            Bundle b = new Bundle();
                            VideoDetailItem item = episodes.get(index);
                            b.putString("productId", item.getProductId());
                            b.putString("contentId", item.getContentId());
                            b.putString("auth_action", "play_video");
                            b.putString("title", item.getTitle());
                            b.putBoolean("episodevisiable", true);
                            // The cast holds because episodes is only ever the ArrayList created
                            // at its declaration. The full list travels with the chosen episode.
                            b.putParcelableArrayList("episodes", (ArrayList<VideoDetailItem>) episodes);
                            AuthAsyncTask.PlayAuth(getActivity(), b);
                        }
                    });
                }
                // start advances only past filled cells; once it passes end, every later cell
                // takes the invisible branch.
                start++;
            }
        }
    }

    /**
     * videoItem must already be set. Otherwise the resulting exception is caught and logged like
     * any other, and the finally block still signals updateHandler, so showPageTitles runs on
     * every outcome.
     */
    private void loadEpisodes()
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
                    String json = api.getVideoList(getActivity(), "1", 1, 1000, params, new String[] { "contentId", "productId" });
                    Logger.debug(TAG, "" + json);
                    if (json != null && json.length() > 0)
                    {
                        JSONObject obj = new JSONObject(json);
                        // Items are parsed only when code is present and equal to 0 and info
                        // carries total and data.
                        if (!obj.isNull("code") && obj.getInt("code") == 0)
                        {
                            if (!obj.isNull("info"))
                            {
                                JSONObject inf = obj.getJSONObject("info");
                                if (!inf.isNull("total"))
                                {
                                    total = inf.getInt("total");
                                    if (total > 0 && !inf.isNull("data"))
                                    {
                                        JSONArray array = inf.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++)
                                        {
                                            JSONObject o = array.getJSONObject(i);
                                            String detialStr = o.toString();
                                            // Each array element is serialized back to text and
                                            // mapped onto VideoDetailItem by Gson.
                                            VideoDetailItem item = new Gson().fromJson(detialStr, VideoDetailItem.class);
                                            episodes.add(item);
                                        }
                                        total = episodes.size();
                                        //重新定义标题
                                        for (int i = 0; i < episodes.size(); i++)
                                        {
                                            // Numbers the episodes in reverse: with 23 items, the
                                            // first gets "23" and the last gets "1".
                                            episodes.get(i).setShowNum((episodes.size() - i) + "");
                                        }
                                        
                                        ((VideoDetailNewActivity) getActivity()).episodeList = episodes;
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    Logger.error(TAG, "getData exception: " + e.getMessage());
                }
                finally
                {
                    updateHandler.sendEmptyMessage(0);
                }
            }
        }.start();

    }

    /**
     * Must be called before onCreateView, since loadEpisodes reads the content id from this item.
     */
    public void setVideoItem(VideoDetailItem videoItem)
    {
        this.videoItem = videoItem;
    }

}
