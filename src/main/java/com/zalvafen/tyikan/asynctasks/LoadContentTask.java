/*
 * Loads one piece of tab content off the UI thread and hands it back to the adapter holder that
 * asked for it. doInBackground takes a position, a numeric type, a LoadingHolder and a
 * type-specific argument. It fetches JSON through ApiClient for that type and parses it with Gson
 * into a BaseEntity of the matching bean. Position, type and holder are kept in fields so
 * onPostExecute, which runs on the main thread afterwards, can route the result to
 * holder.owner.onTabLoaded. The vote branch may rewrite the type while loading, so the caller can
 * get back a different type from the one it passed.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.AsyncAdapter;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.CommentInfo;
import com.zalvafen.tyikan.beans.LotteryListInfoEntity;
import com.zalvafen.tyikan.beans.PrizeSetBeans;
import com.zalvafen.tyikan.beans.RuleInfo;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoadContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {
    private static final String TAG = LoadContentTask.class.getSimpleName();

    private Context context;
    /**
     * Read again in onPostExecute, so a type rewritten by the vote branch is what gets reported,
     * not the requested one.
     */
    private int type;
    private Integer position;
    /**
     * Kept from params[2] so the main-thread callback can reach holder.owner.
     */
    private AsyncAdapter.LoadingHolder holder;
    private String contentId;

    public LoadContentTask(Context context) {
        this.context = context;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * params[0] must be an Integer position, params[1] an Integer type and params[2] the
     * LoadingHolder. params[3], when read, is a Bundle for types 1, 6 and 7 and a String for the
     * rest. Types 1, 8, 9, 10 and 11 index params[3] without a length check, so they need four
     * params. An unknown type leaves entity null, which onPostExecute reports as a failure.
     */
    @Override
    protected BaseEntity<? extends Object> doInBackground(Object... params) {
        position = (Integer) params[0];
        type = (Integer) params[1];
        holder = (AsyncAdapter.LoadingHolder) params[2];
        ApiClient api = new ApiClient(context);
        Logger.debug(TAG, "request position --" + position + " type--" + type);
        BaseEntity<? extends Object> entity = null;
        try {
            switch (type) {
                //读取评论列表
                case 1:
                    // The Bundle supplies rid, page, size and commentType; an absent int key reads
                    // as 0 through Bundle.getInt.
                    if (params[3] != null) {
                        Bundle bundle = (Bundle) params[3];
                        String programId = bundle.getString("rid");
                        int page = bundle.getInt("page");
                        int pagesize = bundle.getInt("size");
                        int commentType = bundle.getInt("commentType");
                        String jsonstr = api.getComments(context, programId, commentType, page, pagesize);
                        Logger.info(TAG, "commentlist--json=" + jsonstr);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds CommentInfo objects inside the BaseEntity rather than
                        // generic maps.
                        entity = gson.fromJson(jsonstr, new TypeToken<BaseEntity<CommentInfo>>() {
                        }.getType());
                    }
                    break;
                case 2:
                    String ruleId = null;
                    // A null or empty rule id skips the request and leaves entity null.
                    if (params.length > 3 && params[3] != null) {
                        ruleId = (String) params[3];
                        if (!TextUtils.isEmpty(ruleId)) {
                            String jsonstr = api.getRuleInfo(context, ruleId);
                            Gson gson = new Gson();
                            entity = gson.fromJson(jsonstr, new TypeToken<BaseEntity<RuleInfo>>() {
                            }.getType());
                        }
                    }
                    break;
                case 3:
                case 4:
                case 5:
                // Types 3, 4, 5 and 99 share one vote-info request; the final type comes from the
                // first answer's own type, not from the caller.
                case 99:
                    String contentId = null;
                    if (params.length > 3) {
                        contentId = (String) params[3];
                        if (!TextUtils.isEmpty(contentId)) {
                            ApiClient client = new ApiClient(context);
                            String jsonstr = client.getVoteInfo(context, contentId);
                            if (!TextUtils.isEmpty(jsonstr)) {
                                Gson gson = new Gson();
                                entity = gson.fromJson(jsonstr, new TypeToken<BaseEntity<List<AnswerBean>>>() {
                                }.getType());
                                if (entity != null) {
                                    List<AnswerBean> answerList = (List<AnswerBean>) entity.getInfo();
                                    if (answerList != null && answerList.size() > 0) {
                                        // The first answer decides: type 5 becomes 3, type 6
                                        // becomes 5, anything else 4. For example, a task started
                                        // as type 3 whose first answer has type 6 is reported as
                                        // type 5. A null or empty list keeps the requested type.
                                        int comp_type = answerList.get(0).getType();
                                        if (comp_type == 5) {
                                            type = 3;
                                        } else if (comp_type == 6) {
                                            type = 5;
                                        } else {
                                            type = 4;
                                        }
                                    }
                                } else {
                                    // Cancelling makes AsyncTask call onCancelled instead of
                                    // onPostExecute, so the holder gets no callback for this
                                    // request.
                                    cancel(true);
                                }
                            } else {
                                // An empty response only logs; entity stays null and the holder is
                                // told of a failure.
                                Logger.debug(TAG, "getActivityVoteInfo return null.");
                            }
                        }
                    }
                    break;
                case 6://读取抽奖配置
                    String lid = null;
                    if (params.length > 3 && params[3] != null) {
                        Bundle bundle = (Bundle) params[3];
                        String activityId = bundle.getString("activityid");
                        int actType = bundle.getInt("type");
                        // The id read from the Bundle only decides whether a request is made at
                        // all; actType from the type key is passed through unchanged.
                        if (!TextUtils.isEmpty(activityId)) {
                            // 活动ID固定传929
                            activityId = "929";
                            lid = api.getLotteryData(context, activityId, actType);
                        }
                        Logger.debug(TAG, "LOTTERY DATA :" + lid);
                        if (!TextUtils.isEmpty(lid)) {
                            Gson gson = new Gson();
                            entity = gson.fromJson(lid, new TypeToken<BaseEntity<List<PrizeSetBeans>>>() {
                            }.getType());
                        }
                    }
                    break;
                case 7://获取领奖名单
                    if (params.length > 3 && params[3] != null) {
                        Bundle bundle = (Bundle) params[3];
                        String lotteryId = bundle.getString("rid");
                        int page = bundle.getInt("page");
                        int size = bundle.getInt("size");
                        String listStr = null;
                        // Size is sent as a string while page stays an int. A missing rid skips
                        // the request and leaves entity null.
                        if (!TextUtils.isEmpty(lotteryId)) {
                            //抽奖--获取获奖名单
                            listStr = api.getLotteryList(context, lotteryId, size + "", page);
                        }
                        if (!TextUtils.isEmpty(listStr)) {
                            Gson gson = new Gson();
                            BaseEntity<LotteryListInfoEntity> lotteryListEntity = gson.fromJson(listStr, new TypeToken<BaseEntity<LotteryListInfoEntity>>() {
                            }.getType());
                            // A null parse result cancels the task, so no callback reaches the
                            // holder; an empty response just leaves entity null.
                            if (lotteryListEntity != null) {
                                entity = lotteryListEntity;
                            } else {
                                cancel(true);
                            }
                        }
                    }
                    break;
                case 8://读取剧集合
                    // The content id from params[3] is sent as the contentid filter with page 1
                    // and a page size of 1000.
                    ApiClient api2 = new ApiClient(context);
                    List<org.apache.http.message.BasicNameValuePair> params2 = new ArrayList<org.apache.http.message.BasicNameValuePair>();
                    params2.add(new org.apache.http.message.BasicNameValuePair("contentid", (String) params[3]));
                    String listjson = api2.getVideoList(context, "1", 1, 1000, params2, new String[]{"description", "himgM7", "categoryId", "contentId", "productId", "length"});
                    if (!TextUtils.isEmpty(listjson) && listjson.length() > 0) {
                        Gson gson = new Gson();
                        entity = gson.fromJson(listjson, new TypeToken<BaseEntity<SeriesBean>>() {
                        }.getType());
                    }
                    break;
                case 9://读取剧集合
                    ApiClient api3 = new ApiClient(context);
                    List<org.apache.http.message.BasicNameValuePair> params3 = new ArrayList<org.apache.http.message.BasicNameValuePair>();
                    params3.add(new org.apache.http.message.BasicNameValuePair("contentid", (String) params[3]));
                    // Same request as type 8, but the field list names only contentId and
                    // productId.
                    String listjson3 = api3.getVideoList(context, "1", 1, 1000, params3, new String[]{"contentId", "productId"});
                    Logger.info(TAG, "-->剧集" + listjson3);
                    if (listjson3 != null && listjson3.length() > 0) {
                        Gson gson = new Gson();
                        entity = gson.fromJson(listjson3, new TypeToken<BaseEntity<SeriesBean>>() {
                        }.getType());
                    }
                    break;
                case 10://获取资讯内容
                    ApiClient api4 = new ApiClient(context);
                    List<org.apache.http.message.BasicNameValuePair> params4 = new ArrayList<org.apache.http.message.BasicNameValuePair>();
                    // params[3] is a path fetched as-is. The body is parsed as a list of
                    // VideoBean, the same shape type 11 uses.
                    String content = api4.fetchJson(context, (String) params[3]);
                    Logger.info(TAG, "information json-->" + content);
                    if (!TextUtils.isEmpty(content) && content.length() > 0) {
                        Gson gson = new Gson();
                        entity = gson.fromJson(content, new TypeToken<BaseEntity<List<VideoEntity.VidoeInfo.VideoBean>>>() {
                        }.getType());
                    }
                    break;
                case 11://直播间 获取直播频道资讯信息列表
                    ApiClient client = new ApiClient(context);
                    String jsonData = client.fetchJson(context, (String) params[3]);
                    if (!TextUtils.isEmpty(jsonData) && jsonData.length() > 0) {
                        Gson gson = new Gson();
                        entity = gson.fromJson(jsonData, new TypeToken<BaseEntity<List<VideoEntity.VidoeInfo.VideoBean>>>() {
                        }.getType());
                    }

                    break;
                default:
                    break;
            }
        } catch (ApiException ae) {
            Logger.error(TAG, ae.toString());
            entity = new BaseEntity<>();
            entity.setCode(ae.getCode());
            entity.setMsg(ae.getMessage());
        } catch (JsonSyntaxException je) {
            Logger.error(TAG, je.toString());
            entity = null;
        }
        return entity;
    }

    /**
     * A null result or non-zero code calls onTabLoaded with 100 as the second argument and the
     * type third. Success passes the type second and 0 third. For example, a type 2 failure gives
     * (position, 100, 2, result) and a success gives (position, 2, 0, result).
     */
    @Override
    protected void onPostExecute(BaseEntity<? extends Object> result) {
        if (null == result || (result != null && result.getCode() != 0)) {
            holder.owner.onTabLoaded(position.intValue(), 100, type, result);
        } else {
            holder.owner.onTabLoaded(position.intValue(), type, 0, result);
        }
    }
}
