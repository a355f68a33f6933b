/*
 * Shows a movie-book detail screen with a video player fragment on top, a two-page ViewPager
 * (brief and related) below, and download, share and make or remake actions. onCreate reads
 * "video_from" into mState, builds the views and the player fragment, and each onResume calls
 * getDetailData. getDetailData checks the intent extras, stores the content id and rebuilds the
 * tabs through setNavigation, refreshGuideList, setLoadData and setViewPager. The pager adapter
 * reports the chosen sample or work through onCompleted or the TypeClickListener; the bean setters
 * then fill the title, play URL, image and description fields, start playback and rebuild the
 * tabs. Download, share and make read those fields, while doAuthPlay runs authorization through
 * AuthAsyncTask, which onPause cancels and onStart restarts when isAfterReauth is set.
 */
package com.zalvafen.moviebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.moviebooksdk.PictureGetActivity;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.moviebook.adapter.MovieBookPagerTabAdapter;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.moviebook.bean.WorksBean;
import com.zalvafen.tyikan.BaseActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.EpisodeAdapter;
import com.zalvafen.tyikan.adapter.SeriesAdapter;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask;
import com.zalvafen.tyikan.asynctasks.ProductSubscribeTask;
import com.zalvafen.tyikan.beans.AuthProductEntity;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.TabListEntity;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.dlna.DlnaController;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.fragment.VideoPlayerFragment;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电影书播放页面
 */

public class MovieBookDetailActivity extends BaseActivity implements View.OnClickListener, MovieBookPagerTabAdapter.OnGetDownMovieBookBean {

    private static final int ADD_COMMENT_FAILURE = 6;
    private static final int ADD_COMMENT_SUCCESS = 5;
    private static final int GET_COMMENT_SUCCESS = 3;
    private static final int GET_DETAIL_FAILURE = 2;
    private static final int GET_DETAIL_SUCCESS = 1;
    private static final String KEY_MSG = "KEY_MSG";
    private static final String KEY_CODE = "KEY_CODE";
    private static final String KEY_PLAY = "play";

    private Button mRefresh;
    public static final int SWITCH_VIEW_FLOW = 0x1;
    public static final int GET_ESPIDES_DATE_FROM_ADAPTER = 0x2;

    private TextView mErrorMsg;
    private RelativeLayout mRefreshLayout;
    private ViewPager mViewPager;
    private Bundle mbundle;
    private Bundle bundle;
    private Bundle temp;
    private MyOrientationEventListener myOrientationEventListener;
    private static boolean isRefresh = false;
    /**
     * Static, so the value outlives this instance. initView sets it when the extras hold
     * "from_live_interactive", and nothing in this class sets it back to false.
     */
    public static boolean fromLiveInter = false;
    /**
     * Static like fromLiveInter. initView sets it when "play_record" is present, and onDestroy
     * clears it so the next instance starts from false.
     */
    public static boolean fromRecord = false;
    private String video_resolution, title;
    /**
     * Starts at -1. Only the value 1 makes the reauth button open the order-confirm dialog instead
     * of re-running authorization.
     */
    private int secondConfirm = -1;
    PlayerState playData = PlayerState.getInstance();
    private List<String> allresolutions;
    private List<GetDownloadInfoTask.Videos> allvedios;
    private List<AuthProductEntity.AuthProductInfo> products;
    /**
     * When this id is non-empty and FreeProductProvider lists it as free, doAuthPlay passes it to
     * the task before executing.
     */
    private String productid;
    private final static int REQUESTCODE = 123;
    private final static int RESULTCODE0 = 0;
    private final static int RESULTCODE1 = 1;

    /**
     * Set only in onCompleted, so only the first bean the adapter reports is applied through that
     * path. Nothing in this class clears it, not even onNewIntent.
     */
    private boolean mHasData;               //标注是否已经取回数据 避免多次调用主方法
    private MovieBookBean mMovieBookBean;
    public List<VideoDetailItem> episodesData;
    private VideoDetailItem currentVideo;
    //剧集的集数值
    private int Nowseriescount;
    private String mTempId;
    private String mContendId;
    private String mTemplateTypeId;
    private String mImage;
    private String mDescription;
    private String mWid;              //电子书个人作品制作ID

    private String mTid;    //电影书和和个人作品都包括的ID
    private String mcontentId;
    private String contentIdTemp;

    private TextView mLastestView;
    private int mLatestPage;
    private int mInitPosition;
    private ProgressBar mLoading;           //加载进度条
    private MovieBookPagerTabAdapter mAdapter;
    private TabPageIndicator indicator;
    private TextView btnReAuth;
    private AuthAsyncTask authTask;
    private VideoPlayerFragment mVideoPlayer;
    private TypeClickListener onClickTypeListener;
    private ApiClient httpActions;
    private String indexid;
    private String mCoindexid;
    private String mBindPath;
    private Map<String, String> map_values;
    private NewLiveInteractNavigation.VideoDetailParam videoDetailParam;
    /**
     * Reused list of navigation tabs. setNavigation clears and refills it before each rebuild.
     */
    private ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabTemp = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
    /**
     * Given only to the relate tab in setNavigation. The brief tab keeps the default click
     * parameter.
     */
    private int clickParam = 6;
    private int paddingHeight;
    private int paddingWidth;

