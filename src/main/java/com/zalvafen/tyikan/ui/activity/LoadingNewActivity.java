/*
 * Shows splash images at start-up, logs the device in, stores start-up settings and channel lists,
 * and then reveals a tab bar whose tabs swap fragments. Two boolean gates, initDone and
 * loadedFlag, let the login success callback and the end of the splash sequence finish in either
 * order: the first to arrive only sets the flags, and the second selects the home tab and calls
 * startSyncService. On a first launch, onResume shows a permission dialog and then a guide
 * ViewPager instead, and tapping the guide's last page ends the first run. startSyncService hides
 * the splash and starts a background service only when it is not a first launch, a token is set
 * and the last splash image is on screen. Network state and the launching intent's extras decide
 * whether an offline dialog appears, whether control moves to MainActivity, and which launch
 * source is sent to the stats library.
 */
package com.zalvafen.tyikan.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.zalvafen.tyikan.DownloadActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.NewBaseActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.NewGuideAdapter;
import com.zalvafen.tyikan.appwidget.AppWidget4x1Provider;
import com.zalvafen.tyikan.beans.InitBean;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.UserBean;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.FreeLiveChannel;
import com.zalvafen.tyikan.beans.staticbean.FreeProdut;
import com.zalvafen.tyikan.beans.staticbean.LiveChannel;
import com.zalvafen.tyikan.config.AppConfig;
import com.zalvafen.tyikan.database.FreeLiveChannelDao;
import com.zalvafen.tyikan.database.FreeProductDao;
import com.zalvafen.tyikan.database.LiveChannelDao;
import com.zalvafen.tyikan.database.RichMediaDbHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.notify.NotificationClickReporter;
import com.zalvafen.tyikan.fragment.BaseFragment;
import com.zalvafen.tyikan.fragment.update.ScrollLoadFragment;
import com.zalvafen.tyikan.fragment.update.ViewPagerFragment;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.RequestManager;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.tyikan.reporter.ReporterLocalData;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.Rotate3dAnimation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for tab bar changes to swap fragments, and for guide item clicks to page through or
 * close the first-launch guide.
 */
public class LoadingNewActivity extends NewBaseActivity implements RadioGroup.OnCheckedChangeListener, NewGuideAdapter.OnGuideClickListener {

    /**
     * Context from the AppContext singleton rather than this activity; used for the database
     * helper, stored settings, string lookups and the detached MyImageView instances, while every
     * dialog is built on the activity itself.
     */
    private Context context;

    /**
     * 底部栏
     */
    private RadioGroup tabGroup;

    /**
     * 底部栏被点击的位置
     */
    private int tabIndex = 1;
    /**
     * 图片显示位置
     */
    private int currentIndex;
    /**
     * loading图片
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * loading图总数
     */
    private int bitmapCount;

    /**
     * 首页, 频道，直播的Fragment
     */
    private BaseFragment currentFragment, homeFragment, channelFragment, liveFragment;

    /**
     * One of two start-up gates, set by the login success callback, by the end of the splash
     * sequence and by accepting the permission dialog. A caller that finds it already true calls
     * startSyncService, so only the second of these events tries to start the service; initDone
     * works the same way for selectTab.
     */
    private boolean loadedFlag = false;
    /**
     * 界面是否被初始化的标记
     */
    private boolean initDone = false;

    /**
     * Stays true until startSyncService's delayed task hides the splash or the last guide page is
     * tapped; while true, the back key skips the tab handling and no options menu is created.
     */
    private boolean firstRun = true;

    public static String loadImagePath = null;

    /**
     * Obtained in onCreate through OpenHelperManager.getHelper and released in onDestroy; each DAO
     * built in the request callbacks writes through it.
     */
    private OrmLiteSqliteOpenHelper dbHelper;

    private ApiClient dataHelper;
    /**
     * Bitmap的options
     */
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /**
     * loading启动默认图片
     */
    private Bitmap defaultBitmap;

    /**
     * homeContainer hosts the tab fragments added in onCheckedChanged; loadContainer holds the
     * splash images, is the view the flip animation rotates, and is hidden once start-up
     * completes.
     */
    private RelativeLayout  homeContainer, loadContainer;

    private RelativeLayout titleLayout;

    private LinearLayout layoutRemind;

    /**
     * loading image and vendor image
     */
    private ImageView loadImage, loadVendorImage;

    /**
     * Carries the login request sent by fetchUserInfo; its success callback stores the token, runs
     * the start-up gates and fires the follow-up data requests.
     */
    private RequestFactory<UserBean> userLoginController;

