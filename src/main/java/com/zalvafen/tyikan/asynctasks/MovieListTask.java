/*
 * Fetches one page of videos for MovieListActivity and hands it back on the main thread. The input
 * Bundle supplies paging, optional category, product and sort values, and extra query pairs.
 * doInBackground turns these into request parameters, calls getVideoList, and stores the parsed
 * list back into the same Bundle under TVShowList, or stores an error code and message when the
 * API fails. onPostExecute shows a dialog for errors and missing data, and otherwise passes the
 * list to onMoviesLoaded. An empty response and an error with a non-zero code both end in
 * onCancelled, which completes the activity's footer refresh.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.tyikan.MovieListActivity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.beans.VideoEntity.VidoeInfo.VideoBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MovieListTask extends AsyncTask<Bundle, Integer, Bundle> {

    private final String TAG = MovieListTask.class.getSimpleName();

    private Context context;

    public MovieListTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Only bunds[0] is read; pno and psize default to 0 when absent. A null Bundle skips all work
     * and returns null, which onPostExecute ignores.
     */
    @Override
    protected Bundle doInBackground(Bundle... bunds) {
        Bundle bundle = null;
        String clickParam = null;
        bundle = bunds[0];
        if (bundle != null) {
            int pno = bundle.getInt("pno");
            int psize = bundle.getInt("psize");
            String cate_id = null;
            if (bundle.containsKey("cid")) {
                cate_id = bundle.getString("cid");
            }
            String cate_name = null;
            if (bundle.containsKey("cname")) {
                cate_name = bundle.getString("cname");
            }
            String productId = null;
            if (bundle.containsKey("productId")) {
                productId = bundle.getString("productId");
            }
            String sort = null;
            if (bundle.containsKey("orderby")) {
                sort = bundle.getString("orderby");
            }
            if (bundle.containsKey("clickparam")) {
                clickParam = bundle.getString("clickparam");
            }
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The string is split on "&", so a single "k=v" with no "&" gives one pair. The "="
            // check is made on the whole string, so "a=1&b" yields a=1 and b="".
            if (!TextUtils.isEmpty(clickParam)) {
                String[] Params = clickParam.split("&");
                if (Params != null && Params.length > 0) {
                    for (int i = 0; i < Params.length; i++) {
                        String mparam = Params[i];
                        if (!TextUtils.isEmpty(mparam) && clickParam.contains("=")) {
                            String[] m = mparam.split("=");
                            if (!TextUtils.isEmpty(m[0])) {
                                params.add(new BasicNameValuePair(m[0], m.length < 2 || TextUtils.isEmpty(m[1]) ? "" : m[1]));
                            }

                        }

                    }
                }
            }
            Logger.verbose(TAG, " pageNum = " + pno);
            Logger.verbose(TAG, " pageSize = " + psize);
            Logger.verbose(TAG, " categoryId = " + cate_id);
            Logger.verbose(TAG, " categoryName = " + cate_name);
            Logger.verbose(TAG, " productId = " + productId);
            try {
                // These named parameters are appended after the clickparam pairs, so a cid pair
                // from clickparam and the cid key both stay in the list.
                if (!TextUtils.isEmpty(cate_id)) {
                    params.add(new BasicNameValuePair("cid", cate_id));
                }
                if (!TextUtils.isEmpty(cate_name)) {
                    params.add(new BasicNameValuePair("categoryname", cate_name));
                }
                if (!TextUtils.isEmpty(productId)) {
                    params.add(new BasicNameValuePair("productId", productId));
                }
                if (!TextUtils.isEmpty(sort)) {
                    params.add(new BasicNameValuePair("orderby", sort));
                }

                String json = new ApiClient(context).getVideoList(context,
                        "1", pno, psize,
                        params,
                        new String[]{"description", "imgM7", "categoryId",
                                "productId", "length"});
                if (!TextUtils.isEmpty(json)) {
                    VideoEntity mVideo = JsonParser.getInstance()
                            .parseVideoEntity(json);

                    Logger.verbose(TAG, " code = " + mVideo.getCode());
                    Logger.verbose(TAG, " msg = " + mVideo.getMsg());
                    Logger.verbose(TAG, " total = " + mVideo.getInfo().getTotal());
                    ((MovieListActivity) context).loadedCount = mVideo.getInfo()
                            .getTotal();
                    ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
                    videoList.addAll(mVideo.getInfo().getData());
                    Logger.verbose(TAG, " total = " + mVideo.getInfo().getData());
                    // Every item is marked play type "1" before parceling; onPostExecute repeats
                    // this only for items whose play type is null.
                    for (VideoBean vb : videoList) {
                        vb.setPlayType("1");
                    }
                    // The list goes into the caller's own Bundle, which is also the return value,
                    // so request keys such as orderby are still there in onPostExecute.
                    bundle.putParcelableArrayList("TVShowList", videoList);
                } else {
                    // An empty response cancels the task: onPostExecute is skipped and onCancelled
                    // completes the footer refresh.
                    this.cancel(true);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                bundle.putInt("statusCode", e.getCode());
                bundle.putString("msg", e.getMessage());
            }
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        if (bundle != null) {
            if (bundle.containsKey("statusCode")) {
                //状态码不为0时为异常状态，926时不提示
                if (0 != bundle.getInt("statusCode")) {
                    if (926 != bundle.getInt("statusCode")) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.showOneButtonDialog(null, bundle.getString("msg") + "(" + bundle.getInt("statusCode") + ")", null, null);
                    }
                    // onCancelled is called directly to reuse its footer cleanup; the task itself
                    // is not cancelled. A statusCode of 0 falls through to the normal list
                    // handling.
                    onCancelled();
                    return;
                }

            }
            ArrayList<VideoBean> list = bundle.getParcelableArrayList("TVShowList");
            if (bundle != null && list != null) {
                ArrayList<VideoBean> videoList = new ArrayList<VideoBean>();
                videoList = list;
                for (int i = 0; i < videoList.size(); i++) {
                    VideoBean vb = videoList.get(i);
                    if (vb.getPlayType() == null) {
                        vb.setPlayType("1");
                    }
                }
                // The sort flag is true only when orderby was exactly "createtime"; a missing
                // orderby reads as null and gives false.
                if (MovieListActivity.class.isInstance(context)) {
                    ((MovieListActivity) context).onMoviesLoaded(videoList, "createtime".equals(bundle.getString("orderby")));
                }
            } else {
                MessageDialog dialog = new MessageDialog(context);
                dialog.showOneButtonDialog(null, "No Data!", null, null);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.info(TAG, "--> onCancelled");
        if (MovieListActivity.class.isInstance(context)) {
            ((MovieListActivity) context).completeFooterRefresh();
        }
    }
}