    private boolean hasFocus;
    private boolean IsOnceRefresh = true;
    private boolean mIsPlayerLayoutVisible = true;
    // 是否是从频道进入详情
    private boolean mIsChannel = false;
    // 是否是重新登录授权播放
    public boolean isAfterReauth = false;
    // 是否是后台销毁重新创建
    private boolean mIsSavedInstanceState = false;
    private int nextEpisode = -1;

    /**
     * Divisor for the tab width in setLoadData; for example, a 1080-pixel-wide display gives
     * 270-pixel tabs.
     */
    private int mShowTabCount = 4;
    private NewLiveInteractNavigation mNavigation = new NewLiveInteractNavigation();
    private int mWidth;
    private int mHeight;
    private int mTabWidth;
    private int lastOffset = 0;
    /** 相关标签Lable名头字符  */
    private String lableName = "";
    /**
     * Page list handed to MovieBookPagerTabAdapter. setLoadData only appends to it, so
     * setNavigation must clear it first.
     */
    private ArrayList<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();

    private ShareManager shareUtil;
    
    /** 电影书制作步骤　制作　还是　重新制作　*/
    private int mState;
    /** make movie book　底部显示　*/
    private RelativeLayout makeMovieBottom;
    /** make movie　bottom layout*/
    private LinearLayout mRecreateBottom;
    private ImageView mIWantMake;
    private TextView mRemake;