    /**
     * Second request to the same login URL, sent only when the session is still not marked logged
     * in after login; it marks the session logged in when the returned info block carries a
     * non-empty uid.
     */
    private RequestFactory<UserBean> userInfoController;

    /**
     * 首次授权操作弹框
     */
    private MessageDialog permissionDialog;

    /**
     * Stays null until the guide stub is inflated after the permission dialog is accepted;
     * onResume checks it so the dialog does not come back on later resumes.
     */
    private ViewPager guideViewPager;

    private boolean fromLoginForm = false;
    /**
     * Launch source sent to TysxStats as "lT:" plus this value: 1 by default, 5 when the intent
     * has the SMS flag, and onResume sets 2, 3 or 4 for the notification and widget sources.
     */
    private int loginFrom = 1;
    /**
     * Binds the views, prepares the decoder options and database helper, builds the splash list,
     * schedules the report alarm and creates both login callbacks. The login request is sent here
     * only on later launches; a first launch sends it once the permission dialog is accepted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        homeContainer = (RelativeLayout) findViewById(R.id.home_container);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        layoutRemind = (LinearLayout) findViewById(R.id.layout_remind);
        tabGroup = (RadioGroup) findViewById(R.id.tab);
        setViews(homeContainer, titleLayout, tabGroup, layoutRemind);
        // Registering the listener here means each later tabGroup.check, from selectTab or from
        // the back key, runs onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);

        loadImage = (ImageView) findViewById(R.id.load_image);
        loadVendorImage = (ImageView) findViewById(R.id.load_image_vendor);
        loadContainer = (RelativeLayout) findViewById(R.id.load_image_container);
        context = AppContext.getInstance().getContext();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, so a splash bitmap takes
        // half the memory but has no alpha; these same options are reused for each decode in
        // loadStartImages.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565; //设置解码器
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        // Fallback splash used in portrait, when no image URLs are stored, or when none of the
        // cached image files exists.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_bg, bitmapOptions);
        dbHelper = OpenHelperManager.getHelper(context, RichMediaDbHelper.class);

        Intent intent = getIntent();
        boolean isSMS = intent.getBooleanExtra("SMS", false);

        // An intent flagged SMS reports the notification click and sets the launch source to 5 for
        // the stats call in onResume.
        if(isSMS){
            NotificationClickReporter.reportClick();
            loginFrom = 5;
        }

        // Must run after loadImage and the decoder options are ready and before fetchUserInfo,
        // because it may already pass the splash side of the start-up gates and it sets the
        // AppConfig paths that the tab fragments read.
        loadStartImages();
        dataHelper = new ApiClient(this);
        permissionDialog = new MessageDialog(this);
        /*
         * 启动保存本地数据的报表工作
		 */
        scheduleReportAlarm();

        userInfoController = new RequestFactory<UserBean>(new RequestFactory.ResponseListener<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // Only a non-empty uid in the info block marks the session logged in; errors from
                // this request are ignored.
                if (userBean != null && userBean.getInfo() != null && !StringUtils.isEmpty(userBean.getInfo().getUid())) {
                    UserSession.getInstance().setLoggedIn(true);
                    UserSession.getInstance().setUid(userBean.getInfo().getUid());
                }
            }

