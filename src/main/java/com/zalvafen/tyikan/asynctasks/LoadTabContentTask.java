/*
 * Loads the content of one pager tab in the background and reports it to a PagerTabAdapter through
 * setTabResult. The type in params[1] picks the branch. Type 18 builds live schedules from the
 * network or from the LiveScheduleProvider tables. Types 33, 35, 36, 38, 39, 44 and 65 parse a
 * recommendation area from the JSON at the given path. Type 34 also joins each recommended item to
 * its current live schedule. For type 18, setLiveids must be called before execute, and
 * getDataFromDb sets the getDataFlag field that later decides whether fetched schedules are
 * written back to the database.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.PagerTabAdapter;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.InfoTitle;
import com.zalvafen.tyikan.beans.InfoTitleListEntity;
import com.zalvafen.tyikan.beans.LiveProgramEntity;
import com.zalvafen.tyikan.beans.LiveScheduleInfo;
import com.zalvafen.tyikan.beans.ProgramEntity;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.LiveScheduleProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadTabContentTask extends AsyncTask<Object, Object, BaseEntity<? extends Object>> {
    private Context mContext;

    /**
     * Only setLiveids fills this; type 18 reads it.
     */
    private String[] liveids = null;
    private static final String TAG = "LoadTabContentTask";
    private Integer mPosition;
    private int mType;
    /**
     * Holds the type 34 items; left empty when the response is empty, so an empty list is still
     * delivered.
     */
    private ArrayList<RecommendData> array = new ArrayList<RecommendData>();
    private ArrayList<InfoTitle> arrayList;
    private RecommendArea area;
    private ArrayList<LiveScheduleInfo> arrrayinfo = new ArrayList<LiveScheduleInfo>();
    private ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> items = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
    private PagerTabAdapter mSwithTabAsyncAdapter;
    private String mPath;

    public void setLiveids(String[] liveids) {
        this.liveids = liveids;
    }

    public LoadTabContentTask(Context context) {
        this.mContext = context;

    }

    /**
     * Set by getDataFromDb and read afterwards by the type 18 loop: true means the schedules came
     * from the network and are stored locally when auto refresh is on.
     */
    private boolean getDataFlag = false;

    /**
     * params[0] is the Integer position, params[1] the Integer type, params[2] the PagerTabAdapter
     * and params[3] the String path. All four are read before the switch, so four are required
     * even for type 18, which ignores the path. Unknown types return null, which is reported as a
     * failure.
     */
    @Override
    protected BaseEntity<? extends Object> doInBackground(Object... params) {
        mPosition = (Integer) params[0];
        mType = (Integer) params[1];
        mSwithTabAsyncAdapter = (PagerTabAdapter) params[2];
        mPath = (String) params[3];
        ApiClient apiClient = new ApiClient(mContext);
        Logger.debug(TAG, "request position --" + mPosition + " type--" + mType);
        BaseEntity<? extends Object> entity = null;
        Logger.debug(TAG, "LoadTabContentTask excute");
        try {
            switch (mType) {
                case 18://获取直播节目单
                    // cancel(true) only marks the task. The branch keeps running, and at the end
                    // AsyncTask calls onCancelled instead of onPostExecute, so the adapter
                    // receives no result.
                    if (liveids == null || (liveids != null && liveids.length <= 0)) {
                        cancel(true);
                    }
                    if (arrayList == null) {
                        ApiClient api = new ApiClient(mContext);
                        String jsonData = api.fetchJson(mContext, "/clt4/home/clt4/zb/zbv201307/tj/gg/index.json");
                        if (!TextUtils.isEmpty(jsonData)) {
                            arrayList = JsonParser.getInstance().fromJson(jsonData, InfoTitleListEntity.class).getData();
                        }
                    }
                    ArrayList<LiveProgramEntity> programList = new ArrayList<LiveProgramEntity>();
                    // getDataFromDb must run before the loop below, because it both picks the
                    // source and sets getDataFlag. The network call sends all ids at once with the
                    // date string from getDateString(0, false); the local path queries each id
                    // separately.
                    if (getDataFromDb(liveids)) {
                        ApiClient client = new ApiClient(mContext);
                        String jsoninfo = client.getLiveProgramsByIds(mContext, liveids, AppUtils2.getDateString(0, false));

                        if (!TextUtils.isEmpty(jsoninfo)) {
                            BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>> liveProgramEntities = JsonParser.getInstance().fromJson(jsoninfo, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveProgramEntity>>>() {
                            }.getType());
                            if (liveProgramEntities != null && liveProgramEntities.getInfo() != null && liveProgramEntities.getInfo().size() > 0) {
                                programList.addAll(liveProgramEntities.getInfo());
                            }
                        }
                    } else {
                        for (int i = 0; i < liveids.length; i++) {
                            programList.add(LiveScheduleProvider.queryLiveProgram(mContext, liveids[i]));
                        }
                    }

                    ArrayList<LiveScheduleInfo> infos = new ArrayList<LiveScheduleInfo>();
                    // Flattens every program's schedules into one list; a program without
                    // schedules adds nothing. Each pass builds a fresh liveinfo list, so every
                    // insert thread gets its own list that later passes do not touch.
                    for (int i = 0; i < programList.size(); i++) {
                        ArrayList<LiveScheduleInfo> liveinfo = new ArrayList<LiveScheduleInfo>();
                        List<LiveScheduleInfo> liveinfos = programList.get(i).getPrograms();
                        if (liveinfos != null && liveinfos.size() > 0) {
                            liveinfo.addAll(liveinfos);
                        }
                        infos.addAll(liveinfo);
                        if (AppConfig.autoRefresh && getDataFlag) {
                            // One thread per program writes its schedules to the database without
                            // holding up this task's result; with two ids fetched from the
                            // network, two threads start.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    LiveScheduleProvider.insertLiveSchedules(mContext, liveinfo);
                                }
                            }).start();
                        }
                    }
                    Logger.info(TAG, "---" + infos.toString());
                    // The entity carries the flattened schedules as info and the title list as
                    // titleInfo; it is built even when both are empty.
                    entity = new BaseEntity<ArrayList<LiveScheduleInfo>>();
                    ((BaseEntity<ArrayList<LiveScheduleInfo>>) entity).setInfo(infos);
                    ((BaseEntity<ArrayList<LiveScheduleInfo>>) entity).setTitleInfo(arrayList);
                    break;
                //读取栏目及推荐列表
                case 33:
                case 35:
                case 36:
                case 38:
                case 39:
                case 44:
                case 65:
                    // An empty response leaves area as it was, null on a fresh task, and an entity
                    // is still returned.
                    String jsonstr = apiClient.fetchJson(mContext, mPath);
                    if (!TextUtils.isEmpty(jsonstr)) {
                        area = JsonParser.getInstance().fromJson(jsonstr, RecommendArea.class);
                    }
                    entity = new BaseEntity<RecommendArea>();
                    ((BaseEntity<RecommendArea>) entity).setInfo(area);

                    break;
                case 34:
                    ApiClient api = new ApiClient(mContext);
                    Logger.debug(TAG, "=======================================================");
                    String detaljson = api.fetchJson(mContext, mPath);
                    if (!TextUtils.isEmpty(detaljson)) {
                        // The items' live ids are gathered in order, and one fetchLiveNow call
                        // asks for all of them, joined by AppUtils2.joinIds.
                        array = (ArrayList<RecommendData>) JsonParser.getInstance().fromJson(detaljson, RecommendArea.class).getData();
                        String paramdate = AppUtils2.getDateString(0, false);
                        String[] liveid = new String[array.size()];
                        for (int i = 0; i < array.size(); i++) {
                            String s = array.get(i).getLiveId();
                            liveid[i] = s;
                        }
                        if (liveid == null || (liveid != null && liveid.length <= 0)) {
                            cancel(true);
                        }
                        detaljson = api.fetchLiveNow(mContext, AppUtils2.joinIds(liveid));

                        if (!TextUtils.isEmpty(detaljson)) {
                            BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>> liveScheduleInfos = JsonParser.getInstance().fromJson(detaljson, new TypeToken<BaseGateWayInterfaceEntity<ArrayList<LiveScheduleInfo>>>() {
                            }.getType());
                            if (liveScheduleInfos.getInfo() != null && liveScheduleInfos.getInfo().size() > 0) {
                                arrrayinfo = liveScheduleInfos.getInfo();
                                // Each schedule's liveType is set from its start and end times
                                // before the join, so attached schedules already carry it.
                                for (int i = 0; i < arrrayinfo.size(); i++) {
                                    LiveScheduleInfo l = arrrayinfo.get(i);
                                    int livetype = AppUtils2.getLiveStatus(l.getStartTime(), l.getEndTime());
                                    arrrayinfo.get(i).setLiveType(livetype);
                                }
                            }
                        }

                        // Items are joined to schedules by live id, ignoring case, so an item with
                        // id "abc" picks up a schedule with id "ABC". When several schedules share
                        // an id, the last one in the list is kept. Items without a match are left
                        // untouched.
                        if (array.size() > 0 && arrrayinfo.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                RecommendData data = array.get(i);
                                for (int j = 0; j < arrrayinfo.size(); j++) {
                                    LiveScheduleInfo info = arrrayinfo.get(j);
                                    if (data.getLiveId().equalsIgnoreCase(info.getLiveId())) {
                                        array.get(i).setLivescheduleinfo(info);
                                    }
                                }
                            }
                        }

                    }
                    entity = new BaseEntity<List<RecommendData>>();
                    ((BaseEntity<List<RecommendData>>) entity).setInfo(array);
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
     * A null result or non-zero code sends (position, 100, type, result) to setTabResult; success
     * sends (position, type, 0, result). A failed type 34 load, for example, arrives as (position,
     * 100, 34, result).
     */
    @Override
    protected void onPostExecute(BaseEntity<? extends Object> result) {
        if (null == result || (result != null && result.getCode() != 0)) {
            mSwithTabAsyncAdapter.setTabResult(mPosition.intValue(), 100, mType, result);
        } else {
            mSwithTabAsyncAdapter.setTabResult(mPosition.intValue(), mType, 0, result);
        }

    }

    /**
     * Returns true when schedules must come from the network, which is always the case with auto
     * refresh off. With auto refresh on, the first stale or missing id sets the flag and ends the
     * check, and one stale id clears the whole table. For example, with ids A (stale) and B
     * (current), A deletes all rows and the method returns true.
     */
    public boolean getDataFromDb(String[] liveids) {
        if (AppConfig.autoRefresh) {
            for (int i = 0; i < liveids.length; i++) {
                String liveStartTime = LiveScheduleProvider.queryLiveStartTime(mContext, liveids[i]);
                if (!TextUtils.isEmpty(liveStartTime)) {
                    Date today = AppUtils2.getCurrentDate();
                    // Only day-of-month values are compared, so a start time on the 5th counts as
                    // current on any date whose day is also the 5th. Date.getDate returns 1 to 31.
                    int todayOfDate = today.getDate();
                    int dateOf = AppUtils2.getDayOfMonth(liveStartTime);
                    if (dateOf != todayOfDate) {
                        LiveScheduleProvider.deleteLiveSchedules(mContext);//数据过期，清空数据库
                        getDataFlag = true;//从网络拉取新数据，更新数据库
                        break;
                    } else {
                        getDataFlag = false;//为当天数据，进行标准处理
                    }
                } else {
                    getDataFlag = true;//从数据库中没查到数据，从网上获取数据
                    break;
                }
            }
        } else {
            getDataFlag = true;
        }
        return getDataFlag;
    }
}