    // 切换ViewPager页面
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other code can post SWITCH_VIEW_FLOW with the target page index in arg1. Any other
            // what value is ignored.
            switch (msg.what) {
                case SWITCH_VIEW_FLOW:
                    mViewPager.setCurrentItem(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isFirst = true;
    private boolean mFirst = true;

    @Override
    public void setBaseValues() {
        // BaseActivity's TAG is used as the log tag in every Logger call in this class.
        TAG = MovieBookDetailActivity.class.getSimpleName();
    }

    /**
     * mState must be read before initView, because initView calls setBottomShow, which picks the
     * bottom bar from it. A missing "video_from" reads as 0, which matches neither case, so both
     * bars keep their layout visibility.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_detail_activity_new);
        bundle = getIntent().getExtras();
        mState = bundle.getInt("video_from");
        initView();
        httpActions = new ApiClient(this);
        initScreenOrientation();
        creatVideoFragment();
    }

    /**
     * Starts an authorization run with this bundle. An AsyncTask instance can be executed only
     * once, so a FINISHED or cancelled task is replaced with a new one before execute. A null or
     * RUNNING task makes this call do nothing, so overlapping requests are dropped, not queued.
     */
    private void doAuthPlay(Bundle bundle) {
        Logger.info(TAG, "doAuthPlay-->");
        Logger.info(TAG, "bundle-->" + bundle.toString());
        if (authTask == null || authTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (authTask.getStatus() == AsyncTask.Status.FINISHED || authTask.isCancelled()) {
            authTask.cancel(true);
            authTask = new AuthAsyncTask(this);
        }
        // Both branches execute the same bundle; the free branch first gives the task the product
        // id with an empty first argument.
        if (!TextUtils.isEmpty(productid) && FreeProductProvider.isFreeProductExist(this, productid)) {
            authTask.setFreeLiveIdOrPid("", productid);
            authTask.execute(new Bundle[]{bundle});
        } else {
            authTask.execute(new Bundle[]{bundle});
        }

        // The reauth button is shown once a run has been started, so the user can retry or confirm
        // an order from it.
        btnReAuth.setVisibility(View.VISIBLE);
    }

    private void initView() {
        amtv_price = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);
        tv_more_choose = (TextView) findViewById(R.id.tv_more_choose);

        // These views are looked up here but used by no other code in this class.
        radioButton = (RadioButton) findViewById(R.id.rbtn_menu_download);
        video_detail_content = (LinearLayout) findViewById(R.id.video_detail_content);
        btnReAuth = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);
        video_detail_player = (RelativeLayout) findViewById(R.id.video_detail_player_layout);
        ll_bottom = (LinearLayout) findViewById(R.id.fragment_ll_bottom);
        ll_bottom.setVisibility(View.GONE);      //隐藏底部布局
        mRefresh = (Button) findViewById(R.id.refresh_bt);
        mErrorMsg = (TextView) findViewById(R.id.ErrInfo);
        mRefreshLayout = (RelativeLayout) findViewById(R.id.live_interact_refresh_layout);
        mViewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow);
        mShowView = (RelativeLayout) findViewById(R.id.live_interact_showview);            //缓冲条和数据包装内容
        mLoading = (ProgressBar) findViewById(R.id.live_interact_loading);//缓冲条

        //make movie layout
        makeMovieBottom = (RelativeLayout) findViewById(R.id.make_bottom);
        mRecreateBottom = (LinearLayout) findViewById(R.id.recreate_bottom);
        mIWantMake = (ImageView) findViewById(R.id.i_want_make);
        mRemake = (TextView) findViewById(R.id.remake);
        //根据制作状态设置底部显示
        setBottomShow();
        //为make movie book 按钮设置点击监听
        mIWantMake.setOnClickListener(this);
        
        
        mMenuDownloadButton = (RadioButton) findViewById(R.id.rbtn_menu_download_new);
        mMenuDownloadButton.setOnClickListener(this);
        mMenuShareButton = (RadioButton) findViewById(R.id.rbtn_menu_share_new);
        mMenuShareButton.setOnClickListener(this);
        mRemake.setOnClickListener(this);
        // Creates the first task that doAuthPlay needs, because doAuthPlay returns at once while
        // authTask is null.
        authTask = new AuthAsyncTask(this);
        mRefresh.setOnClickListener(this);

        paddingHeight =AppUtils2.getScreenHeight(this);
        paddingWidth =AppUtils2.getScreenWidth(this);

        // Static flags are only raised here, never lowered, so a later launch without these extras
        // keeps a true value until something resets it.
        if (getIntent().getExtras().containsKey("from_live_interactive")) {
            fromLiveInter = true;
        }

        if (getIntent().getExtras().containsKey("play_record")) {
            fromRecord = true;
        }

        btnReAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With secondConfirm at 1, the first entry in products is offered in an
                // order-confirm dialog. Only its left button acts, subscribing with the temp
                // bundle.
                if (1 == secondConfirm) {
                    new MessageDialog(MovieBookDetailActivity.this).showOrderConfirm(
                            "",
                            products.get(0).getProductName(),
                            products.get(0).getFee(),
                            new MessageDialog.DialogButtonListener() {
                                @Override
                                public void btnRightClickListener(View v) {
                                }

                                @Override
                                public void btnNeutralClickListener(View v) {

                                }

                                @Override
                                public void btnLeftClickListener(View v) {
                                    ProductSubscribeTask.Subscribe(MovieBookDetailActivity.this, temp, products.get(0));
                                }

                                @Override
                                public void btnCloseClickListener(View v) {
                                }
                            }
                    );
                } else {
                    // Removes the keys a previous authorization left in the shared bundle, so the
                    // new run gets only the original request extras.
                    if (bundle != null) {
                        bundle.remove("AuthProductList");
                        bundle.remove("error");
                        bundle.remove("code");
                        bundle.remove("statusCode");
                        bundle.remove("msg");
                        bundle.remove("orderType");
                        doAuthPlay(bundle);
                    }
                }
            }
        });
        mBindPath = AppConfig.zbIndexUrl;
    }

    private void setBottomShow() {
        switch (mState) {
            case 1:
                mRecreateBottom.setVisibility(View.VISIBLE);
                makeMovieBottom.setVisibility(View.GONE);
                
                mRemake.setVisibility(View.VISIBLE);
                mIWantMake.setVisibility(View.GONE);
                break;
            case 2:
                mRecreateBottom.setVisibility(View.GONE);
                makeMovieBottom.setVisibility(View.VISIBLE);

                mRemake.setVisibility(View.GONE);
                mIWantMake.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取点击的数据内容
     *
     * @param intent 　传入的ＩＮＴＥＮＴ数据内容
     */
    private void getDetailData(Intent intent) {
        Logger.debug(TAG, "getDetailData");
        Bundle bundle = intent.getExtras();

        // A missing or null "contentId", or a "video_from" that is absent or 0 or less (getInt
        // returns 0 when absent), ends in missingParameter, which shows a toast and finishes.
        if (!bundle.containsKey("contentId") || bundle.getString("contentId") == null
                || !bundle.containsKey("video_from") || bundle.getInt("video_from") <= 0) {
            missingParameter();
        } else {
            // Source 1 also needs "wid", the work id the adapter gets through setmWid.
            if (bundle.getInt("video_from") == 1) {
                if (bundle.containsKey("wid") && bundle.getString("wid") != null) {
                    mWid = bundle.getString("wid");
                } else {
                    missingParameter();
                }
            }
            // One content id fills all three id fields: mTid and mTempId go to the adapter, and
            // mContendId is used by make, share and download.
            mTid = mTempId = mContendId = bundle.getString("contentId");
            setNavigation();
        }
    }

    /**
     * 提示参数不全
     */
    private void missingParameter() {
        // finish() only schedules the close, so callers keep running after this returns.
        new MessageDialog(this).showToast(getResources().getString(R.string.contentidnull), Toast.LENGTH_LONG);
        finish();
    }

    /**
     * 设置 相关 和 简介 两个标签并刷新导航
     */
    private void setNavigation() {

        // Both lists are cleared because setLoadData appends to tabs. Without this, every rebuild
        // would add duplicate pages.
        tabTemp.clear();
        tabs.clear();

        NewLiveInteractNavigation.LiveInteractNewTab lintemp = new NewLiveInteractNavigation.LiveInteractNewTab();
        lintemp.setName("\u76f8\u5173");       //relate
        lintemp.setAreaType(102);              //relate areacode
        lintemp.setClickParam(clickParam);
        lintemp.setStatus(LiveInteractTab.Status.PENDING);

        // The brief tab (area type 101) is added before the relate tab (area type 102), so brief
        // is page 0, the page the indicator selects.
        NewLiveInteractNavigation.LiveInteractNewTab lintemp1 = new NewLiveInteractNavigation.LiveInteractNewTab();
        lintemp1.setName("\u7b80\u4ecb");                 //breif
        lintemp1.setAreaType(101);            // breif areacode
        lintemp1.setStatus(LiveInteractTab.Status.PENDING);


        tabTemp.add(lintemp1);
        tabTemp.add(lintemp);
        refreshGuideList(tabTemp);
    }

    /**
     * 相关 简介\相关标签内容填充加载
     *
     * @param liveInteractNewTabs 相关 , 简介 和 相关标签的标题内容 显示 TABLIST
     */
    public void refreshGuideList(ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> liveInteractNewTabs) {
        // Area code 32 is copied into every LiveInteractTab by setLoadData.
        mNavigation.setAreaCode(32);
        mNavigation.setTabs(liveInteractNewTabs);
        // The video detail parameter is attached only when set; nothing in this class assigns it,
        // so the navigation keeps whatever it held.
        if (videoDetailParam != null) {
            mNavigation.setVideoDetailParm(videoDetailParam);
        }
        try {
            // 通过反射替换ViewPager的Scroller以设置翻页时长
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            DurationScroller mScroller = new DurationScroller(this, new DecelerateInterpolator());
            mScroller.setDuration(200);
            field.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading bar is shown here, but setLoadData runs right after on the same thread and
        // hides it again.
        mLoading.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        mShowView.setVisibility(View.GONE);
        if (mNavigation != null) {
            TabListEntity<NewLiveInteractNavigation> mNavigationTab = new TabListEntity<NewLiveInteractNavigation>();
            mNavigationTab.setData(mNavigation);
            setLoadData(mNavigationTab);
        }
    }

    /**
     * 设置viewpager及 转移viewpager数据
     *
     * @param mNavigationTab TAB的导航(liveInteractNewTab)
     */
    public void setLoadData(TabListEntity<NewLiveInteractNavigation> mNavigationTab) {
        mLoading.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        mShowView.setVisibility(View.VISIBLE);

        //areaCode
        int areacodeDetail = 0;
        //areaLable
        String areaLableDetail = "";
        if (mNavigationTab != null && mNavigationTab.getData() != null) {
            areacodeDetail = mNavigationTab.getData().getAreaCode();
        }

        if (mNavigationTab != null && mNavigationTab.getData() != null
                && mNavigationTab.getData().getLable() != null) {
            areaLableDetail = mNavigationTab.getData().getLable().getName();
        }

        // Falls back to "" when any link in the navigation, label, name chain is null.
        lableName = (mNavigationTab != null && mNavigationTab.getData() != null
                && mNavigationTab.getData().getLable() != null
                && mNavigationTab.getData().getLable().getName() != null) ? mNavigationTab.getData().getLable().getName() // 相关标签LABLE名字
                : "";

        // For example, a 1080-pixel display with 4 tabs gives mTabWidth = 270.
        mTabWidth = this.getWindowManager().getDefaultDisplay().getWidth() / mShowTabCount;
        ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> listTab = mNavigationTab.getData() != null
                && mNavigationTab.getData().getTabs() != null ? new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>(
                mNavigationTab.getData().getTabs())
                : new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>();
        ArrayList<LiveInteractTab> tmpTabs = new ArrayList<LiveInteractTab>();

        if (listTab != null && !listTab.isEmpty()) {
            for (int i = 0; i < listTab.size(); i++) {
                NewLiveInteractNavigation.LiveInteractNewTab tempTab = listTab.get(i);
                LiveInteractTab liveInteractTab = new LiveInteractTab();
                liveInteractTab.setName(tempTab.getName());
                liveInteractTab.setType(tempTab.getAreaType());
                liveInteractTab.setPath(tempTab.getPath());
                liveInteractTab.setClickParm(tempTab.getClickParam());
                liveInteractTab.setAreaCode(areacodeDetail);
                liveInteractTab.setAreaLable(areaLableDetail);
                tabs.add(liveInteractTab);
            }


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // mWidth and mHeight are never assigned in this class, so they stay 0 and the pager
            // takes the full screen width and height.
            params.width = mWidth > 0 ? mWidth : AppUtils2.getScreenWidth(this);
            params.height = mHeight > 0 ? mHeight : AppUtils2.getScreenHeight(this);
            mViewPager.setLayoutParams(params);
            // Handles a selection made inside the pages. Old content fields are cleared first,
            // then the new bean and "video_from" are applied, and setMovieBookBeanData rebuilds
            // the tabs.
            onClickTypeListener = new TypeClickListener() {
                @Override
                public void onClickType(Bundle bundle) {
                    clearData();
                    Logger.info(TAG, "bundle-->" + bundle.toString());
                    mMovieBookBean = bundle.getParcelable("movieBookBean");
                    //模板类型
                    mState = bundle.getInt("video_from");
                    //设置底部的显示
                    setBottomShow();
                    setMovieBookBeanData(mMovieBookBean);
                }
            };

            setViewPager(mNavigationTab);
        }
    }

    /**
     * 设置ViewPager
     */
    private void setViewPager(final TabListEntity<NewLiveInteractNavigation> getData) {
        mAdapter = new MovieBookPagerTabAdapter(tabs, this, onClickTypeListener, mState);
        //　为详情设置模板TEMPLE ID
        
        mAdapter.setTid(mTid);
        mAdapter.setmTempId(mTempId);
        mAdapter.setmWid(mWid);
        mAdapter.setmOnGetDownMovieBookBean(this);
        mViewPager.setAdapter(mAdapter);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        indicator.setCurrentItem(0);
        indicator.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                Logger.debug(TAG, "onPageSelected :" + arg0);
                // currentPage only tracks the selected page for this activity; the ViewPager
                // itself keeps its own current item.
                MovieBookDetailActivity.this.currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 获取最新的view
     *
     * @param view 设置　mLastestView
     */
    public void setLatestView(View view) {
        // The view must be a TextView, or the cast throws ClassCastException.
        TextView viewt = (TextView) view;
        Logger.debug(TAG, "setLatestView view 's  text :" + viewt.getText().toString());
        mLastestView = (TextView) view;
    }

    /**
     * 设置Latest VIEW
     *
     * @return TextView mLastestView
     */
    public TextView getLatestView() {
        // setLatestView must be called first; with mLastestView still null, this log line throws a
        // NullPointerException.
        Logger.debug(TAG, "getLatestView view 's  text :" + mLastestView.getText().toString());
        return mLastestView;
    }


    /**
     * Switches from the content to the refresh layout. A null entity shows a fixed message;
     * otherwise the text is code and message joined by a colon, such as "500:error".
     */
    public void setErrorData(BaseEntity<? extends Object> entity) {
        mLoading.setVisibility(View.GONE);
        mShowView.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);

        if (entity == null) {
            mErrorMsg.setText("返回数据为空");
        } else {
            mErrorMsg.setText(entity.getCode() + ":" + entity.getMsg());
        }
    }

    /**
     * The player fragment is looked up by tag "A" so a restored fragment is not added a second
     * time. When one already exists, mVideoPlayer is set to it. commitAllowingStateLoss
     * lets the add go through even after state has been saved.
     */
    private void creatVideoFragment() {
        Logger.debug(TAG, "LiveInteractActivity creatVideoFragment()");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        VideoPlayerFragment fragment = (VideoPlayerFragment) fm.findFragmentByTag("A");
        if (fragment == null) {
            mVideoPlayer = VideoPlayerFragment.newInstance();
            // The player starts with plugins off; the portrait branch of onConfigurationChanged
            // passes the mIsLandscape flag to setPluginEnabled again.
            mVideoPlayer.setPlaySpeed(0.38F);
            mVideoPlayer.setPluginEnabled(false);
            mVideoPlayer.setKeepPlayingFlag(true);
            transaction.add(R.id.video_detail_player_layout, mVideoPlayer, "A");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commitAllowingStateLoss();
        } else {
            mVideoPlayer = fragment;
        }
    }

    protected void onRestart() {
        Logger.debug(TAG, "onRestart");
        super.onRestart();
    }

    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        // Cancels authorization when leaving the foreground. doAuthPlay creates a fresh task once
        // the old one has finished or been cancelled.
        if (authTask != null) {
            authTask.cancel(true);
        }
    }

    protected void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // Uses getIntent(), so the intent set in onNewIntent is the one read here.
        getDetailData(getIntent());
    }

    protected void onStart() {
        super.onStart();
        // isAfterReauth is public and is set by other code. doAuthPlay replaces the task only if
        // the old one is finished or cancelled, and returns if it is still RUNNING.
        if (isAfterReauth) {
            doAuthPlay(bundle);
        }
    }

    /**
     * The player fragment is removed before super.onDestroy. commitAllowingStateLoss lets this run
     * after state has been saved.
     */
    protected void onDestroy() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(mVideoPlayer);
        transaction.commitAllowingStateLoss();
        super.onDestroy();
        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
        // These selection indexes are static fields on the adapters and would outlive this
        // activity, so they are reset to the first item here.
        EpisodeAdapter.selectedIndex = 0;
        SeriesAdapter.selectedIndex = 0;
        if (mAdapter != null) {
            mAdapter.setNowseriescount(0);
        }
        fromRecord = false;
        shareUtil = null;
        Logger.info(TAG, "--> onDestroy");
    }

    /**
     * Activity 的回调函数
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.info(TAG, "--> LiveInteractActivity onWindowFocusChanged()");
        Logger.info(TAG, "hasFocus              = " + hasFocus);
        Logger.info(TAG, "mIsChannel            = " + mIsChannel);
        this.hasFocus = hasFocus;
        // The player gets focus only when its layout is visible. With mIsPlayerLayoutVisible
        // false, it is always told false.
        doVideoFragmentFocusChanged(mIsPlayerLayoutVisible & hasFocus);
    }

    /**
     * When focus returns and mIsSavedInstanceState is set, the player fragment is looked up or
     * recreated once and the flag is cleared. Otherwise, the focus state is passed to the existing
     * player.
     */
    private void doVideoFragmentFocusChanged(boolean hasFocus) {
        Logger.debug(TAG, "--> LiveInteractActivity doVideoFragmentFocusChanged()  hasFocus = " + hasFocus);
        if (hasFocus && mIsSavedInstanceState) {
            creatVideoFragment();
            mIsSavedInstanceState = false;
        } else {
            if (mVideoPlayer != null) {
                mVideoPlayer.handleWindowFocus(hasFocus);
            }
        }

    }

    /**
     * Returns early when no player exists yet. A change to landscape only requests portrait again;
     * the portrait branch runs on the resulting change, rebuilding the common player, showing the
     * content area, leaving fullscreen and closing the DLNA picker.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged");
        if (mVideoPlayer == null) {
            return;
        }
        // Fetching the instance here means shareUtil is non-null after any configuration change,
        // even if the share menu was never opened.
        shareUtil = ShareManager.getInstance(this);
        if (shareUtil != null) {
            shareUtil.dismissPopup();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏设置
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏设置
            mIsLandscape = false;
            setBottomShow();
            mVideoPlayer.setPluginEnabled(mIsLandscape);
            mVideoPlayer.initCommonPlayer();
            findViewById(R.id.video_detail_content).setVisibility(View.VISIBLE);
            updateFullscreenStatus(false);
            DlnaController.getInstance().dismissRenderPicker();
        }
    }

    /**
     * Adds one flag and clears the other, so FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are
     * never set together. requestLayout makes the decor view apply the change.
     */
    private void updateFullscreenStatus(boolean bIsFullscreen) {
        if (bIsFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.info(TAG, "event.getKeyCode = " + event.getKeyCode() + "event.getAction() = " + event.getAction());
        // Volume keys act on every action except ACTION_UP. While the player layout is visible,
        // they go to the player as message 100 with a key-specific argument and are consumed;
        // otherwise, the system handles them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() != KeyEvent.ACTION_UP) {

            if (mIsPlayerLayoutVisible) {
                mVideoPlayer.sendMessageWithArg(100, 101);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() != KeyEvent.ACTION_UP) {
            if (mIsPlayerLayoutVisible) {
                mVideoPlayer.sendMessageWithArg(100, 102);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // Back is checked in order. A screen locked by auto-play shows a toast, landscape
            // returns to portrait, an open share popup is closed, and only then does the activity
            // finish. Each case consumes the key.
            if (PlayerState.getInstance().getAutoPlay()) {
                PlayerOverlayManager.showScreenLockedToast(this);
                return true;
            } else if (mIsLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//如果有分享框，则关闭分享框
                if (shareUtil != null && shareUtil.popup != null && shareUtil.isPopupShowing()) {
                    shareUtil.dismissPopup();
                } else {
                    finish();
                }
                return true;
            } else {
                finish();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP) {
            // Menu toggles the player's popup no matter which page is shown.
            mVideoPlayer.togglePopup();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Both known orientations set the same starting state, portrait (1) for both orientation and
     * reverse. Any other reported orientation leaves all three at their defaults.
     */
    private void initScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsLandscape = false;
            orientationOld = 1;
            reverse_old = 1;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLandscape = false;
            orientationOld = 1;
            reverse_old = 1;
        }
    }

    private LinearLayout ll_bottom;
    private int degreesOld;                         // 变化前屏幕角度
    private int orientationOld;                     // 变化前screenorientation
    private int reverse_old;                        // 变化前正反屏
    private RelativeLayout video_detail_player;
    private TextView tv_more_choose;
    private RadioButton radioButton;
    private LinearLayout video_detail_content;
    private AlwaysMarqueeTextView amtv_price;
    private RadioButton mMenuDownloadButton;
    private RadioButton mMenuShareButton;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbtn_menu_download_new:
                // The radio buttons are unchecked right after use so they behave as plain buttons
                // that can be tapped again.
                startdown();

                ((RadioButton)findViewById(v.getId())).setChecked(false);
                sharewindow_close();
                break;
            case R.id.rbtn_menu_share_new:
               
                    doShare();
               
                ((RadioButton)findViewById(v.getId())).setChecked(false);
                break;
            case R.id.i_want_make :
            case R.id.remake :
                // Both branches run the same two calls, so make and remake always open
                // makeMovieBook and close any share popup.
                if (TextUtils.isEmpty(UserSession.getInstance().getUserId())
                        && AppUtils2.isLoggedIn(this)) {
                    makeMovieBook();
                    sharewindow_close();
                    break;
                }
                
                makeMovieBook();
                sharewindow_close();
                break;
            default:
                break;
        }

    }

    
    /**
     * 制作电影之
     */
    private void makeMovieBook() {
        //intent
        Intent intent = new Intent(this, PictureGetActivity.class);
        // The template id and name come from the last applied bean; clearData leaves mContendId
        // null until the next bean is applied. REQUESTCODE lets onActivityResult match the reply.
        intent.putExtra("tuid", AppUtils2.getUserId(this));
        intent.putExtra("user_id", UserSession.getInstance().getUserId());
        intent.putExtra("template_id", mContendId);
        intent.putExtra("template_name", mtitle);
        //startActivityForResult
        startActivityForResult(intent, REQUESTCODE);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply to REQUESTCODE is read. A missing "result" extra reads as 0, so it is
        // treated as failure and shows the toast; 1 finishes this screen, and other values are
        // ignored.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            Bundle bundle2 = data.getExtras();
            int result = bundle2.getInt("result");
            switch (result) {
                case RESULTCODE0://失败
                    new MessageDialog(this).showToast(getResources().getString(R.string.movie_make_failed), Toast.LENGTH_LONG);
                    break;
                case RESULTCODE1://成功
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private String getUrl(String url){
        StringBuffer buffer = new StringBuffer();
        if(!url.startsWith("http://")){
            buffer.append("http://www.moviebook.com.cn:8080/ws");
            buffer.append(url);
        }else{
            buffer.append(url);
        }

        return buffer.toString();
    }

    /**
     * 通过工具类调用分享
     */
    private void doShare(){
        Logger.debug(TAG, "doShare");
        shareUtil = ShareManager.getInstance(this);

        // The share menu reads this array by position: title, description, image, content id, then
        // a fixed "1". Fields stay null until a bean has been applied.
        String[] shareArr = new String[5];
        shareArr[0] = mtitle;
        shareArr[1] = mDescription;
        shareArr[2] = mImage;
        shareArr[3] = mContendId;
        shareArr[4] = "1";
        shareUtil.showShareMenu(shareArr);

    }
    /**
     * 关闭分享窗口
     */
    private void sharewindow_close(){
        if(shareUtil!=null&&shareUtil.popup!=null&&shareUtil.isPopupShowing()){
            shareUtil.dismissPopup();
        }
    }
    private void startdown() {
        // mPlayUrl is set only by the bean setters and cleared by clearData, so download works
        // only after a sample or work has been applied.
        if (mPlayUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("contentName", mtitle);//　下载列表标題
            bundle.putInt("contentType", 0);
            bundle.putString("contentUrl", mPlayUrl);    //播放链接
            bundle.putString("contentId", mContendId);               //电子书模板ID
            // The download info is built from the bundle with content type 0, using the title as
            // the list name and the template id as content id.
            DownloadHelper.checkAndStartDownload(this, new DownloadInfo(this, bundle), null, "GetDownloadInfoTask");
        } else {
            new MessageDialog(this).showToast(getResources().getString(R.string.no_resolution_url), Toast.LENGTH_LONG);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Clears the fields the next selection replaces, and drops the share manager so doShare
     * fetches it again. mtitle, mTid and mWid are kept.
     */
    private void clearData() {
        mTempId = null;
        mContendId = null;
        mTemplateTypeId = null;
        mPlayUrl = null;
        mImage = null;
        mDescription = null;
        mMovieBookBean = null;

        if (shareUtil != null && shareUtil.popup != null && shareUtil.isPopupShowing()) {
            shareUtil.dismissPopup();
        }
        shareUtil = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following onResume read the new extras. Android calls onResume after
        // onNewIntent, so getDetailData runs twice for one new intent.
        setIntent(intent);
        getDetailData(intent);
        // Replaces the bundle that reauthorization and the reauth button use with the new extras.
        bundle = intent.getExtras();
        IsOnceRefresh = true;
        isFirst = true;
    }

    private int currentPage;

    private boolean mIsLandscape;
    private RelativeLayout mShowView;
    /** 电影书 播放链接 */
    private String mPlayUrl;

    /** 主题名称 */
    private String mtitle;

    class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int arg0) {
            // Sensor angles are handled only while the player layout is visible. A reading of -1
            // (unknown) is stored so that the next valid angle is recorded without changing
            // orientation.
            if (mIsPlayerLayoutVisible) {
                if (arg0 == -1) {
                    degreesOld = arg0;
                } else {
                    if (degreesOld == -1) {
                        degreesOld = arg0;
                    } else {
                        degreesOld = arg0;
                        int orientation_new = orientationOld;
                        int reverse_new = reverse_old;
                        // 按角度区间确定新的屏幕方向，其余角度保持原方向
                        if (arg0 > 345 || arg0 <= 15) {
                            orientation_new = 1;
                            reverse_new = 1;
                        } else if (arg0 > 165 && arg0 <= 195) {
                            orientation_new = 1;
                            reverse_new = 9;
                        } else if (arg0 > 255 && arg0 <= 285) {
                            orientation_new = 2;
                            reverse_new = 0;
                        } else if (arg0 > 75 && arg0 <= 105) {
                            orientation_new = 2;
                            reverse_new = 8;
                        }
                        // A switch is applied when the portrait or landscape class changes, or
                        // between the two landscape sides (0 and 8). Turning from portrait 1 to
                        // reverse portrait 9 keeps the same class, so nothing is requested.
                        if ((orientation_new != orientationOld) || (reverse_old == 0 && reverse_new == 8) || (reverse_old == 8 && reverse_new == 0)) {
                            // The old values are updated even when auto-play locks the screen, so
                            // the toast appears once per change rather than on every sensor
                            // reading.
                            orientationOld = orientation_new;
                            reverse_old = reverse_new;
                            if (!PlayerState.getInstance().getAutoPlay()) {
                                setRequestedOrientation(reverse_new);
                                Logger.info(TAG, "orientation changed to " + orientation_new);
                            } else {
                                PlayerOverlayManager.showScreenLockedToast(MovieBookDetailActivity.this);
                            }
                        }
                    }
                }
            }
        }
    }
   
    
    private void setMovieBookBeanData(MovieBookBean mMovieBookBean){
        //标题
        mtitle = mMovieBookBean.getTitle();

        // The sample's content id becomes all three ids, so the tabs rebuilt by setNavigation
        // below use the new sample.
        mTid = mMovieBookBean.getContentId();
        mTempId = mTid;
        mContendId = mTempId;

        mTemplateTypeId = mMovieBookBean.getTemplate_type_id();
        // Playback starts here with the resolved URL and title; mVideoPlayer must already exist,
        // which creatVideoFragment ensures in onCreate.
        mPlayUrl = getUrl(mMovieBookBean.getPlayUrl());
        mImage = mMovieBookBean.getImgM7();
        mDescription = mMovieBookBean.getDescription();
        
        
        Bundle data = new Bundle();
        data.putString("playurl", mPlayUrl);
        data.putString("title", mtitle);
        
        mVideoPlayer.playFromBundle(data);

        setNavigation();
    }

    /**
     * The work's order name becomes the title and its order title the description. The ids are
     * left unchanged, so the rebuilt tabs keep the previous content and work ids.
     */
    private void setWorksBeanData(WorksBean mWorksBean){
        mtitle = mWorksBean.getWork_order_name();
        //设定播放数值
        mPlayUrl = getUrl(mWorksBean.getPlayUrl());
        mImage = mWorksBean.getImgM7();
        mDescription = mWorksBean.getWork_order_title();
 
        Bundle data = new Bundle();
        data.putString("playurl", mPlayUrl);
        data.putString("title", mtitle);

        mVideoPlayer.playFromBundle(data);

        setNavigation();
    }
    
	/**
	 * 取得当前选择的　电影书样片/作品的信息
	 */
	@Override
	public void onCompleted(MovieBookBean mMovieBookBean, WorksBean mWorksBean) {
		// Called back by the pager adapter. The movie-book bean takes priority when both are
		// given; if both are null, mHasData stays false and a later report is still accepted.
		if (!mHasData) {
			if (mMovieBookBean != null) {
				setMovieBookBeanData(mMovieBookBean);
				mHasData = true;
			} else if (mWorksBean != null) {
				setWorksBeanData(mWorksBean);
				mHasData = true;
			}
		}
	}

}