            @Override
            public void onError(Response error) {

            }
        });
        userLoginController = new RequestFactory<UserBean>(new RequestFactory.ResponseListener<UserBean>() {
            @Override
            public void onSuccess(UserBean response) {
                // A null response or an empty token is treated as an account problem and goes to
                // the dialog in the else branch instead of the start-up flow.
                if (response != null && !StringUtils.isEmpty(response.getToken())) {
                    UserSession.getInstance().setToken(response.getToken());
                    AppUtils2.saveToken(getBaseContext(), response.getToken());

                    // 登录与loading图片都完成后才切换页面并启动服务
                    if (initDone) {
                        // Login arriving second: the splash has already set initDone, so the home
                        // tab is selected now; arriving first, it only sets the flag and the end
                        // of the splash selects the tab.
                        selectTab(tabIndex);
                    }
                    initDone = true;

                    if (loadedFlag) {
                        // startSyncService still returns early on a first launch, with an empty
                        // token, or while the splash is not yet on its last image.
                        startSyncService();
                    }
                    loadedFlag = true;

                    UserSession.getInstance().setUserBean(response);

                    if (!StringUtils.isEmpty(response.getUid())) {
                        UserSession.getInstance().setLoggedIn(true);
                        UserSession.getInstance().setUid(response.getUid());
                    }

                    // A login response without uid leaves the session not logged in, so the same
                    // login URL is requested again through userInfoController, whose response may
                    // carry the uid in its info block.
                    if (!UserSession.getInstance().isLogin()) {
                        UserSession.getInstance().getRequestQueue().add(userInfoController.getJson(ApiRequestBuilder.getInstance().buildLoginUrl(AppContext.getInstance().getContext()), new TypeToken<UserBean>() {}));
                    }

                    // 请求启动配置
                    final RequestFactory<InitBean> initRequest = new RequestFactory<InitBean>(new RequestFactory.ResponseListener<InitBean>() {
                        @Override
                        public void onSuccess(InitBean initBean) {
                            if (initBean != null && initBean.getInfo() != null) {
                                InitBean.Info.Image imageList=initBean.getInfo().getImageist();
                                // A null image list stores empty strings for both the URL list and
                                // the end value, so nothing from an earlier response stays in
                                // place.
                                AppUtils2.saveLoadingImageUrls(context, imageList == null ? "" :  imageList.toSrcListString());
                                AppUtils2.saveLoadingImageEnd(context, imageList == null ? "" : imageList.getEnd());
                                // A round time of 0 from the server is stored as 5 * 60 = 300; any
                                // other value is stored unchanged.
                                AppUtils2.saveRoundTime(context, initBean.getInfo().getRoundTime() == 0 ? 5 * 60 : initBean.getInfo().getRoundTime());
                                AppUtils2.savePhoneNumbers(context, initBean.getInfo().toPhoneNumString());

                                // Each non-empty URL is passed to a new MyImageView through
                                // setImage; the view is never added to a layout.
                                if (imageList!=null&&!CollectionUtils.isEmpty(imageList.getSrcList())) { // 防止空值
                                    for (int i = 0; i< imageList.getSrcList().size();i++){
                                        if(!StringUtils.isEmpty(imageList.getSrcList().get(i))){ //防止空字符串
                                            MyImageView loadImage = new MyImageView(context);
                                            loadImage.setImage(imageList.getSrcList().get(i));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response error) {
                        }
                    });
                    // Each follow-up request is added to the session queue as soon as it is built,
                    // so the four callbacks run independently of one another and of the tab
                    // switching above.
                    UserSession.getInstance().getRequestQueue().add(initRequest.getJson(ApiRequestBuilder.getInstance().buildJsonPathUrl(context), new TypeToken<InitBean>() {}));

                    final RequestFactory<FreeProdut> freeProductRequest = new RequestFactory<FreeProdut>(new RequestFactory.ResponseListener<FreeProdut>() {
                        @Override
                        public void onSuccess(FreeProdut response) {
                            // Null products are skipped, and a null or empty list writes nothing;
                            // the debug line only reports whether one fixed product id is stored.
                            if (response != null && !CollectionUtils.isEmpty(response.getFreeProdcuts())) {
                                FreeProductDao dao = new FreeProductDao(dbHelper);
                                for (int i = 0; i < response.getFreeProdcuts().size(); i++) {
                                    FreeProdut.Product product = response.getFreeProdcuts().get(i);
                                    if (product != null) {
                                        dao.saveProduct(product);
                                    }
                                }
                                Logger.debugFormat("has free product %s", dao.hasProduct("1000000065"));
                            }
                        }

                        @Override
                        public void onError(Response error) {

                        }
                    });
                    Map<String, String> postParams2 = new HashMap<String, String>();
                    postParams2.put("path", "clt4/home/clt4/qt/mfpid/index.json");
                    UserSession.getInstance().getRequestQueue().add(freeProductRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(postParams2), new TypeToken<FreeProdut>() {}));

                    // 获取免费直播频道
                    final RequestFactory<DataStaticEntity<List<FreeLiveChannel>>> freeChannelRequest = new RequestFactory<DataStaticEntity<List<FreeLiveChannel>>>(new RequestFactory.ResponseListener<DataStaticEntity<List<FreeLiveChannel>>>() {
                        @Override
                        public void onSuccess(DataStaticEntity<List<FreeLiveChannel>> response) {
                            // Same save loop as the product request: null channels are skipped and
                            // a null or empty list writes nothing.
                            if (response != null && !CollectionUtils.isEmpty(response.getData())) {
                                FreeLiveChannelDao dao = new FreeLiveChannelDao(dbHelper);
                                for (int i = 0; i < response.getData().size(); i++) {
                                    FreeLiveChannel channel = response.getData().get(i);
                                    if (channel != null) {
                                        dao.saveChannel(channel);
                                    }
                                }
                                Logger.debugFormat("has free channel %s", dao.hasChannel("11111111000000050000000000101802"));
                                Logger.debug("has free channel");
                            }
                        }

                        @Override
                        public void onError(Response error) {

                        }
                    });

                    Map<String, String> postParams1 = new HashMap<String, String>();
                    postParams1.put("path", "/clt4/home/clt4/zb/zblb/index.json");
                    UserSession.getInstance().getRequestQueue().add(freeChannelRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(postParams1), new TypeToken<DataStaticEntity<List<FreeLiveChannel>>>() {}));

                    final RequestFactory<DataStaticEntity<List<LiveChannel>>> resRequest = new RequestFactory<DataStaticEntity<List<LiveChannel>>>(new RequestFactory.ResponseListener<DataStaticEntity<List<LiveChannel>>>() {
                        @Override
                        public void onSuccess(DataStaticEntity<List<LiveChannel>> response) {
                            if (response != null && !CollectionUtils.isEmpty(response.getData())) {
                                // Each non-null live channel is saved, then all stored live
                                // channels are logged.
                                LiveChannelDao dao = new LiveChannelDao(dbHelper);
                                for (int i = 0; i < response.getData().size(); i++) {
                                    LiveChannel channel = response.getData().get(i);
                                    if (channel != null) {
                                        dao.saveLiveChannel(channel);
                                    }
                                }
                                Logger.debugFormat("channles %s", dao.queryAllLiveChannels());
                            }
                        }

                        @Override
                        public void onError(Response error) {

                        }
                    });
                    Map<String, String> postParams = new HashMap<String, String>();
                    postParams.put("path", "/clt4/home/clt4/zb/zb201311/tj/index.json?slip=0");
                    UserSession.getInstance().getRequestQueue().add(resRequest.getJson(ApiRequestBuilder.getInstance().buildOmsPathUrl(postParams), new TypeToken<DataStaticEntity<List<LiveChannel>>>() {}));
                } else {
                    // 帐号异常处理
                    MessageDialog dialog = new MessageDialog(LoadingNewActivity.this);
                    // The message formats lost_param with the field name and the received token,
                    // or an empty string when the response itself is null; the left and close
                    // buttons both finish the activity.
                    dialog.showOneButtonDialog(getString(R.string.login_warning_title),
                            StringUtils.format(getString(R.string.lost_param), "token", response == null ? "" : response.getToken()),
                            getString(R.string.dialog_factory_close), new MessageDialog.DialogButtonListener() {
                                @Override
                                public void btnLeftClickListener(View v) {
                                    finish();
                                }

                                @Override
                                public void btnNeutralClickListener(View v) {

                                }

                                @Override
                                public void btnRightClickListener(View v) {

                                }

                                @Override
                                public void btnCloseClickListener(View v) {
                                    finish();
                                }
                            });

                }
            }

            @Override
            public void onError(Response error) {
                // Offline, onResume has shown this dialog already.
                if (AppUtils2.isNetworkAvailable(LoadingNewActivity.this)) {
                    showOfflineDialog();
                }
            }
        });

        // On a first launch the login waits for the accept button of the permission dialog shown
        // in onResume.
        if (!AppUtils2.isFirstLaunch(context)) {
            fetchUserInfo();
        }
    }

    /**
     * 30秒后触发一次本地数据上报
     */
    public void scheduleReportAlarm() {
        Intent intent = new Intent(this, ReporterLocalData.class);
        intent.setAction("com.zalvafen.tyikan.tysx.notify.reportlog");
        // Request code 0 and no flags: an existing PendingIntent for an equal intent is reused,
        // and AlarmManager.set replaces an alarm already set for it, so repeated launches leave
        // one pending report.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 30);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a launch at 10:00:00 delivers the
        // broadcast at about 10:00:30.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }

    /**
     * Copies vendor and column settings from property files into AppConfig, fills the splash list,
     * shows the first image, and then either starts the flip after 500 ms or, with a single image,
     * passes the splash side of the gates at once.
     */
    private void loadStartImages() {
        String vendorId = null;
        Properties vendorProperties = AppUtils2.loadProperties(AppConfig.vendorPropertiesFile, getApplicationContext());
        if (vendorProperties != null) {
            // The vendor key wins over the cooperation key for pendingUrl; vendorId is read from
            // the vendor key even when empty and only decides whether the vendor overlay is shown
            // below.
            if (!TextUtils.isEmpty((CharSequence)vendorProperties.get(AppConfig.vendorKey))) {
                AppConfig.pendingUrl = (String)vendorProperties.get(AppConfig.vendorKey);
            } else if (!TextUtils.isEmpty((CharSequence)vendorProperties.get(AppConfig.cooperationKey))) {
                AppConfig.pendingUrl = (String) vendorProperties.get(AppConfig.cooperationKey);
            }
            vendorId = (String)vendorProperties.get(AppConfig.vendorKey);
        }
        // 加载栏目
        Properties pathProperties = AppUtils2.loadProperties(AppConfig.pathPropertiesFile, getApplicationContext());
        if (pathProperties != null) {
            // Each column path replaces its AppConfig value only when non-empty; onCheckedChanged
            // reads these values when it first creates each fragment.
            if (!TextUtils.isEmpty((CharSequence) pathProperties.get(AppConfig.homePathKey))) {
                AppConfig.syIndexUrl = (String) pathProperties.get(AppConfig.homePathKey);
            }
            if (!TextUtils.isEmpty((CharSequence) pathProperties.get(AppConfig.channelPathKey))) {
                AppConfig.pdIndexUrl = (String) pathProperties.get(AppConfig.channelPathKey);
            }
            if (!TextUtils.isEmpty((CharSequence) pathProperties.get(AppConfig.livePathKey))) {
                AppConfig.zbIndexUrl = (String) pathProperties.get(AppConfig.livePathKey);
            }
        }

        // 查找下载列表中的图片
        boolean isPortrait = AppUtils2.isPortrait(context);
        // In portrait only the default splash is used; stored image URLs are used only in
        // landscape.
        if (isPortrait || TextUtils.isEmpty(AppUtils2.getLoadingImageUrls(this))) {
            bitmaps.add(defaultBitmap);
        } else {
            String loadImageUrls = AppUtils2.getLoadingImageUrls(this);
            // The pipe is escaped because split takes a regular expression; for "a|b|c" loadSize
            // is 2, so only a and b are looked at.
            String[] urls = loadImageUrls.split("\\|");
            if (urls != null && urls.length > 0) {
                int loadSize = urls.length > 2 ? 2 : urls.length;
                for (int i = 0; i < loadSize; i++) {
                    DownloadInfo info = new DownloadInfo(context, urls[i], true);
                    File temp = new File(info.filePath);
                    // A cached file is decoded with the shared options; a missing file is passed
                    // to a new MyImageView and adds nothing to the list.
                    if (temp.exists()) {
                        bitmaps.add(BitmapFactory.decodeFile(info.filePath, bitmapOptions));
                    } else {
                        MyImageView loadImage = new MyImageView(context);
                        loadImage.setImage(urls[i]);
                    }
                }
            }
        }

        // Keeps at least one entry so that bitmaps.get(currentIndex) below works and bitmapCount
        // is at least 1.
        if (bitmaps.isEmpty()) {
            bitmaps.add(defaultBitmap);
        }

        loadImage.setImageBitmap(bitmaps.get(this.currentIndex));
        // A vendorId that is non-empty and not TV189 shows the scaled asset overlay; otherwise the
        // overlay view is set to GONE.
        if (isCustomTheme(vendorId)) {
            loadVendorImage.setImageBitmap(loadAssetBitmap("loading_custom.png"));
        } else {
            loadVendorImage.setVisibility(View.GONE);
        }

        bitmapCount = bitmaps.size();

        // With two images the flip starts after 500 ms on the UI thread, because Timer runs its
        // task on a background thread that must not touch views; the task cancels its timer so the
        // thread ends after one run.
        if (bitmapCount > 1) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            playFlipAnimation();
                        }
                    });
                }
            }, 500);
        } else {
            // With one image there is no animation, so the splash side of both gates is passed
            // here; the login request is only sent after loadStartImages returns, so the login
            // callback does the switching.
            if (initDone) {
                selectTab(tabIndex);
            }
            initDone = true;

            if (loadedFlag) {
                startSyncService();
            }
            loadedFlag = true;
        }
    }

    /**
     * Runs a Rotate3dAnimation on the splash container from 0 to 90 over 500 ms, swaps to the
     * second image when it ends, then runs one from -90 to 0 over another 500 ms; only the end of
     * the second half passes the splash gates.
     */
    public void playFlipAnimation() {
        // Pivot is the centre of the screen; a 1080 x 1920 screen gives 540 and 960.
        final float centerX = AppContext.getInstance().getScreenWidth() / 2.0f;
        final float centerY = AppContext.getInstance().getScreenHeight() / 2.0f;
        Rotate3dAnimation anim = new Rotate3dAnimation(0, 90, centerX, centerY, 0, true);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation anim = new Rotate3dAnimation(-90, 0, centerX, centerY, 0, false);
                anim.setDuration(500);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // currentIndex was reset to 0 when this half started, so it becomes 1, the
                        // last index for two images, which lets startSyncService pass its index
                        // check.
                        currentIndex++;
                        if (initDone) {
                            selectTab(tabIndex);
                        }
                        initDone = true;

                        if (loadedFlag) {
                            startSyncService();
                        }
                        loadedFlag = true;
                    }
                });

                // Shows the second image for the returning half; the list has at least two entries
                // here because the flip only starts when bitmapCount is above 1.
                loadImage.setImageBitmap(bitmaps.get(currentIndex + 1));
                loadVendorImage.setVisibility(View.GONE);
                loadContainer.startAnimation(anim);
                // The reset runs right after the second half starts and before its end callback
                // adds one to the index.
                currentIndex = 0;
            }
        });
        // The first half shows the image at currentIndex, which is 0 on the first flip.
        loadImage.setImageBitmap(bitmaps.get(currentIndex));
        loadContainer.startAnimation(anim);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 切换跳转到具体的页面
     *
     * @param index
     */
    private void selectTab(int index) {
        // Only index 1 has an effect: checking tab_home runs onCheckedChanged, which shows or
        // creates the home fragment; indexes 2 and 3 do nothing, and tabIndex is never changed
        // from 1 in this class.
        switch (index) {
            case 1:
                tabGroup.check(R.id.tab_home);
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    /**
     * The left button opens the system settings and keeps this activity; the right button opens
     * DownloadActivity with isFromUserCenter set and finishes; the close button reports an app
     * exit to the stats library and finishes.
     */
    private void showOfflineDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.showTwoButtonDialog(context.getString(R.string.dialog_net_remian),
                context.getString(R.string.dialog_net_error), context.getString(R.string.dialog_net_setting),
                context.getString(R.string.dialog_offline_watch), new MessageDialog.DialogButtonListener() {
                    @Override
                    public void btnLeftClickListener(View v) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void btnRightClickListener(View v) {
                        Intent intent = new Intent(context, DownloadActivity.class);
                        intent.putExtra("isFromUserCenter", true);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void btnCloseClickListener(View v) {
                        TysxStats.appExit("offlineDialogClose");
                        finish();
                    }

                    @Override
                    public void btnNeutralClickListener(View v) {
                    }
                });
    }

    /**
     * Runs on every resume: works out the launch source, then shows the offline dialog, the
     * first-launch permission dialog or nothing, may forward widget and notification launches to
     * MainActivity and return early, and otherwise starts the stats session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent appIntent = getIntent();

        // Source values matched without case: NotificationActivity gives 2, the 4x1 widget's TAG
        // gives 4, and AppWidget4x2Provider gives 3.
        if (appIntent.hasExtra("loginform")) {
            if (appIntent.getStringExtra("loginform").equalsIgnoreCase("NotificationActivity")) {
                fromLoginForm = true;
                loginFrom = 2;
            }
            if (appIntent.getStringExtra("loginform").equalsIgnoreCase(AppWidget4x1Provider.TAG)) {
                fromLoginForm = true;
                loginFrom = 4;
            }
            if (appIntent.getStringExtra("loginform").equalsIgnoreCase("AppWidget4x2Provider")) {
                fromLoginForm = true;
                loginFrom = 3;
            }
        }

        if (!AppUtils2.isNetworkAvailable(this)) {
            showOfflineDialog();
        } else if (AppUtils2.isFirstLaunch(context) && guideViewPager == null) {
            // The guideViewPager check keeps this dialog from showing again on resumes after the
            // guide has been inflated.
            permissionDialog.showPermissionDialog(new MessageDialog.DialogButtonListener() {
                @Override
                public void btnLeftClickListener(View v) {
                    // Accepting hides the splash and sets loadedFlag directly, then sends the
                    // login that onCreate skipped on a first launch.
                    loadContainer.setVisibility(View.GONE);
                    loadedFlag = true;
                    fetchUserInfo();
                    permissionDialog.dismissDialog();

                    // 加载引导页
                    View view = ((ViewStub) findViewById(R.id.guide_container)).inflate();
                    guideViewPager = (ViewPager) view.findViewById(R.id.viewpager);
                    guideViewPager.setAdapter(new NewGuideAdapter(context, LoadingNewActivity.this));
                    // 滑动时的监听
                    guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {
                            Logger.debugFormat("the scrolled percent is %s", positionOffset);
                            // An offset of 0 on the last page means the pager has settled there;
                            // this check runs on every scroll callback, so it can pass more than
                            // once.
                            if (position == guideViewPager.getAdapter().getCount() - 1 && positionOffset == 0) {
                                showViews();

                                // The settled last guide page also takes part in the initDone
                                // gate: if login has already set it, the home tab is selected now.
                                if (initDone) {
                                    selectTab(tabIndex);
                                }
                                initDone = true;
                            }
                        }

                        @Override
                        public void onPageSelected (int position){
                        }

                        @Override
                        public void onPageScrollStateChanged ( int state){

                        }
                    });
                }

                @Override
                public void btnRightClickListener(View v) {
                    // Declining the permission dialog closes the activity.
                    finish();
                }

                @Override
                public void btnNeutralClickListener(View v) {

                }

                @Override
                public void btnCloseClickListener(View v) {
                    finish();
                }
            });
        } else {
            logTaskExecute();
        }
        // Widget launches, and notification launches carrying msg, are forwarded to MainActivity
        // with the parcelable payload and this activity finishes; both the online and offline
        // branches return before the stats start below.
        if (appIntent.hasExtra("loginform")) {
            String fromLoginForm = appIntent.getStringExtra("loginform");
            if (fromLoginForm.equals(AppWidget4x1Provider.TAG)) {
                if (!AppUtils2.isNetworkAvailable(this)) {
                    // The offline dialog was already shown above.
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setAction("ACTION_SHOW_DETAIL_FROM_WIDGET");
                    i.putExtra("intent_widget", (Parcelable) appIntent.getParcelableExtra("intent_widget"));
                    startActivity(i);
                    finish();
                }
                return;
            } else if (fromLoginForm.equals("AppWidget4x2Provider")) {
                if (!AppUtils2.isNetworkAvailable(this)) {
                    // The offline dialog was already shown above.
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    i.setAction("ACTION_SHOW_DETAIL_FROM_WIDGET");
                    i.putExtra("intent_widget", (Parcelable) appIntent.getParcelableExtra("intent_widget"));
                    startActivity(i);
                    finish();
                }
                return;
            } else if (fromLoginForm.equals("NotificationReceive")) {
                // Without a msg extra, a NotificationReceive launch goes on to the normal stats
                // start.
                if (appIntent.hasExtra("msg")) {
                    if (!AppUtils2.isNetworkAvailable(this)) {
                        // The offline dialog was already shown above.
                    } else {
                        Intent i = new Intent(this, MainActivity.class);
                        i.setAction("ACTION_SHOW_DETAIL_FROM_NOTIFICATION");
                        i.putExtra("msg", (Parcelable) getIntent().getParcelableExtra("msg"));
                        startActivity(i);
                        finish();
                    }
                    return;
                }
            }
        }
        try {
            // Any exception from appStart is only logged, so the debug flag and stats URL below
            // are still set when it fails.
            TysxStats.appStart(this.getApplicationContext(), "YOUR_STATS_APP_ID", "lT:"+loginFrom);
        } catch (Exception e) {
            Logger.error("TysxStats appStart Error !!!");
        }
        TysxStats.setDebugLogStatu(Logger.debugEnabled);
        TysxStats.setStatsUrl("https://api.stats.example/v2");
    }

    private void logTaskExecute() {
        Logger.debug("taskExecute");
    }

    /**
     * Recycles each splash bitmap still held, including defaultBitmap when it was used, cancels
     * requests tagged with this activity's toString, and releases the helper taken in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                // Skips null entries and bitmaps that are already recycled.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
            RequestManager.getInstance().cancelRequests(toString());
        }

        if (dbHelper != null) {
            // Pairs with the OpenHelperManager.getHelper call in onCreate.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * 从asset中加载bitmap并按屏幕高度缩放
     *
     * @param fileName
     * @return
     */
    private Bitmap loadAssetBitmap(String fileName) {
        // Returns null when the asset cannot be opened or decoded, because the exception is thrown
        // before image gets a value or image.getWidth fails on null; if only the scaling step
        // throws, the unscaled bitmap is returned. The stream is closed in finally on every path.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            int width = image.getWidth();
            int height = image.getHeight();
            // Both axes use the same factor, screen height divided by 800; a 1600 pixel tall
            // screen gives 2.0, so a 300 x 100 asset becomes 600 x 200.
            float scaleWidth = AppContext.getInstance().getScreenHeight() / 800.0f;
            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleWidth);
            // 创建新图（根据原始的新的矩阵尺寸）
            image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return image;
    }

    /**
     * Hides the current fragment, then shows the chosen tab's fragment or creates and adds it on
     * first use, so each tab keeps a single instance in homeContainer.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        switch (checkedId) {
            case R.id.tab_home:
                if (homeFragment != null) {
                    fragmentTransaction.show(homeFragment);
                } else {
                    homeFragment = new ScrollLoadFragment();
                    homeFragment.setPathLabel(getString(R.string.menu_recommended));
                    // syIndexUrl may already have been replaced from the path properties in
                    // loadStartImages, which ran in onCreate before any tab could be checked.
                    homeFragment.setPathParam(AppConfig.syIndexUrl);
                    fragmentTransaction.add(R.id.home_container, homeFragment);
                }
                currentFragment = homeFragment;
                break;

            case R.id.tab_channel:
                if (channelFragment != null) {
                    fragmentTransaction.show(channelFragment);
                } else {
                    channelFragment = new ViewPagerFragment();
                    channelFragment.setPathParam(AppConfig.pdIndexUrl);
                    fragmentTransaction.add(R.id.home_container, channelFragment);
                }
                currentFragment = channelFragment;
                break;

            case R.id.tab_live:
                if (liveFragment != null) {
                    fragmentTransaction.show(liveFragment);
                } else {
                    liveFragment = new ViewPagerFragment();
                    liveFragment.setPathParam(AppConfig.zbIndexUrl);
                    fragmentTransaction.add(R.id.home_container, liveFragment);
                }
                currentFragment = liveFragment;
                break;
            default:
                break;
        }
        // Each switch adds a back stack entry; commitAllowingStateLoss avoids the
        // IllegalStateException that commit throws after the activity state is saved, for example
        // when a login callback selects a tab at that point.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // During firstRun the tab logic is skipped. Every path except the exit dialog
                // still ends in super.onKeyDown.
                if (firstRun) {
                    break;
                }
                // Back on a non-home tab returns to home through onCheckedChanged and still passes
                // the event on; back on the home tab shows the exit dialog and consumes the event.
                int currentCheckedButtonId = tabGroup.getCheckedRadioButtonId();
                if (currentCheckedButtonId != R.id.tab_home) {
                    tabGroup.check(R.id.tab_home);
                } else {
                    this.showExitDialog();
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns early on a first launch or when no token is set, and also unless the splash is on
     * its last image, index bitmapCount - 1: 0 for one image, or 1 after the flip for two.
     * Otherwise it calls showViews, schedules the splash to be hidden after 500 ms with firstRun
     * cleared on the UI thread, and starts TYSXService.
     */
    private void startSyncService() {
        if (AppUtils2.isFirstLaunch(context) || StringUtils.isEmpty(UserSession.getInstance().getToken())) {
            return;
        }
        if (currentIndex != bitmapCount - 1) {
            return;
        }
        showViews();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadContainer.setVisibility(View.GONE);
                        firstRun = false;
                    }
                });
            }
        }, 500);

        // The service starts at once, before the delayed hide has run.
        startService(new Intent(context, TYSXService.class));
    }

    /**
     * Trims and compares without case, so " tv189 " counts as the default theme, as do null and
     * empty ids.
     */
    private boolean isCustomTheme(String vendorId) {
        return !StringUtils.isEmpty(vendorId) && !"TV189".equalsIgnoreCase(vendorId.trim());
    }

    /**
     * Tapping the last guide page hides the pager, clears firstRun and stores that the first
     * launch is over, so later launches skip the permission dialog and send the login from
     * onCreate; any other page moves on by one with a smooth scroll.
     */
    @Override
    public void onItemClick(int index, View view) {
        if (index == guideViewPager.getAdapter().getCount() - 1) {
            guideViewPager.setVisibility(View.GONE);
            firstRun = false;
            AppUtils2.setFirstLaunch(context, false);
        } else {
            guideViewPager.setCurrentItem(index + 1, true);
        }
    }

    /**
     * Called from onCreate on later launches and from the permission dialog's accept button on a
     * first launch; the response goes to userLoginController.
     */
    private void fetchUserInfo() {
        UserSession.getInstance().getRequestQueue().add(userLoginController.getJson(ApiRequestBuilder.getInstance().buildLoginUrl(AppContext.getInstance().getContext()), new TypeToken<UserBean>() {
        }));
    }

    /**
     * While firstRun is true, returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (firstRun) {
            return false;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }
}
