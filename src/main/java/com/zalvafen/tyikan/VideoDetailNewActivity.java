/*
 * Runs the video detail screen: a player fragment sits on top, a swipeable tab pager below it and
 * a bottom bar with favorite, share, download and score actions. onCreate wires the views, the
 * orientation listener and the player fragment, then loadIntentData reads the launch extras,
 * builds local tabs for the clickParam and binds them through setupTabs, onTabsLoaded and
 * bindTabAdapter. Tab clicks and series data (applySeries) start play authorization, and the
 * results come back through applyAuthProducts and refreshWithIntent. The intentExtras bundle is
 * the shared request that several methods edit before startAuth sends it, and the static flags
 * coordinate skipping one data reload. The device angle switches between the portrait detail
 * layout and a full-screen landscape player, and the download path runs authorization, then a
 * resolution popup, then DownloadHelper.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalvafen.mediaplayer.playstate.PlayerState;
import com.zalvafen.mediaplayer.overlay.PlayerOverlayManager;
import com.zalvafen.tyikan.adapter.EpisodeAdapter;
import com.zalvafen.tyikan.adapter.ResolutionAdapter;
import com.zalvafen.tyikan.adapter.SeriesAdapter;
import com.zalvafen.tyikan.adapter.VideoDetailPagerTabAdapter;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.asynctasks.AddFavoriteTask;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.GetDownloadInfoTask;
import com.zalvafen.tyikan.asynctasks.ProductSubscribeTask;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.AppWidgetBean;
import com.zalvafen.tyikan.beans.AuthProductEntity;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.SeriesBean;
import com.zalvafen.tyikan.beans.TabListEntity;
import com.zalvafen.tyikan.beans.VideoDetailBean;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.dlna.DlnaController;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.fragment.VideoPlayerFragment;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.DurationScroller;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.TabPageIndicator;
import com.zalvafen.view.VideoResolutionPopup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面
 */
public class VideoDetailNewActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, VideoDetailPagerTabAdapter.VideoItemListener,
        GetDownloadInfoTask.OnGetDownloadInfo {

    /**
     * One-shot static guard read by handleIntentFlags: when true, the next refreshWithIntent keeps
     * the current tab data, and the flag goes back to false. It is set by episode selection, by
     * applySeries and by tab clicks that only refresh the player.
     */
    private static boolean sSkipNextRefresh = false;
    /**
     * Static entry-point flags, set in initViews from the "from_live_interactive" and
     * "play_record" extras. applySeries uses them to choose which content ID to play first. Being
     * static, they outlive this instance: fromPlayRecord is cleared in onDestroy, and both are
     * cleared by an album (clickParam 4) tab click.
     */
    public static boolean fromLiveInteract = false;
    public static boolean fromPlayRecord = false;
    /**
     * Static flag raised by applyAuthProducts when the first authorized product asks for a second
     * confirmation. The tab adapter is notified right after it is set, so the pages can read the
     * new value.
     */
    public static boolean needSecondConfirm = false;
    /**
     * Looked up or created under the fragment tag "A" in initPlayerFragment, so a recreated
     * activity reuses the attached player instead of adding a second one.
     */
    private VideoPlayerFragment playerFragment;// 视频播放fragment

    /**
     * 底部按钮 radioGroup
     */
    private RadioGroup bottomRadioGroup;
    /**
     * 整个界面内容
     */
    private LinearLayout contentLayout;
    /**
     * 底部线性布局
     */
    private LinearLayout bottomLayout;
    /**
     * 下载按钮
     */
    private RadioButton downloadRadioButton;
    /**
     * 分享
     */
    private ShareManager playerHelper;

    /**
     * popwindow
     */
    private PopupWindow downloadPopup;
    /**
     * popwindow
     */
    private PopupWindow scorePopup;

    /**
     * 授权 参数
     */
    private Bundle authArgs;

    /**
     * Overlay button on the player that shows the order or re-auth prompt. Its click handler in
     * initViews either opens an order confirmation or retries authorization, and
     * updatePlayerMargins positions it.
     */
    private TextView reAuthText;
    private boolean hasWindowFocus;
    private boolean isFullScreen;
    /**
     * 播放器布局
     */
    private RelativeLayout playerLayout;

    /**
     * Extras of the current intent, reused as the authorization request. applySeries,
     * parseVideoDetail and the re-auth click add or remove keys in it before startAuth sends it,
     * and onNewIntent replaces it.
     */
    private Bundle intentExtras;
    /**
     * Raw screen sizes read once in initViews. They only feed the re-auth button margins in
     * updatePlayerMargins.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Shared player state singleton. Its getAutoPlay value acts as a screen lock that blocks
     * rotation and the back key.
     */
    PlayerState playerManager = PlayerState.getInstance();
    /**
     * Created in initOrientationListener and disabled in onDestroy.
     */
    private OrientationListener orientationListener;
    /**
     * Holds a Configuration.ORIENTATION_* value (portrait or landscape class).
     */
    private int lastOrientation;
    /**
     * Holds an ActivityInfo.SCREEN_ORIENTATION_* value. It separates normal from reverse
     * landscape, which lastOrientation cannot.
     */
    private int targetOrientation;
    /**
     * Previous sensor reading. Rotation is only acted on after two known readings in a row.
     */
    private int lastRawAngle;
    /**
     * Episodes built by applySeries. onEpisodeSelected searches it to map a content ID back to a
     * list position.
     */
    public List<VideoDetailItem> episodeList;


    /**
     * -1 until applyAuthProducts stores the "secondConfirm" extra. A value of 1 makes the re-auth
     * button show an order confirmation dialog instead of retrying authorization.
     */
    private int secondConfirmFlag = -1;// 二次确认标识
    private List<AuthProductEntity.AuthProductInfo> authProducts;

    /**
     * Set when one specific product ID appears among the authorized products. orderProductIndex
     * then points at it for the confirmation dialog.
     */
    public boolean hasOrderProduct = false;
    private int orderProductIndex;


    /**
     * Resolution label chosen in the popup. Its default is replaced by setresolution and cleared
     * by resetPlaybackState.
     */
    private String selectedResolution = "高清";
    /**
     * Reused authorization task. startAuth swaps in a fresh instance once this one has finished,
     * because an AsyncTask can execute only once.
     */
    private AuthAsyncTask authTask;
    /**
     * Download variants keyed by resolution label, in insertion order. A null value means no
     * download info has been fetched yet, so the download button starts a new authorization
     * instead of showing the popup.
     */
    private LinkedHashMap<String, GetDownloadInfoTask.Videos> resolutionVideos;
    private List<GetDownloadInfoTask.Videos> downloadVideos;
    private String currentContentId;
    private String productId;
    private Bundle downloadExtras;
    private String videoTitle;
    private String selectedProductId;
    private String selectedContentId;
    private String coverUrl;
    private VideoDetailItem videoInfo;
    /**
     * Quality IDs of every returned download variant, including those dropped from
     * resolutionVideos as duplicates.
     */
    private List<String> qualityIds;
    private String downloadContentId;
    private String downloadContentName;
    private ApiClient dataLoader;
    private TextView errorInfoText;
    private ProgressBar loadingProgress;
    private Button refreshButton;
    /**
     * Built with the field and not reassigned in this file, so setupTabs always has local
     * navigation data to bind.
     */
    private NewLiveInteractNavigation navigationData = new NewLiveInteractNavigation();
    private RelativeLayout showLayout;
    private ViewPager liveTabViewPager;
    private TabPageIndicator tabIndicator;
    private VideoDetailPagerTabAdapter tabAdapter;
    /**
     * Fetch of the remote tab configuration, started by the refresh button. Its result goes to
     * onTabsLoaded or showTabError.
     */
    private TabLoadTask loadTask;
    /**
     * Tab configuration URL taken from AppConfig in initViews. When it is empty, setupTabs hides
     * the tab area entirely.
     */
    private String liveTabPath;
    private boolean hasSeriesLoaded = false;
    private boolean isLiveTabSelected = false;
    /**
     * Local tab definitions rebuilt by buildTabs. They are cleared before each build so a new
     * intent does not append to the old tabs.
     */
    private ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabs = new ArrayList<>();
    private Context appContext;
    /**
     * Content category code that drives the tabs, the content type string and the download screen.
     * loadIntentData resets it to 6 when the intent carries no "clickParam".
     */
    private int clickParam = 6;
    /**
     * Gate for applySeries: while it is true the next series result is accepted, then it is
     * cleared. It is re-armed by onNewIntent and by episode or album tab clicks.
     */
    private boolean sGiveUpLoadSeries = true;
    /**
     * Display width split into tabCount equal parts, e.g. 1080 px / 4 = 270 px.
     */
    private int tabWidth;
    private int tabCount = 4;
    /**
     * Optional pager size overrides. When they stay at zero, onTabsLoaded falls back to the full
     * screen size.
     */
    private int customWidth;
    private int customHeight;
    /**
     * Master switch for sensor rotation, the focus-driven playback calls and volume-key forwarding
     * to the player.
     */
    private boolean orientationEnabled = true;
    private boolean sessionFlag = false;
    private TypeClickListener tabClickListener;
    private String indexId;
    private NewLiveInteractNavigation.VideoDetailParam videoDetailParam;
    /**
     * When true, onStart and onNewIntent resend intentExtras for authorization instead of
     * reloading the tab data.
     */
    public boolean needReload = false;
    /**
     * Read by onFocusPlayback: while it is true, the next gain of window focus re-creates the
     * player fragment instead of forwarding the focus change.
     */
    private boolean pendingReload = false;
    /**
     * Episode position for the tab adapter to highlight after the player moves to the next
     * episode. -1 means none.
     */
    private int nextEpisodeIndex = -1;
    /**
     * Main-thread handler. Message 1 moves the tab pager to arg1, and message 3 closes the score
     * popup.
     */
    public Handler messageHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1 is a page index in the tab pager.
                    liveTabViewPager.setCurrentItem(msg.arg1);
                    break;
                case 3:
                    // Sent three seconds after a successful score submit. The close button removes
                    // it so it cannot dismiss a popup opened later.
                    if (scorePopup != null && scoreSubmitButton != null) {
                        scorePopup.dismiss();
                        scoreSubmitButton.setEnabled(true);
                    }
                    break;
            }
        }

    };

    /**
     * Score on a 0–10 scale, which is the star rating doubled.
     */
    private int userScore = 0;
    /**
     * When false, the submit handler reads the score back from the label text instead of trusting
     * userScore.
     */
    private boolean scoreFromInput;
    private Button scoreSubmitButton;
    private int selectedTab = 0;
    /**
     * Tracks the tab page the user swiped to, updated by the indicator's page listener.
     */
    private int currentPageIndex;
    private String labelName = "";

    /**
     * Adapter-facing tab models built by onTabsLoaded. The list is cleared in buildTabs along with
     * tabs.
     */
    private ArrayList<LiveInteractTab> liveTabs = new ArrayList<>();
    private RelativeLayout refreshLayout2;
    /**
     * Starting position in resolutionOrder for pickAvailableVideo. setresolution overwrites it
     * with the popup choice.
     */
    private int resolutionIndex = 2;
    /**
     * Resolution labels in the order the download lookup walks them.
     */
    private List<String> resolutionOrder = ResolutionAdapter.getResolutions();
    private TextView moreChooseText;
    private AlwaysMarqueeTextView priceText;
    /**
     * True for the first fragment creation, which passes null arguments. onNewIntent sets it back
     * to true.
     */
    private boolean firstFragmentLoad = true;
    /**
     * Series entries taken from the "series_list" extra. onEpisodeSelected loads them lazily if
     * initViews did not.
     */
    private List<RecommendData> seriesItems = null;

    @Override
    protected void setBaseValues() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters: intentExtras must be read before initViews, because
        // initViews may call applySeries, which writes into it. The fragment must exist before
        // loadIntentData builds tabs that talk to it.
        super.onCreate(savedInstanceState);
        appContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_detail_activity_new);
        intentExtras = getIntent().getExtras();
        initViews();
        dataLoader = new ApiClient(this);
        intentExtras.getString("productId");
        initOrientationListener();
        // getIntent().getExtras() is passed in, but on the first creation initPlayerFragment
        // ignores it and sets null arguments.
        initPlayerFragment(getIntent().getExtras());
        // Reads the content and product IDs and clickParam, then builds and binds the tabs.
        loadIntentData(getIntent());
        Bundle extras = new Bundle();
        extras.putString("clsName", VideoDetailNewActivity.class.getName());
        // Records this screen's class name in the app-wide activity stack.
        ActivityStack.getInstance().addRecord(extras);
    }

    /**
     * Receives the authorization result bundle and turns it into the order prompt over the player.
     * It shows the price of the matched product, of the only product, or of the first product plus
     * a "more" link when there are several. A null bundle or a missing "AuthProductList" changes
     * nothing.
     */
    public void applyAuthProducts(Bundle args) {
        if (args != null) {
            authArgs = args;
            secondConfirmFlag = args.getInt("secondConfirm");
            authProducts = args.<AuthProductEntity.AuthProductInfo>getParcelableArrayList("AuthProductList");
            if (authProducts != null) {
                // Only the first product's secondConfirm value decides whether the static
                // needSecondConfirm flag is raised.
                if (authProducts.get(0) != null && !TextUtils.isEmpty(authProducts.get(0).getSecondConfirm() + "") && (authProducts.get(0).getSecondConfirm() == 1)) {
                    needSecondConfirm = true;
                    tabAdapter.notifyDataSetChanged();
                }
                // Every product is scanned. If the special ID appears more than once, the last
                // match wins both the index and the price text.
                for (int i = 0; i < authProducts.size(); i++) {
                    if ("1000000095".equals(authProducts.get(i).getProductID())) {
                        hasOrderProduct = true;
                        orderProductIndex = i;
                        reAuthText.setText(getString(R.string.order_sure_order_watch));
                        reAuthText.setVisibility(View.VISIBLE);
                        priceText.setVisibility(View.VISIBLE);
                        moreChooseText.setVisibility(View.GONE);
                        // The fee is parsed as an integer and divided by 100 with truncation, e.g.
                        // "1500" or "1599" both give 15, producing text like the order string +
                        // name + "15元/月".
                        priceText.setText(getString(R.string.order_need_order) + authProducts.get(i).getProductName() + Integer.parseInt(authProducts.get(i).getFee()) / 100 + "元/月");
                    }
                }

                // The fallback runs only when no product matched. With a single product its price
                // is shown with no chooser, and with two or more the first price is shown and the
                // "more" link opens the chooser.
                if (!hasOrderProduct) {
                    if (1 == authProducts.size()) {
                        reAuthText.setText(getString(R.string.order_sure_order_watch));
                        reAuthText.setVisibility(View.VISIBLE);
                        priceText.setVisibility(View.VISIBLE);
                        moreChooseText.setVisibility(View.GONE);
                        priceText.setText(getString(R.string.order_need_order) + authProducts.get(0).getProductName() + Integer.parseInt(authProducts.get(0).getFee()) / 100 + "元/月");

                    } else if (authProducts.size() > 1) {
                        // Same prompt as the single-product case, but the chooser link stays
                        // visible.
                        reAuthText.setText(getString(R.string.order_sure_order_watch));
                        reAuthText.setVisibility(View.VISIBLE);
                        priceText.setVisibility(View.VISIBLE);
                        priceText.setText(getString(R.string.order_need_order) + authProducts.get(0).getProductName() + Integer.parseInt(authProducts.get(0).getFee()) / 100 + "元/月");
                        moreChooseText.setVisibility(View.VISIBLE);
                        moreChooseText.setOnClickListener(new TextView.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog receives the whole product list plus the original
                                // auth bundle and the confirm flag, so a product picked there can
                                // be subscribed with the same request.
                                new MessageDialog(VideoDetailNewActivity.this).showProductChooser(authArgs, authProducts, secondConfirmFlag);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sends a bundle for play authorization, but only when authTask exists and is not already
     * running. A running task makes the call a no-op, so rapid repeats do not stack requests.
     */
    private void startAuth(Bundle bundle) {
        if (null != authTask) {
            if (authTask.getStatus() != AsyncTask.Status.RUNNING) {
                // A finished AsyncTask cannot execute again, so it is replaced before execute. A
                // pending task is executed as is.
                if (authTask.getStatus() == AsyncTask.Status.FINISHED) {
                    authTask.cancel(true);
                    authTask = new AuthAsyncTask(this);
                }
                // For a product found in the local free-product store, the task is first told the
                // product ID so it can treat the content as free.
                if (!TextUtils.isEmpty(productId) && FreeProductProvider.isFreeProductExist(this, productId)) {
                    authTask.setFreeLiveIdOrPid("", productId);
                    authTask.execute(bundle);

                } else {
                    authTask.execute(bundle);
                }
                // The prompt button is shown while authorization is in flight.
                reAuthText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entry point used after authorization to switch playback to the content in the given intent.
     * It hides the order prompt, may reload tab data, and hands the player a bundle that merges
     * the new extras with the push IDs stored by parseVideoDetail.
     */
    public void refreshWithIntent(Intent intent) {
        reAuthText.setVisibility(View.GONE);
        moreChooseText.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        if (intent != null) {
            // May reload the tab data, unless a one-shot skip was requested.
            handleIntentFlags(intent);
            if (downloadPopup != null && downloadPopup.isShowing()) {
                downloadPopup.dismiss();
            }
            if (playerFragment != null) {
                Bundle bundle = intent.getExtras();
                // The push IDs come from intentExtras, not from the incoming intent, so the last
                // parseVideoDetail result travels with every new playback bundle.
                bundle.putString("pushcontentid", intentExtras.getString("pushcontentid"));
                bundle.putString("productid", intentExtras.getString("pushProductId"));
                bundle.putString("pushContentType", getContentType());
                bundle.putString("clickParam", String.valueOf(clickParam));
                playerFragment.restoreFromBundle(bundle);
            }
            // Highlights the episode found by onEpisodeSelected or passed as "nextEpisode", so the
            // list follows auto-advance.
            if (nextEpisodeIndex != -1) {
                if (tabAdapter != null) {
                    tabAdapter.setSelectedPosition(nextEpisodeIndex);
                }
            }
        }
    }

    /**
     * An intent carrying both "isRefreshExp" and "nextEpisode" only moves the episode highlight,
     * with no data reload. For any other intent, the reload runs unless a skip was requested
     * earlier.
     */
    private void handleIntentFlags(Intent intent) {
        if (intent.getExtras().containsKey("isRefreshExp") && intent.getExtras().containsKey("nextEpisode")) {
            sSkipNextRefresh = true;
            nextEpisodeIndex = intent.getExtras().getInt("nextEpisode");
        }

        if (!sSkipNextRefresh) {
            loadIntentData(intent);
        }
        // Cleared unconditionally, so a skip request is used at most once.
        sSkipNextRefresh = false;
    }

    /**
     * Binds the views, creates the first authorization task, sets the entry flags, and wires the
     * re-auth button. When the intent carries a series, it also feeds that series to applySeries.
     */
    private void initViews() {
        priceText = (AlwaysMarqueeTextView) findViewById(R.id.tv_price);
        moreChooseText = (TextView) findViewById(R.id.tv_more_choose);
        downloadRadioButton = (RadioButton) findViewById(R.id.rbtn_menu_download);
        contentLayout = (LinearLayout) findViewById(R.id.video_detail_content);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.fragment_radioGroup_bottom);
        bottomLayout = (LinearLayout) findViewById(R.id.fragment_ll_bottom);
        reAuthText = (TextView) findViewById(R.id.video_detail_player_btn_reAuth);
        playerLayout = (RelativeLayout) findViewById(R.id.video_detail_player_layout);
        refreshButton = (Button) findViewById(R.id.refresh_bt);
        errorInfoText = (TextView) findViewById(R.id.ErrInfo);
        refreshLayout2 = (RelativeLayout) findViewById(R.id.live_interact_refresh_layout);
        liveTabViewPager = (ViewPager) findViewById(R.id.live_interact_tab_viewflow);
        showLayout = (RelativeLayout) findViewById(R.id.live_interact_showview);
        loadingProgress = (ProgressBar) findViewById(R.id.live_interact_loading);
        // Must exist before any startAuth call, since startAuth does nothing while authTask is
        // null.
        authTask = new AuthAsyncTask(this);
        refreshButton.setOnClickListener(this);
        bottomRadioGroup.setOnCheckedChangeListener(this);
        // The results feed only updatePlayerMargins, called right after.
        screenWidth = AppUtils2.getScreenHeight(this);
        screenHeight = AppUtils2.getScreenWidth(this);
        updatePlayerMargins();


        // These flags must be set before the series handling below, because applySeries reads them
        // to choose the starting content.
        if (getIntent().getExtras().containsKey("from_live_interactive")) {
            fromLiveInteract = true;
        }
        if (getIntent().getExtras().containsKey("play_record")) {
            fromPlayRecord = true;
        }

        // With secondConfirmFlag 1 the button opens an order confirmation for the matched product,
        // or for the first product. Otherwise it strips the previous result keys and asks for
        // authorization again.
        reAuthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == secondConfirmFlag) {
                    if (hasOrderProduct) {
                        new MessageDialog(VideoDetailNewActivity.this).showOrderConfirm("", authProducts.get(orderProductIndex).getProductName(), authProducts.get(orderProductIndex).getFee(), new MessageDialog.DialogButtonListener() {
                            @Override
                            public void btnRightClickListener(View view) {

                            }

                            @Override
                            public void btnNeutralClickListener(View view) {

                            }

                            @Override
                            public void btnLeftClickListener(View view) {
                                // Only the left dialog button acts; it subscribes using the saved
                                // auth bundle and the first product.
                                ProductSubscribeTask.Subscribe(VideoDetailNewActivity.this, authArgs, authProducts.get(0));
                            }

                            @Override
                            public void btnCloseClickListener(View view) {

                            }
                        });
                    } else {
                        new MessageDialog(VideoDetailNewActivity.this).showOrderConfirm("", authProducts.get(0).getProductName(), authProducts.get(0).getFee(), new MessageDialog.DialogButtonListener() {
                            @Override
                            public void btnRightClickListener(View view) {

                            }

                            @Override
                            public void btnNeutralClickListener(View view) {

                            }

                            @Override
                            public void btnLeftClickListener(View view) {
                                ProductSubscribeTask.Subscribe(VideoDetailNewActivity.this, authArgs, authProducts.get(0));
                            }

                            @Override
                            public void btnCloseClickListener(View view) {

                            }
                        });
                    }
                } else {
                    // Keys from the previous authorization answer are removed, so the retried
                    // request goes out without the old error and product fields.
                    if (intentExtras != null) {
                        intentExtras.remove("AuthProductList");
                        intentExtras.remove("error");
                        intentExtras.remove("code");
                        intentExtras.remove("statusCode");
                        intentExtras.remove("msg");
                        intentExtras.remove("orderType");
                        startAuth(intentExtras);
                    }
                }
            }
        });

        // Configured tab URL. It is read only by setupTabs and the refresh button.
        liveTabPath = AppConfig.zbIndexUrl;

        // A launch from a series list converts each RecommendData entry into a
        // SeriesBean.VideoBeans, then treats the list as an album (clickParam 4) in ascending
        // order.
        if (getIntent().hasExtra("series_id")) {
            getIntent().getIntExtra("series_id", -1);
            seriesItems = intentExtras.getParcelableArrayList("series_list");
            List<SeriesBean.VideoBeans> episodes = new ArrayList<SeriesBean.VideoBeans>();
            for (int i = 0; i < seriesItems.size(); i++) {
                SeriesBean bean = new SeriesBean();
                // VideoBeans is an inner class, so each entry needs an enclosing SeriesBean
                // instance.
                SeriesBean.VideoBeans epsode = bean.new VideoBeans();
                epsode.setContentId(seriesItems.get(i).getContentId());
                epsode.setProductId(seriesItems.get(i).getProductId());
                epsode.setProductId(seriesItems.get(i).getProductId());
                epsode.setTitle(seriesItems.get(i).getTitle());
                episodes.add(epsode);
            }
            // sGiveUpLoadSeries is still true at this point, so this first series call is accepted
            // and starts authorization.
            this.applySeries(episodes, 4, true);
        }
    }

    /**
     * Places the re-auth button by fractions of the stored screen sizes. For example, with
     * screenWidth 1920 and screenHeight 1080, full screen gives a left margin of 864 and a top of
     * 486; otherwise the left is 432 and the top is 211.
     */
    private void updatePlayerMargins() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isFullScreen) {
            params.setMargins((int) (screenWidth * .45), (int) (screenHeight * .45), 0, 0);
        } else {
            params.setMargins((int) (screenHeight * .4), (int) (screenWidth * .11), 0, 0);
        }
        reAuthText.setLayoutParams(params);
    }

    /**
     * Sends favorite type "1" with the parent and selected content IDs, only after the login check
     * passes.
     */
    private void addFavorite() {
        if (AppUtils2.checkLogin(this)) {
            new AddFavoriteTask(this).execute("1", currentContentId, selectedContentId);
        }
    }

    /**
     * clickParam 3 and 4, and 0 when the shared series index is above 1, open a dedicated
     * multi-episode download screen. Every other case asks for download authorization, whose
     * answer comes back through onCompleted.
     */
    private void startDownload() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        boolean needToDownload = false;
        switch (clickParam) {
            case 0:
                Log.e("", "------------------------" + VideoDetailPagerTabAdapter.getSharedSeriesIndex());
                // Content type 0 counts as a series only when the adapter's shared series index is
                // greater than 1.
                if (VideoDetailPagerTabAdapter.getSharedSeriesIndex() > 1) {
                    intent.setClass(this, DownloadTVActivity.class);
                    needToDownload = true;
                } else {
                    needToDownload = false;
                }
                break;
            case 3:
                intent.setClass(this, DownloadTVActivity.class);
                needToDownload = true;
                break;
            case 4:
                intent.setClass(this, DownloadShowActivity.class);
                needToDownload = true;
                break;
        }
        // whether_reverse carries the adapter's all-loaded state to the download screen.
        if (needToDownload) {
            bundle.putBoolean("whether_reverse", tabAdapter.isAllLoaded());
            bundle.putString("contentId", currentContentId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Bundle args = new Bundle();
            args.putString("productId", productId);
            args.putString("contentId", currentContentId);
            args.putString("title", videoTitle);
            args.putString("optional", "1");
            args.putString("ptype", "1");
            args.putString("auth_action", "download_video");
            // A separate task from authTask, so a download request does not collide with play
            // authorization. Marking it as a download click makes it report through onCompleted.
            AuthAsyncTask task = new AuthAsyncTask(this);
            task.setOnGetDownloadInfo(this);
            task.setDownLoadButtonCLicked(true);
            task.execute(args);
        }
    }


    /**
     * Toggles the score popup: it is shown if absent or hidden, otherwise dismissed. A fresh
     * layout is inflated each call and the rating, submit and close handlers are attached to that
     * layout.
     */
    private void showScorePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.video_score, null);
        if (scorePopup == null || !scorePopup.isShowing()) {
            scorePopup = new PopupWindow(contentView, AppUtils2.getScreenWidth(appContext), AppUtils2.getScreenHeight(appContext), false);
            scorePopup.setOutsideTouchable(false);
            // Landscape offsets the popup by half the space left above it, and portrait lifts it
            // 50dp off the bottom.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                scorePopup.setFocusable(false);
                int verticalPos = (AppUtils2.getScreenWidth(this) - AppUtils2.getViewHeight(contentView)) / 2;
                scorePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, verticalPos);
            } else {
                scorePopup.setFocusable(false);
                scorePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, AppUtils2.dip2px(this, 50.0F));
            }
            scorePopup.update();
        } else {
            scorePopup.dismiss();
        }

        // These views come from the layout inflated in this call, so the handlers below always
        // refer to the popup's current content.
        final RatingBar bar = (RatingBar) contentView.findViewById(R.id.rtb_score);
        final TextView scoreValueText = (TextView) contentView.findViewById(R.id.tv_score_value);
        final TextView commentText = (TextView) contentView.findViewById(R.id.tv_comment);
        scoreSubmitButton = (Button) contentView.findViewById(R.id.btn_score_submit);
        Button closeButton = (Button) contentView.findViewById(R.id.btn_score_close);

        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stars are doubled into a 0–10 score and bucketed for the comment text, e.g. 3.5
                // stars gives 7, which fails "< 7" and lands in level four.
                userScore = (int) (ratingBar.getRating() * 2);
                scoreValueText.setText(userScore + "");
                if (userScore < 3) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_one));
                } else if (userScore < 5) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_two));
                } else if (userScore < 7) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_three));
                } else if (userScore < 9) {
                    commentText.setText(getResources().getString(R.string.score_comment_level_four));
                } else {
                    commentText.setText(getResources().getString(R.string.score_comment_level_five));
                }
            }
        });

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar adds one step to the rating, which in turn fires the change
                // listener above.
                bar.setRating(bar.getRating() + bar.getStepSize());
            }
        });

        scoreSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Parses the displayed number. An untouched label whose text is not a number would
                // throw here.
                if (!scoreFromInput) {
                    userScore = Integer.valueOf(scoreValueText.getText().toString());
                }
                bundle.putInt("add_score", userScore);
                bundle.putString("contentId", currentContentId);
                // Disabled until the result arrives or the delayed dismiss runs, so one popup
                // cannot send a score twice.
                scoreSubmitButton.setEnabled(false);
                new ScoreSubmitTask().execute(bundle);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also removes any pending delayed dismiss, so it cannot close a popup opened
                // later.
                scorePopup.dismiss();
                messageHandler2.removeMessages(3);
            }
        });
    }

    /**
     * Passes the title, the adapter's current and filter keys, the content ID and type "1" to the
     * share menu.
     */
    private void shareVideo() {
        this.playerHelper = ShareManager
                .getInstance(this);
        String[] args = {videoTitle, tabAdapter.getCurrentKey(), tabAdapter.getFilterKey(),
                currentContentId, "1"};
        playerHelper.showShareMenu(args);
    }

    /**
     * Loads content ID, product ID, title and clickParam from an intent, then rebuilds the tabs.
     * The widget extra supplies the content ID when "contentId" is missing.
     */
    private void loadIntentData(Intent intent) {
        currentContentId = intent.getStringExtra("contentId");
        productId = intent.getStringExtra("productId");
        videoTitle = intent.getStringExtra("title");
        if (TextUtils.isEmpty(currentContentId) && intent.getParcelableExtra("intent_widget") != null) {
            AppWidgetBean bean = intent.getParcelableExtra("intent_widget");
            currentContentId = bean.getContentId();
        }
        // Defaults to 6 when the intent has no "clickParam", which selects the related, details
        // and recommended tabs.
        int clickParam = 6;
        if (intent.hasExtra("clickParam")) {
            try {
                clickParam = Integer.parseInt(intent.getExtras().getString("clickParam"));
            } catch (NumberFormatException e) {
                // A value stored as an int is not returned by getString, and parseInt then throws
                // NumberFormatException, so the int form is read here instead. E.g.
                // putExtra("clickParam", 3) ends up as 3.
                clickParam = intent.getExtras().getInt("clickParam");
                e.printStackTrace();
            }
        }

        // clickParam must be assigned before parseQueryParms, because getContentType and the
        // detail parameters read the field.
        this.currentContentId = currentContentId;
        this.selectedContentId = currentContentId;
        this.clickParam = clickParam;
        // parseQueryParms runs before buildTabs so that setupTabs can attach the fresh
        // videoDetailParam to the navigation data.
        parseQueryParms(intent);
        buildTabs();
    }

    /**
     * 解析其它数据
     */
    private void parseQueryParms(Intent intent) {
        // Rebuilds videoDetailParam from the intent. currentContentId becomes the parent content
        // ID when one is given, and the item's own ID is kept separately as contenid.
        this.currentContentId = intent.getStringExtra("contentId");
        this.indexId = intent.getStringExtra("indexid");
        // The item's own content ID is saved before currentContentId may be replaced by
        // "parentContentid".
        String contentId = this.currentContentId;
        this.productId = intent.getStringExtra("productId");
        // 获取父级contentId
        if (intent.hasExtra("parentContentid") && !TextUtils.isEmpty(intent.getStringExtra("parentContentid"))) {
            this.currentContentId = intent.getStringExtra("parentContentid");
        } else {
            this.currentContentId = intent.getStringExtra("contentId");
        }
        //获取产品标识
        String productId = intent.getStringExtra("productId");
        // 检查是否为微件传递的参数
        if (TextUtils.isEmpty(this.currentContentId)
                && intent.getParcelableExtra("intent_widget") != null) {
            AppWidgetBean bean = intent.getParcelableExtra("intent_widget");
            this.currentContentId = bean.getContentId();
        }
        // 设置detailParam
        this.videoDetailParam = new NewLiveInteractNavigation.VideoDetailParam();
        // The content ID field gets the parent (or fallback) ID, and setContenid below gets the
        // item's own ID.
        this.videoDetailParam.setcontentId(currentContentId);
        this.videoDetailParam.setRecommendid(intent.getStringExtra("recommendid"));
        this.videoDetailParam.setProductId(productId);
        this.videoDetailParam.setContentType(getContentType());
        this.videoDetailParam.setClickParam(clickParam);
        this.videoDetailParam.setContenid(contentId);
        this.videoDetailParam.setIndexid(this.indexId);
    }

    /**
     * Maps clickParam to a content type code: 3 gives "103", 4 gives "104", and 0, 6 and any
     * unlisted value (e.g. 5) give "100".
     */
    private String getContentType() {
        String type = "100";
        switch (clickParam) {
            case 0:
            case 6:
                type = "100";
                break;
            case 3:
                type = "103";
                break;
            case 4:
                type = "104";
                break;
        }
        return type;
    }

    /**
     * 根据intent中传递的clickParam标签生成对应的自定义的tab标签
     */
    private void buildTabs() {
        // Builds the local tab list for the current clickParam and hands it to setupTabs. Area
        // types 100–104 mark the episode, details, related, recommended and album pages.
        tabs.clear();
        liveTabs.clear();

        // Values not listed here leave the tab list empty.
        switch (this.clickParam) {
            case 0:
            case 5:
            case 6: {
                NewLiveInteractNavigation.LiveInteractNewTab tabXg = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabXg.setName("相关");
                tabXg.setAreaType(102);
                // Only one tab per layout carries clickParam: the related tab here, and the
                // details tab in the other two cases.
                tabXg.setClickParam(this.clickParam);

                NewLiveInteractNavigation.LiveInteractNewTab tabXq = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabXq.setName("详情");
                tabXq.setAreaType(101);
                NewLiveInteractNavigation.LiveInteractNewTab tabTj = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabTj.setName("推荐");
                tabTj.setAreaType(103);
                tabs.add(tabXg);
                tabs.add(tabXq);
                tabs.add(tabTj);
            }
            break;
            case 3: {
                NewLiveInteractNavigation.LiveInteractNewTab tabJj = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabJj.setName("剧集");
                tabJj.setAreaType(100);
                NewLiveInteractNavigation.LiveInteractNewTab tabXq = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabXq.setName("详情");
                tabXq.setAreaType(101);
                tabXq.setClickParam(this.clickParam);
                NewLiveInteractNavigation.LiveInteractNewTab tabXg = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabXg.setName("相关");
                tabXg.setAreaType(102);
                NewLiveInteractNavigation.LiveInteractNewTab tabTJ = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabTJ.setName("推荐");
                tabTJ.setAreaType(103);
                tabs.add(tabJj);
                tabs.add(tabXq);
                tabs.add(tabXg);
                tabs.add(tabTJ);
            }
            break;
            case 4: {
                NewLiveInteractNavigation.LiveInteractNewTab tabZj = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabZj.setName("专辑");
                tabZj.setAreaType(104);
                NewLiveInteractNavigation.LiveInteractNewTab tabXq = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabXq.setName("详情");
                tabXq.setAreaType(101);
                tabXq.setClickParam(this.clickParam);
                NewLiveInteractNavigation.LiveInteractNewTab tabTJ = new NewLiveInteractNavigation.LiveInteractNewTab();
                tabTJ.setName("推荐");
                tabTJ.setAreaType(103);
                tabs.add(tabZj);
                tabs.add(tabXq);
                tabs.add(tabTJ);
            }
            break;
        }

        setupTabs(tabs);
    }

    /**
     * 设置栏目tab数据；已有栏目数据时直接绑定 tab adapter，否则在后台加载栏目
     */
    public void setupTabs(ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> tabs) {
        // Attaches the tabs and detail parameters to navigationData. It also replaces the pager's
        // scroller through reflection for 200 ms page transitions; if that fails, only the stack
        // trace is printed and the default scroller stays.
        navigationData.setAreaCode(32);
        navigationData.setTabs(tabs);
        if (videoDetailParam != null) {
            navigationData.setVideoDetailParm(videoDetailParam);
        }
        try {
            // mScroller is a private field of the support ViewPager, so its name must match the
            // library in use.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(this, new DecelerateInterpolator());
            scroller.setDuration(200);
            mScroller.set(liveTabViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no configured URL the whole tab area stays hidden and no adapter is bound.
        if (TextUtils.isEmpty(liveTabPath)) {
            // 如果当前没有配置栏目URL则仅显示当前的tabs，不再加载栏目URL
            loadingProgress.setVisibility(View.GONE);
            showLayout.setVisibility(View.GONE);
            refreshLayout2.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            refreshLayout2.setVisibility(View.GONE);
            showLayout.setVisibility(View.GONE);
            // navigationData is always set here, so the tabs are bound at once without a network
            // call.
            if (navigationData != null) {
                TabListEntity<NewLiveInteractNavigation> tabListEntity = new TabListEntity<NewLiveInteractNavigation>();
                tabListEntity.setData(navigationData);
                onTabsLoaded(tabListEntity);
            } else {
                loadTask = new TabLoadTask();
                loadTask.execute(liveTabPath, appContext);
            }
        }

    }

    /**
     * Converts the navigation data into LiveInteractTab pages, sizes the pager, and creates the
     * click listener that routes tab item clicks into play authorization. A result with no tabs
     * shows the tab area but binds no adapter.
     */
    public void onTabsLoaded(TabListEntity<NewLiveInteractNavigation> tabListEntity) {
        // 显示TAB数据区域，隐藏刷新界面
        loadingProgress.setVisibility(View.GONE);
        refreshLayout2.setVisibility(View.GONE);
        showLayout.setVisibility(View.VISIBLE);
        int areaCode = 0;
        String areaLabel = "";
        if (tabListEntity != null && tabListEntity.getData() != null) {
            areaCode = tabListEntity.getData().getAreaCode();
        }
        if (tabListEntity != null && tabListEntity.getData() != null && tabListEntity.getData().getLable() != null) {
            areaLabel = tabListEntity.getData().getLable().getName();
        }
        // The same label name as areaLabel, kept in a field and defaulting to "" when any link in
        // the chain is null.
        labelName = tabListEntity != null && tabListEntity.getData() != null && tabListEntity.getData().getLable() != null && tabListEntity.getData().getLable().getName() != null ? tabListEntity.getData().getLable().getName() : "";

        // For example, 1080 / 4 = 270 px per tab. Integer division drops any remainder.
        tabWidth = getWindowManager().getDefaultDisplay().getWidth()
                / tabCount;
        ArrayList<NewLiveInteractNavigation.LiveInteractNewTab> scrollPictures = new ArrayList<>();
        if (tabListEntity.getData() != null && tabListEntity.getData().getTabs() != null) {
            scrollPictures = new ArrayList<NewLiveInteractNavigation.LiveInteractNewTab>(tabListEntity.getData().getTabs());
        }
        ArrayList<LiveInteractTab> tabItems = new ArrayList<>();
        if (scrollPictures != null && (scrollPictures == null || !scrollPictures.isEmpty())) {
            // Each page also receives the area code and label of the whole navigation result.
            for (int i = 0; i < scrollPictures.size(); i++) {
                NewLiveInteractNavigation.LiveInteractNewTab _tab_new = scrollPictures.get(i);
                LiveInteractTab _tab = new LiveInteractTab();
                _tab.setName(_tab_new.getName());
                _tab.setType(_tab_new.getAreaType());
                _tab.setPath(_tab_new.getPath());
                _tab.setClickParm(_tab_new.getClickParam());
                _tab.setAreaCode(areaCode);
                _tab.setAreaLable(areaLabel);
                liveTabs.add(_tab);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveTabViewPager.getLayoutParams();
            // Zero or negative overrides fall back to the full screen size.
            params.width = customWidth > 0 ? customWidth : AppUtils2.getScreenWidth(this);
            params.height = customHeight > 0 ? customHeight : AppUtils2.getScreenHeight(this);
            liveTabViewPager.setLayoutParams(params);
            // Handles an item click from any tab page. Album items that are not just refreshes
            // reload the whole screen for the new album. Other items clear the download and share
            // state and request play authorization, with the product ID when one is given.
            tabClickListener = new TypeClickListener() {

                @Override
                public void onClickType(Bundle bundle) {
                    // Clears cached download variants and closes popups, so they cannot apply to
                    // the newly chosen content.
                    resetPlaybackState();
                    isLiveTabSelected = true;
                    videoTitle = bundle.getString("title");
                    selectedProductId = bundle.getString("productId");
                    bundle.putString("auth_action", "play_video");
                    coverUrl = bundle.getString("cover");
                    selectedContentId = bundle.getString("contentId");
                    int clickParam = bundle.getInt("clickParam");
                    bundle.putString("clickParam", String.valueOf(clickParam));
                    // Taken only when the bundle has no "refreshData" key. A synthetic intent
                    // reloads the tabs for the new album, and no authorization is sent from here.
                    if (clickParam == 4 && !bundle.containsKey("refreshData") && !bundle.getBoolean("refreshData")) {
                        sGiveUpLoadSeries = true;
                        fromLiveInteract = false;
                        fromPlayRecord = false;
                        Intent i = new Intent();
                        i.putExtras(bundle);
                        loadIntentData(i);
                        sSkipNextRefresh = true;
                        return;
                    }
                    // A pure refresh clears the pending episode highlight and skips the next tab
                    // reload. A series click re-arms applySeries so that the new series is
                    // accepted.
                    if (bundle.containsKey("refreshData") && bundle.getBoolean("refreshData")) {
                        nextEpisodeIndex = -1;
                        sSkipNextRefresh = true;
                    } else {
                        if (clickParam == 3) {
                            sGiveUpLoadSeries = true;
                        }

                    }
                    // The product-aware overload is used when the item carries a product ID.
                    if (!TextUtils.isEmpty(selectedProductId)) {
                        AuthAsyncTask.PlayAuth(VideoDetailNewActivity.this, bundle, "", selectedProductId);
                    } else {
                        AuthAsyncTask.PlayAuth(VideoDetailNewActivity.this, bundle);
                    }
                }

            };
            bindTabAdapter(tabListEntity);
        }
    }

    /**
     * Creates the pager adapter with the page models and click listener, then links the indicator,
     * which starts on page 0.
     */
    private void bindTabAdapter(TabListEntity<NewLiveInteractNavigation> tabListEntity) {
        tabAdapter = new VideoDetailPagerTabAdapter(
                this.liveTabs, this, tabClickListener);
        tabAdapter.setDetailParam(tabListEntity.getData().getVideoDetailParm());
        tabAdapter.setItemListener(this);
        // Keeps every tab page alive offscreen, so switching tabs does not rebuild pages.
        liveTabViewPager.setOffscreenPageLimit(liveTabs.size());
        liveTabViewPager.setAdapter(tabAdapter);
        this.tabIndicator = (TabPageIndicator) this
                .findViewById(R.id.indicator);
        this.tabIndicator.setViewPager(liveTabViewPager);
        this.tabIndicator.setCurrentItem(0);
        this.tabIndicator.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
        tabIndicator
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only the index is recorded; page changes trigger no loading here.
                        currentPageIndex = position;
                    }
                });
    }

    /**
     * 异步任务加载栏目数据，加载完成后生成相应的TAB
     */
    public class TabLoadTask extends AsyncTask<Object, Integer, TabListEntity<? extends Object>> {

        /**
         * Takes the URL as params[0] and a Context as params[1], and runs the fetch off the main
         * thread.
         */
        @Override
        protected TabListEntity<? extends Object> doInBackground(Object... params) {
            return loadTabs(params);
        }

        /**
         * 背景操作完成后界面更新工作在前台中执行,调用onTabsReady
         */
        @Override
        protected void onPostExecute(TabListEntity<? extends Object> result) {
            onTabsReady(result);
        }

        /**
         * 加载栏目数据
         */
        protected TabListEntity<? extends Object> loadTabs(Object... params) {
            // Any failure is returned as a code and message in the entity, not thrown, so
            // onTabsReady can show it.
            TabListEntity<Object> entity = new TabListEntity<Object>();
            // Fewer than two parameters gives code -1 with a "parameters incomplete" message.
            if (params != null && (params == null || params.length >= 2)) {
                String url = (String) params[0]; // 栏目网络路径
                if (TextUtils.isEmpty(url)) {
                    entity.setCode(-1);
                    entity.setMsg("请求参数 path无效" + ",path = " + url);
                    return entity;
                }
                Context ctx = (Context) params[1];
                try {
                    ApiClient dataLoader = new ApiClient(ctx);
                    String jsonString = dataLoader.fetchJson(ctx, url);
                    Logger.debug("LoadSwitchTabTask",
                            "return json data :" + jsonString);
                    // An empty response returns an entity with no data.
                    if (!TextUtils.isEmpty(jsonString)) {
                        Gson gson = new Gson();
                        NewLiveInteractNavigation temp = gson.fromJson(jsonString,
                                NewLiveInteractNavigation.class);
                        entity = new TabListEntity<Object>();
                        entity.setData(temp);
                    } else {
                        entity = new TabListEntity<Object>();
                    }
                } catch (ApiException e) {
                    Logger.error("LoadSwitchTabTask",
                            e.toString());
                    // Network failures keep the API's own code, and malformed JSON is reported as
                    // -1.
                    entity.setCode(e.getCode());
                    entity.setMsg(e.getMessage());
                } catch (JsonSyntaxException e) {
                    Logger.error("LoadSwitchTabTask", e.toString());
                    entity.setCode(-1);
                    entity.setMsg(e.getMessage());
                }
            } else {
                entity.setCode(-1);
                entity.setMsg("请求参数不全");
            }
            return entity;
        }

        /**
         * 数据加载完成后执行onTabsLoaded方法
         */
        @SuppressWarnings("unchecked")
        protected void onTabsReady(TabListEntity<? extends Object> result) {
            // Only code 0 counts as success. Anything else, including a null result, goes to the
            // error view.
            if (result != null && (result == null || result.getCode() == 0)) {
                onTabsLoaded((TabListEntity<NewLiveInteractNavigation>) result);
            } else {
                showTabError((BaseEntity<? extends Object>) result);
            }
        }

    }

    /**
     * Shows the refresh panel with "code:msg", or a fixed "empty data" text when the result is
     * null.
     */
    public void showTabError(BaseEntity<? extends Object> result) {
        loadingProgress.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);
        refreshLayout2.setVisibility(View.VISIBLE);
        if (result == null) {
            errorInfoText.setText("返回数据为空");
        } else {
            errorInfoText.setText(result.getCode() + ":" + result.getMsg());
        }
    }

    /**
     * 初始化播放器fragment,并添加
     */
    private void initPlayerFragment(Bundle relatedBundle) {
        // Adds the player fragment under tag "A" only when none is attached yet, and otherwise
        // picks up the attached one. The first creation passes null arguments, and later creations
        // pass the given bundle.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // The tag "A" keeps a single player fragment. When one is already attached, playerFragment
        // is pointed at it.
        if (getSupportFragmentManager().findFragmentByTag("A") == null) {
            playerFragment = VideoPlayerFragment.newInstance();
            // firstFragmentLoad is set back to true by onNewIntent, so the next creation after a
            // new intent also starts without arguments.
            if (firstFragmentLoad) {
                playerFragment.setArguments(null);
                firstFragmentLoad = false;
            } else {
                playerFragment.setArguments(relatedBundle);
            }
            // Player settings applied before the fragment is committed: speed 0.38, plugin mode
            // off (it is enabled only in landscape) and the keep-playing flag.
            playerFragment.setPlaySpeed(.38f);
            playerFragment.setPluginEnabled(false);
            playerFragment.setKeepPlayingFlag(true);
            transaction.add(R.id.video_detail_player_layout, playerFragment,
                    "A");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commitAllowingStateLoss();

            // Called when the player moves on to another item. It records the item's episode
            // position or, in series mode with continuous play on, loads the next series entry. It
            // always returns false.
            playerFragment.setEpisodeListener(new VideoPlayerFragment.EpisodeSelectListener() {

                @Override
                public boolean onEpisodeSelected(String path) {
                    // Set first, so the refresh that follows this selection keeps the current
                    // tabs.
                    VideoDetailNewActivity.sSkipNextRefresh = true;
                    if (episodeList != null) {
                        if (episodeList != null && episodeList.size() > 0) {
                            for (int i = 0; i < episodeList.size(); i++) {
                                System.out.println("nextEpisodeContentId  =  " + path);
                                // The first episode whose content ID matches (case-insensitive)
                                // gives nextEpisodeIndex, and the search stops there.
                                if (path.equalsIgnoreCase(episodeList.get(i).getContentId())) {
                                    nextEpisodeIndex = i;
                                    return false;
                                } else {
                                    if (getIntent().hasExtra("series_id")) {

                                        if (seriesItems == null) {
                                            seriesItems = getIntent().getParcelableArrayListExtra("series_list");
                                        }
                                        // In series mode, each non-matching position i is compared
                                        // with series entry i + 1; on a match the screen loads
                                        // that entry. The i + 1 bound check keeps the last entry
                                        // from overflowing.
                                        if (AppUtils2.isContinuePlay(appContext)) {
                                            if (i + 1 < seriesItems.size() && path.equalsIgnoreCase(seriesItems.get(i + 1).getContentId())) {
                                                Intent intent = new Intent();
                                                intent.putExtra("contentId", seriesItems.get(i + 1).getContentId());
                                                intent.putExtra("productId", seriesItems.get(i + 1).getProductId());
                                                intent.putExtra("title", seriesItems.get(i + 1).getTitle());
                                                loadIntentData(intent);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Reached when no episode list exists or nothing matched.
                    return false;
                }

            });
        } else {
            // Reuses the fragment already attached under the tag, e.g. after the activity is
            // recreated.
            playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("A");
        }
    }

    /**
     * Accepts a series list once per arming of sGiveUpLoadSeries. It builds episodeList, writes
     * the starting content ID, indexid and episodes into intentExtras, and starts authorization.
     * Series (3) and album (4) differ only in the empty-list check and series_id handling, and any
     * other clickParm just authorizes intentExtras unchanged.
     */
    public void applySeries(List<SeriesBean.VideoBeans> episodes, int clickParm, boolean orderBy) {

        // A call made while the gate is closed is ignored entirely, so repeated series callbacks
        // do not restart playback.
        if (!sGiveUpLoadSeries) {
            return;
        }
        sGiveUpLoadSeries = false;
        switch (clickParm) {
            case 3: {
                // Tells the player side to show its episode list.
                intentExtras.putBoolean("episodevisiable", true);
                episodeList = new ArrayList<VideoDetailItem>();

                // Every item records the total episode count, and its series ID becomes the
                // display number.
                for (int i = 0; i < episodes.size(); i++) {
                    SeriesBean.VideoBeans item = episodes.get(i);
                    VideoDetailItem _item = new VideoDetailItem();
                    _item.setContentId(item.getContentId());
                    _item.setSeriescount(episodes.size());
                    _item.setProductId(item.getProductId());
                    _item.setTitle(item.getTitle());
                    _item.setShowNum(String.valueOf(item.getSeriesId()));
                    episodeList.add(_item);
                }
                String contentid = "";
                // Marks the next refresh as a skip, so the authorization result does not rebuild
                // the tabs.
                sSkipNextRefresh = true;
                if (episodes != null && (episodes == null || episodes.size() > 0)) {
                    intentExtras.putBoolean("orderBy", orderBy);
                    this.selectedContentId = episodes.get(0).getContentId();
                    // The starting content is the parent ID for live-interaction entries, indexId
                    // (or the first episode) for play-record entries, and the first episode
                    // otherwise.
                    contentid = fromLiveInteract ? currentContentId : episodes.get(0).getContentId();
                    if (fromPlayRecord) {
                        contentid = indexId != null ? indexId : episodes.get(0).getContentId();
                    }
                    // Only direct entries get a computed indexid: 1 when orderBy is true, else the
                    // episode count, e.g. 12 for a 12-episode list.
                    if (!fromPlayRecord && !fromLiveInteract) {
                        if (orderBy) {
                            intentExtras.putInt("indexid", 1);
                        } else {
                            intentExtras.putInt("indexid", episodes.size());
                        }
                    }
                    intentExtras.putString("contentId", contentid);
                    intentExtras.putString("parentContentid", currentContentId);
                    intentExtras.putParcelableArrayList("episodes", (ArrayList<? extends Parcelable>) episodeList);
                } else {
                    // An empty series ends here, with the gate already closed, so no authorization
                    // is sent.
                    return;
                }
                startAuth(intentExtras);
                break;
            }
            case 4: {
                // The album path does not check for an empty list, so episodes.get(0) below needs
                // at least one item.
                episodeList = new ArrayList<VideoDetailItem>();

                for (int i = 0; i < episodes.size(); i++) {
                    SeriesBean.VideoBeans item = episodes.get(i);
                    VideoDetailItem _item = new VideoDetailItem();
                    _item.setContentId(item.getContentId());
                    _item.setSeriescount(episodes.size());
                    _item.setProductId(item.getProductId());
                    _item.setTitle(item.getTitle());
                    _item.setShowNum(String.valueOf(item.getSeriesId()));
                    episodeList.add(_item);
                }
                sSkipNextRefresh = true;
                intentExtras.putBoolean("orderBy", orderBy);
                this.selectedContentId = episodes.get(0).getContentId();
                String contentid = fromLiveInteract ? currentContentId : episodes.get(0).getContentId();
                if (fromPlayRecord) {
                    contentid = indexId != null ? indexId : episodes.get(0).getContentId();
                }
                // A series_id extra overrides both indexid and the starting content, which is
                // taken at that list index with a default of 1. E.g. series_id 2 starts at
                // episodes.get(2), the third item.
                if (getIntent().hasExtra("series_id")) {
                    intentExtras.putInt("indexid", getIntent().getIntExtra("series_id", 1));
                    contentid = episodes.get(getIntent().getIntExtra("series_id", 1)).getContentId();
                } else if (!fromPlayRecord && !fromLiveInteract) {
                    if (orderBy) {
                        intentExtras.putInt("indexid", 1);
                    } else {
                        intentExtras.putInt("indexid", episodes.size());
                    }
                }
                intentExtras.putBoolean("episodevisiable", true);
                intentExtras.putString("contentId", contentid);
                intentExtras.putString("parentContentid", currentContentId);
                intentExtras.putParcelableArrayList("episodes", (ArrayList<? extends Parcelable>) episodeList);
                startAuth(intentExtras);
                break;
            }
            // Any other category skips the episode data and authorizes the current intentExtras.
            default:
                sSkipNextRefresh = true;
                startAuth(intentExtras);
                break;
        }

    }


    /**
     * Parses a detail response and, when code is 0 with an info block, stores the push content ID,
     * product ID and content type in intentExtras. Null, empty or non-success input leaves
     * intentExtras unchanged.
     */
    public void parseVideoDetail(String json) throws JSONException {
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            VideoDetailBean detail = gson.fromJson(json, VideoDetailBean.class);
            if (detail != null && detail.getCode() == 0) {// 请求成功
                if (detail.getInfo() != null) {
                    this.videoInfo = detail.getInfo();
                    // These keys are read by refreshWithIntent when it builds the bundle for the
                    // player.
                    intentExtras.putString("pushcontentid", this.videoInfo.getContentId());
                    intentExtras.putString("pushProductId", this.videoInfo.getProductId());
                    intentExtras.putString("pushContentType", this.getContentType());
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Cancelling lets startAuth replace the task after it finishes instead of colliding with a
        // stale request on return.
        super.onPause();
        if (authTask != null) {
            authTask.cancel(true);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // needReload is not cleared here; onNewIntent clears it after its own resend.
        if (this.needReload) {
            startAuth(this.intentExtras);
        }
    }

    @Override
    protected void onDestroy() {
        // The player fragment is removed before super.onDestroy; commitAllowingStateLoss lets this
        // run after state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(playerFragment);
        transaction.commitAllowingStateLoss();

        super.onDestroy();
        // Stops sensor callbacks, which would otherwise keep calling setRequestedOrientation on
        // this instance.
        orientationListener.disable();
        // Static selections in the episode and series adapters are reset so the next detail screen
        // starts at the first item.
        EpisodeAdapter.selectedIndex = 0;
        SeriesAdapter.selectedIndex = 0;
        if (tabAdapter != null) {
            tabAdapter.setSharedSeriesIndex(0);
        }
        if (downloadPopup != null && downloadPopup.isShowing()) {
            downloadPopup.dismiss();
            downloadPopup = null;
        }
        if (scorePopup != null && scorePopup.isShowing()) {
            scorePopup.dismiss();
            scorePopup = null;
        }
        // Only fromPlayRecord is reset; fromLiveInteract keeps its value.
        fromPlayRecord = false;
        this.playerHelper = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is passed on only while orientation handling is enabled; the & on booleans gives
        // the same result as &&.
        hasWindowFocus = hasFocus;
        onFocusPlayback(orientationEnabled & hasFocus);
    }

    /**
     * With focus and a pending reload, the player fragment is re-created from intentExtras.
     * Otherwise the fragment gets the focus change directly.
     */
    private void onFocusPlayback(boolean hasFocus) {
        if (hasFocus && pendingReload) {
            initPlayerFragment(intentExtras);
            pendingReload = false;
        } else if (playerFragment != null) {
            playerFragment.handleWindowFocus(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A popup anchored to the old layout is closed before the layout switches.
        if (downloadPopup != null && downloadPopup.isShowing()) {
            downloadPopup.dismiss();
        }
        if (playerFragment != null) {
            this.playerHelper = ShareManager.getInstance(this);
            if (playerHelper != null) {
                playerHelper.dismissPopup();
            }
            // Landscape hides the details and bottom bar, turns on the plugin player, moves the
            // re-auth button and sets full-screen window flags. Portrait reverses each step and
            // closes the DLNA device picker.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!playerLayout.isShown()) {
                    playerLayout.setVisibility(View.VISIBLE);
                }
                bottomLayout.setVisibility(View.GONE);
                findViewById(R.id.video_detail_content).setVisibility(View.GONE);

                isFullScreen = true;
                playerFragment.setPluginEnabled(isFullScreen);
                playerFragment.initPluginPlayer();
                updatePlayerMargins();
                setFullScreenFlags(true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isFullScreen = false;
                playerFragment.setPluginEnabled(isFullScreen);
                playerFragment.initCommonPlayer();
                updatePlayerMargins();
                findViewById(R.id.video_detail_content).setVisibility(View.VISIBLE);

                setFullScreenFlags(false);
                bottomLayout.setVisibility(View.VISIBLE);
                // The DLNA picker is closed when returning to portrait.
                DlnaController.getInstance().dismissRenderPicker();
            }
        }
    }

    /**
     * Adds one window flag and clears its opposite, so FULLSCREEN and FORCE_NOT_FULLSCREEN are
     * never set together. The layout request applies the change immediately.
     */
    private void setFullScreenFlags(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only key-down and repeat events are handled here. Volume keys go to the player as
        // message 100 with 101 (down) or 102 (up) while orientation handling is on, and otherwise
        // reach the system volume.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (orientationEnabled) {
                playerFragment.sendMessageWithArg(100, 101);
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                && event.getAction() != KeyEvent.ACTION_UP) {
            if (orientationEnabled) {
                playerFragment.sendMessageWithArg(100, 102);
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            // With the screen lock on, back only shows a toast. In full screen it rotates to
            // portrait; otherwise it closes an open share or download popup before finishing the
            // activity.
            if (PlayerState.getInstance().getAutoPlay()) {
                PlayerOverlayManager.showScreenLockedToast(VideoDetailNewActivity.this);
            } else if (isFullScreen) {
                // 横屏下back键回到竖屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // The share popup is checked before the download popup, so one back press closes
                // only one of them.
                if (playerHelper != null && playerHelper.popup != null && playerHelper.isPopupShowing()) {
                    playerHelper.dismissPopup();
                } else if (downloadPopup != null && downloadPopup.isShowing()) {
                    downloadPopup.dismiss();
                } else {
                    this.finish();
                }
            } else {
                this.finish();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() != KeyEvent.ACTION_UP) {
            // Menu opens or closes the player's popup.
            playerFragment.togglePopup();
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Seeds the orientation state from the current configuration, so the first sensor reading
     * compares against the real layout. The listener is enabled only when the sensor can report
     * orientation.
     */
    private void initOrientationListener() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            lastOrientation = Configuration.ORIENTATION_PORTRAIT;
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Uses the normal sensor delay.
        orientationListener = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * Turns raw device angles into requested screen orientations. Readings outside 30-degree
     * windows around 0, 90, 180 and 270 are ignored, and a change is applied only when the
     * portrait/landscape class changes or the device flips between the two landscape sides.
     */
    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int rawAngle) {
            // Does nothing while orientationEnabled is false, which also leaves the stored state
            // untouched.
            if (orientationEnabled) {
                int angle = Configuration.ORIENTATION_PORTRAIT;
                int currentOrientation = lastOrientation;
                int newOrientation = targetOrientation;

                // An unknown reading (device flat) is stored and ignored. The next known reading
                // is then also only stored, so any rotation needs two known readings in a row.
                if (rawAngle == ORIENTATION_UNKNOWN) {
                    lastRawAngle = rawAngle;
                    return;
                }
                if (lastRawAngle == ORIENTATION_UNKNOWN) {
                    lastRawAngle = rawAngle;
                    return;
                } else {
                    lastRawAngle = rawAngle;
                }

                // Windows: above 345 or up to 15 is portrait, 166–195 is reverse portrait, 256–285
                // is landscape and 76–105 is reverse landscape. E.g. 200 falls in a gap and is
                // ignored.
                if ((rawAngle > 345) || (rawAngle <= 15)) {
                    // 0: portrait
                    angle = Configuration.ORIENTATION_PORTRAIT;
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if ((rawAngle <= 195) && (rawAngle > 165)) {
                    // 180: reverse portrait
                    angle = Configuration.ORIENTATION_PORTRAIT;
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if ((rawAngle > 255) && (rawAngle <= 285)) {
                    // 270: landscape
                    angle = Configuration.ORIENTATION_LANDSCAPE;
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if ((rawAngle <= 105) && ((rawAngle > 75))) {
                    // 90: reverse landscape
                    angle = Configuration.ORIENTATION_LANDSCAPE;
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }

                // Reverse portrait shares the portrait class, so a turn from 0 to 180 requests
                // nothing. Going from 280 (landscape) to 95 (reverse landscape) has the same
                // class, but the explicit flip rule still requests REVERSE_LANDSCAPE.
                if (angle != currentOrientation ||
                        (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && newOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) ||
                        (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    lastOrientation = angle;
                    targetOrientation = newOrientation;
                    // The state is updated even while locked, so the toast appears once per change
                    // rather than on every sensor reading.
                    if (!PlayerState.getInstance().getAutoPlay()) {
                        setRequestedOrientation(newOrientation);
                    } else {
                        PlayerOverlayManager.showScreenLockedToast(VideoDetailNewActivity.this);
                    }
                }
            }
        }
    }


    /**
     * Click handler of the refresh button on the tab error panel: it clears the error and fetches
     * the tab configuration from liveTabPath.
     */
    @Override
    public void onClick(View v) {
        // 加载栏目数据
        loadingProgress.setVisibility(View.VISIBLE);
        refreshLayout2.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);
        errorInfoText.setText("");
        loadTask = new TabLoadTask();
        loadTask.execute(liveTabPath, appContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the download popup if it is open, otherwise finishes the activity; the
        // event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downloadPopup != null && downloadPopup.isShowing()) {
                downloadPopup.dismiss();
            } else {
                this.finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Download and share state is reset before the new intent replaces intentExtras, so popups
        // from the previous content close.
        resetPlaybackState();

        setIntent(intent);
        intentExtras = intent.getExtras();
        // A pending reload resends the new extras for authorization and clears the flag. Otherwise
        // the screen reloads from the new intent and re-arms both the series gate and the
        // first-load fragment arguments.
        if (this.needReload) {
            startAuth(intentExtras);
            needReload = false;
        } else {
            loadIntentData(intent);
            sGiveUpLoadSeries = true;
            firstFragmentLoad = true;
        }
    }

    /**
     * Closes the share popup when one is showing.
     */
    private void hideAuthHelper() {
        if (null != playerHelper) {
            if (playerHelper.popup != null && playerHelper.isPopupShowing()) {
                playerHelper.dismissPopup();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each bottom-bar item runs its action and is then unchecked, so the radio group acts as a
        // row of buttons and the same item can be tapped again.
        switch (checkedId) {
            case R.id.rbtn_menu_favour:
                // 添加到收藏
                addFavorite();
                break;
            case R.id.rbtn_menu_share:

                if (downloadPopup != null && downloadPopup.isShowing()) {
                    downloadPopup.dismiss();
                }
                // 分享
                shareVideo();
                break;
            case R.id.rbtn_menu_download:
                // Once download variants are cached, the button only toggles the popup. Without
                // them it starts the download flow through startDownload.
                if (resolutionVideos != null) {
                    if (this.downloadPopup != null) {
                        if (this.downloadPopup.isShowing()) {
                            this.downloadPopup.dismiss();
                        } else {
                            this.downloadPopup.showAtLocation(
                                    getWindow().getDecorView(),
                                    Gravity.BOTTOM | Gravity.LEFT, 20,
                                    AppUtils2.dip2px(this, 40.0F));
                            this.hideAuthHelper();
                        }
                    }
                } else {
                    this.startDownload();
                }
                break;
            case R.id.rbtn_menu_score:
                if (downloadPopup != null && downloadPopup.isShowing()) {
                    downloadPopup.dismiss();
                }
                // The score popup needs a login, but the action report with code 65 is recorded
                // either way.
                if (AppUtils2.checkLogin(appContext)) {
                    showScorePopup();
                }
                // Queued on the application-wide action report list.
                ActionReport report = new ActionReport(65, null);
                BaseApplication.getInstance().getActionReports().add(report);
                break;
        }
        ((RadioButton) findViewById(checkedId)).setChecked(false);
    }

    @Override
    public void onCompleted(List<GetDownloadInfoTask.Videos> videos, String contentId, String contentName) {
        // Result of the download authorization. It caches every variant, keeps one per resolution,
        // and opens the resolution popup. An empty list changes nothing and shows no popup.
        if (videos.size() > 0) {
            this.downloadContentId = contentId;
            this.downloadContentName = contentName;
            this.videoTitle = contentName;
            this.downloadExtras = new Bundle();
            this.downloadExtras.putString("contentName", contentName);
            this.downloadExtras.putString("contentId", contentId);

            qualityIds = new ArrayList<String>();
            resolutionVideos = new LinkedHashMap<String, GetDownloadInfoTask.Videos>();

            for (int i = 0; i < videos.size(); i++) {
                qualityIds.add(videos.get(i).getQualityid());
                if (videos.get(i).getResolution() != null) {
                    // The first variant for a resolution is stored. A later one replaces it unless
                    // the stored one has quality "4", so once a "4" variant is stored it is kept.
                    // Variants without a resolution are skipped.
                    if (!resolutionVideos.containsKey(videos.get(i).getResolution())) {
                        resolutionVideos.put(videos.get(i).getResolution(), videos.get(i));
                    } else if (!resolutionVideos.get(videos.get(i).getResolution()).getQuality().equals("4")) {
                        resolutionVideos.put(videos.get(i).getResolution(), videos.get(i));
                    }
                }
            }
            // The full list, including variants left out of the map, is kept as downloadVideos.
            this.downloadVideos = videos;
            showResolutionPopup();
        }
    }

    private void showResolutionPopup() {
        // The popup reports the user's choice back through setresolution, since this activity is
        // its listener.
        VideoResolutionPopup downloadPopup = new VideoResolutionPopup(this, getWindow().getDecorView());
        downloadPopup.setGravity(Gravity.LEFT);
        downloadPopup.setListener(this);
        this.downloadPopup = downloadPopup.showPopup();
        hideAuthHelper();
    }

    /**
     * Looks up a variant starting at the chosen resolution and hands its play URL and content
     * details to DownloadHelper, or shows a toast when none is found.
     */
    private void playSelectedResolution() {
        // 从用户选择的清晰度起查找可用的视频地址
        GetDownloadInfoTask.Videos video = pickAvailableVideo(this.resolutionIndex,
                this.resolutionOrder,
                this.resolutionVideos);
        // A found variant closes the popup before DownloadHelper starts.
        if (video != null) {
            Bundle args = new Bundle();
            args.putString("contentName", this.downloadContentName);
            args.putInt("contentType", 0);
            args.putString("contentUrl", video.getPlayUrl());
            args.putString("contentId", this.downloadContentId);

            if (downloadPopup != null && downloadPopup.isShowing()) {
                downloadPopup.dismiss();
            }
            // DownloadInfo is built from the args bundle; "GetDownloadInfoTask" is passed along as
            // the caller tag.
            DownloadHelper.checkAndStartDownload(this,
                    new DownloadInfo(this, args), null, "GetDownloadInfoTask");
        } else {
            // 没找到指定分辨率的视频
            Toast.makeText(this, getResources().getString(R.string.no_video_infomation), Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Drops cached download variants and the chosen resolution and closes both popups, so the next
     * download or share starts from a fresh request. Called before any content switch.
     */
    private void resetPlaybackState() {
        resolutionVideos = null;
        selectedResolution = null;
        downloadExtras = null;
        downloadVideos = null;
        if (playerHelper != null) {
            if (playerHelper.popup != null && playerHelper.isPopupShowing()) {
                playerHelper.dismissPopup();
            }
        }
        if (downloadPopup != null && downloadPopup.isShowing()) {
            downloadPopup.dismiss();
        }
        playerHelper = null;
        downloadPopup = null;
    }

    /**
     * Returns the variant of the first resolution, from index onward, that exists in the map. E.g.
     * with order [A, B, C, D], index 2 and a map holding B and D, C is missing so D is returned.
     * Earlier entries are never used as a fallback, and a null map or list, or an index past the
     * end, gives null.
     */
    public static GetDownloadInfoTask.Videos pickAvailableVideo(int index, List<String> resolutionOrder,
                                                                LinkedHashMap<String, GetDownloadInfoTask.Videos> preferredVideos) {
        if (preferredVideos != null && resolutionOrder != null) {
            for (int i = index; i < resolutionOrder.size(); i++) {
                if (preferredVideos.containsKey(resolutionOrder.get(i))) {
                    return preferredVideos.get(resolutionOrder.get(i));
                }
            }
        }

        return null;
    }

    /**
     * Popup callback: the chosen label and its position become the starting point for the lookup.
     */
    @Override
    public void setresolution(String resolution, int resolutionIndex) {
        selectedResolution = resolution;
        this.resolutionIndex = resolutionIndex;
        playSelectedResolution();
    }


    /**
     * Posts a score in the background and shows the outcome on the main thread.
     */
    private class ScoreSubmitTask extends AsyncTask<Bundle, Integer, Bundle> {

        private final String logTag = ScoreSubmitTask.class.getSimpleName();

        @Override
        protected Bundle doInBackground(Bundle... params) {
            return submitScore(params);
        }

        @Override
        protected void onPostExecute(Bundle result) {
            onScoreSubmitted(result);
        }


        /**
         * Reads the score and content ID from the first bundle and writes the server's code and
         * msg back into that same bundle. With no bundle it returns null.
         */
        protected Bundle submitScore(Bundle... params) {
            Bundle result = null;
            if ((params != null) && (params.length > 0)) {
                result = params[0];
            }

            if (result != null) {
                int score = result.getInt("add_score");
                String contentId = result.getString("contentId");

                // The score is sent as its decimal string, e.g. 7 becomes "7".
                String intentType = "" + score;
                ApiClient loader = new ApiClient(appContext);
                try {
                    String jsonStr = loader.addScore(appContext, contentId, intentType);
                    Logger.debug(logTag, "json = " + jsonStr);
                    try {
                        // An unparseable body is reported as code -1, and API failures keep their
                        // own code.
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        result.putInt("code", code);
                        result.putString("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.putInt("code", -1);
                        result.putString("msg", e.getMessage());
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    result.putInt("code", e.getCode());
                    result.putString("msg", e.getMessage());
                }
            }
            return result;
        }

        /**
         * Code 0 shows a success toast and schedules the popup close after three seconds. A 926
         * code shows nothing, and any other code opens an error dialog and re-enables the submit
         * button.
         */
        protected void onScoreSubmitted(Bundle result) {
            super.onPostExecute(result);
            int return_code = result.getInt("code");
            if (return_code == 0) {
                new MessageDialog(appContext).showToast(getResources().getString(
                        R.string.score_submit_success), 0);
                // Delayed message 3 closes the popup and re-enables the button through
                // messageHandler2.
                messageHandler2.sendEmptyMessageDelayed(3, 3 * 1000);
            } else if (926 == result.getInt("code")) {
            } else {
                MessageDialog m = new MessageDialog(appContext);
                m.showOneButtonDialog(appContext.getString(R.string.dialog_title_error),
                        result.getInt("code") + " : " + result.getString("msg"),
                        appContext.getString(R.string.ok), null);
                scoreSubmitButton.setEnabled(true);
            }
        }


    }


    /**
     * Passes a related item from the tab adapter to the player fragment under the "related" key.
     */
    @Override
    public void onItemReady(VideoDetailItem item) {
        Bundle extra = new Bundle();
        extra.putParcelable("related", item);
        playerFragment.setRelatedItem(extra);
    }
}
