package com.zalvafen.tyikan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.GetUserCenterAdapter;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.asynctasks.UserLogoutTask;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.LiveInteractTab.Status;
import com.zalvafen.tyikan.database.MessageDao;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.BitmapUtils;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * User center page: a header with login state, nickname, avatar and unread-message badge, plus a
 * tab pager whose pages come from GetUserCenterAdapter.
 */
public class UserCenterNewActivity extends BaseActivity implements OnClickListener {

    private TextView loginText;
    private TextView nameText;
    private TextView remindNumText;
    private TextView registerText;
    private TextView modifyPwdText;
    private TextView modifyNicknameText;
    private TextView changePhoneText;
    public static Context appContext;
    private Button settingButton;
    private Button msgButton;
    private LinearLayout loginLayout;
    private LinearLayout modifyLayout;
    private ImageView headImage;
    private ImageButton circleButton;
    private FrameLayout msgFrame;
    private List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private GetUserCenterAdapter tabAdapter;
    public int currentTabIndex = -1;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zalvafen.tyikan.user.refresh.user.center")) {
                showUserInfo();//刷新用户信息
                refreshRemindNum();//查看消息
            }
        }
    };

    @Override
    protected void setBaseValues() {
        TAG = UserCenterNewActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_center_new_layout);
        // appContext is this activity. The tab names, dialogs and the nickname task read strings
        // through it.
        appContext = this;
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        this.registerRefreshReceiver();//注册广播接收器
        this.initViews();//初始化控件及设置监听器
        MainActivity.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化头标签列表及内容。
     */
    private void initTabs() {
        // tabs is never null here, so every call starts a fresh list. Without this, each onResume
        // would append another three tabs.
        if (this.tabs != null) {
            this.tabs = new ArrayList<LiveInteractTab>();
        }
        LiveInteractTab historyTab = new LiveInteractTab();
        historyTab.setType(0);
        historyTab.setName(appContext.getString(R.string.user_center_myfavorite));
        LiveInteractTab favTab = new LiveInteractTab();
        favTab.setType(1);
        favTab.setName(appContext.getString(R.string.user_center_myorder));
        LiveInteractTab dlTab = new LiveInteractTab();
        dlTab.setType(2);
        dlTab.setName(appContext.getString(R.string.user_center_watchhistory));
        LiveInteractTab goldTab = new LiveInteractTab();
        goldTab.setType(4);
        goldTab.setName(this.appContext.getResources().getString(R.string.gold_account));
        LiveInteractTab productLiveInteractTab = new LiveInteractTab();
        productLiveInteractTab.setType(3);
        productLiveInteractTab.setName("我的作品");
        // Every tab gets the same status, chosen from the login state at the moment the adapter is
        // built.
        if (AppUtils2.isLoggedIn(this.appContext)) {
            historyTab.setStatus(Status.PENDING);
            favTab.setStatus(Status.PENDING);
            dlTab.setStatus(Status.PENDING);
            productLiveInteractTab.setStatus(Status.PENDING);
            goldTab.setStatus(Status.PENDING);
        } else {
            historyTab.setStatus(Status.COMPLETED);
            favTab.setStatus(Status.COMPLETED);
            dlTab.setStatus(Status.COMPLETED);
            productLiveInteractTab.setStatus(Status.COMPLETED);
            goldTab.setStatus(Status.COMPLETED);
        }
        // Only these three tabs are shown, and their order fixes the page positions used
        // elsewhere: 0 is goldTab, 1 is historyTab, 2 is dlTab (type 2).
        this.tabs.add(goldTab);
        this.tabs.add(historyTab);
        this.tabs.add(dlTab);

        if (viewPager == null) {
            this.viewPager = (ViewPager) this.findViewById(R.id.live_interact_tab_viewflow);
        }
        // A new adapter is made on every call, which resets the pager. onResume selects the saved
        // page again afterwards.
        this.tabAdapter = new GetUserCenterAdapter(this.tabs, this, 0);
        this.viewPager.setAdapter(tabAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int type) {
                tabAdapter.pageType = type;
                // Position 2: in edit mode the delete bar replaces the edit button and the bottom
                // bar is hidden. Otherwise the edit button shows only when the list has items.
                if (2 == type) {// 2:观看历史
                    //跳转到历史记录时刷新历史记录
                    if (tabAdapter.historyAdapter != null) {
                        tabAdapter.historyAdapter.notifyDataSetChanged();
                    }
                    if (tabAdapter.historyEditMode) {
                        tabAdapter.historyEditButton.setVisibility(View.GONE);
                        MainActivity.bottomLayout.setVisibility(View.GONE);
                        tabAdapter.historyDeleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Skipped while either is still null, so nothing changes until the page's
                        // views exist.
                        if (tabAdapter.historyEditButton != null && tabAdapter.historyAdapter != null) {
                            if (tabAdapter.historyAdapter.isEmpty()) {
                                tabAdapter.historyEditButton.setVisibility(View.GONE);
                            } else {
                                tabAdapter.historyEditButton.setVisibility(View.VISIBLE);
                            }
                            MainActivity.bottomLayout.setVisibility(View.VISIBLE);
                            tabAdapter.historyDeleteLayout.setVisibility(View.GONE);
                        }
                    }
                }
                else if (1 == type) {// 1:我的收藏
                    //跳转到收藏界面时刷新收藏列表数据
                    if (tabAdapter.favoriteAdapter != null) {
                        tabAdapter.favoriteAdapter.notifyDataSetChanged();
                    }
                    //个人中心日志上报
                    ActionReport uploadInfo = new ActionReport(17, null);
                    // The report is queued every time this page is selected, even before the list
                    // exists.
                    BaseApplication.getInstance().getActionReports().add(uploadInfo);
                    // Same edit-mode switching as position 2, applied to the favorite list.
                    if (tabAdapter.favoriteAdapter != null) {
                        if (tabAdapter.favoriteEditMode) {
                            tabAdapter.favoriteEditButton.setVisibility(View.GONE);
                            MainActivity.bottomLayout.setVisibility(View.GONE);
                            tabAdapter.favoriteDeleteLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (tabAdapter.favoriteAdapter.isEmpty()) {
                                tabAdapter.favoriteEditButton.setVisibility(View.GONE);
                            } else {
                                tabAdapter.favoriteEditButton.setVisibility(View.VISIBLE);
                            }
                            MainActivity.bottomLayout.setVisibility(View.VISIBLE);
                            tabAdapter.favoriteDeleteLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param tabs 当前tab的集合
     * @return index 所有tab中watchHistoryTab的index
     */
    private int findWatchHistoryIndex(List<LiveInteractTab> tabs) {
        // Returns the position of the first type-2 tab, or 0 when there is none, so a missing tab
        // falls back to the first page.
        int i = 0;
        for (; i < tabs.size(); i++) {
            LiveInteractTab tab = tabs.get(i);
            if (tab.getType() == 2)
                return i;
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose(TAG, "----onResume()");
        if (MainActivity.bottomLayout.getVisibility() == View.GONE)
            MainActivity.bottomLayout.setVisibility(View.VISIBLE);

        // Rebuilt on every resume so that the tab status follows the current login state.
        initTabs();//加载数据

        // The jump sets currentTabIndex and the block below selects it again. The flag is not
        // cleared here, so it applies on every resume while it stays set.
        if (MainActivity.timeMode) {
            currentTabIndex = findWatchHistoryIndex(tabs);
            this.viewPager.setCurrentItem(currentTabIndex);
            tabIndicator.setCurrentItem(currentTabIndex);
        }

        if (viewPager != null) {
            // -1 means onPause has not recorded a page yet, so the first page is selected.
            if (currentTabIndex != -1) {
                this.viewPager.setCurrentItem(currentTabIndex);
                tabIndicator.setCurrentItem(currentTabIndex);
            } else {
                this.viewPager.setCurrentItem(0);
            }
        }

        if (AppUtils2.isLoggedIn(this)) {
            headImage.setBackgroundDrawable(new BitmapDrawable(toCircleBitmap(
                    BitmapUtils.decodeRawResource(getResources(), AppUtils2.getHeadImageRes(appContext)))));
            this.refreshRemindNum();
            //显示登录用户的昵称
            showNickname();
        } else if (!AppUtils2.isLoggedIn(this)) {
            // Logged out: the unread badge is hidden without reading the message store.
            remindNumText.setVisibility(View.INVISIBLE);
            circleButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示登录用户的昵称
     */
    private void showNickname() {
        //隐藏未登录信息页，显示登录后的信息页
        loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);

        String nickname = AppUtils2.getNickname(this);
        if (TextUtils.isEmpty(nickname)) {
            new LoadNicknameTask().execute();
        } else {
            nameText.setText(nickname);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so that onResume can return to this page after initTabs has reset the pager.
        currentTabIndex = viewPager.getCurrentItem();
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            Logger.verbose(TAG, "onDestroy ===> unregisterReceiver");
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
            }
            // Nulled after unregistering so that a repeated call skips the unregister.
            refreshReceiver = null;
        } catch (Exception e) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. Only that message is logged quietly.
            if (e.getMessage() != null && e.getMessage().contains("Receiver not registered")) {
                Logger.verbose(TAG, "onDestroy ===> Receiver not registered");
            } else {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.user_center_headimg);
        headImage.setBackgroundDrawable(new BitmapDrawable(toCircleBitmap(
                BitmapUtils.decodeRawResource(getResources(), AppUtils2.getHeadImageRes(appContext)))));
        circleButton = (ImageButton) findViewById(R.id.btn_circle);
        settingButton = (Button) findViewById(R.id.btn_setting);
        msgFrame = (FrameLayout) findViewById(R.id.fl_msg);
        msgButton = (Button) findViewById(R.id.btn_msg);
        remindNumText = (TextView) findViewById(R.id.tv_remind_num);
        nameText = (TextView) findViewById(R.id.tv_name);
        loginText = (TextView) findViewById(R.id.tv_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        changePhoneText = (TextView) findViewById(R.id.tv_change_phone);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        modifyLayout = (LinearLayout) findViewById(R.id.ll_modify);
        modifyPwdText = (TextView) findViewById(R.id.tv_modify_pwd);
        modifyNicknameText = (TextView) findViewById(R.id.tv_modify_nickname);

        settingButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        msgFrame.setOnClickListener(this);
        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        modifyPwdText.setOnClickListener(this);
        modifyNicknameText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        remindNumText.setOnClickListener(this);
        changePhoneText.setOnClickListener(this);

        // 未登录
        if (!AppUtils2.isLoggedIn(this)) {
            nameText.setText(appContext.getString(R.string.user_center_not_login));
            loginLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.GONE);
            // The head image opens the avatar screen only for a logged-in user. showUserInfo
            // enables it again after login.
            headImage.setEnabled(false);
        } else {
            //隐藏未登录信息页，显示登录后的信息页
            loginLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);

            String nickname = AppUtils2.getNickname(this);
            if (TextUtils.isEmpty(nickname)) {
                // No cached nickname, so it is fetched in the background and cached by the task.
                new LoadNicknameTask().execute();
            } else {
                nameText.setText(nickname);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 设置
            case R.id.btn_setting:
                Intent settingIntent = new Intent(appContext, SystemSettingActivity.class);
                startActivity(settingIntent);
                break;

            // 消息界面
            case R.id.btn_msg:
            case R.id.tv_remind_num:
                Bundle bundle = new Bundle();
                bundle.putString("fromUserCenter", "fromUserCenter");
                if (AppUtils2.checkLogin(this, bundle)) {
                    Intent intentMsg = new Intent(appContext, MessageActivity.class);
                    startActivity(intentMsg);
                }
                /*##########################用户行为日志上报##########################*/
                ActionReport uploadInfo = new ActionReport(35, null);
                // The report is queued whether or not the login check passes.
                BaseApplication.getInstance().getActionReports().add(uploadInfo);
                break;

            // 修改头像
            case R.id.user_center_headimg:
                Intent headimgIntent = new Intent(appContext, ModifyHeadimgActivity.class);
                // The request codes 200, 100 and 300 are matched in onActivityResult.
                startActivityForResult(headimgIntent, 200);
                break;

            case R.id.tv_login:
                /*##########################用户行为日志上报 登录##########################*/
                ActionReport uploadInfo1 = new ActionReport(47, null);
                BaseApplication.getInstance().getActionReports().add(uploadInfo1);

                Intent intent = new Intent(appContext, LoginAndRegisterActivity.class);
                intent.putExtra("fromUserCenter", "fromUserCenter");
                startActivityForResult(intent, 100);
                break;

            case R.id.tv_register:
                /*##########################用户行为日志上报 注册##########################*/
                ActionReport uploadInfo2 = new ActionReport(48, null);
                BaseApplication.getInstance().getActionReports().add(uploadInfo2);

                Intent inRegi = new Intent();
                inRegi.setClass(appContext, LoginAndRegisterActivity.class);
                inRegi.putExtra("fromUserCenter", "fromUserCenter");
                inRegi.putExtra("key_show_page", true);
                startActivity(inRegi);
                break;

            case R.id.tv_modify_pwd:
                Intent modPwdIntent = new Intent(appContext, ModifyPasswordActivity.class);
                startActivity(modPwdIntent);
                break;

            // 修改昵称
            case R.id.tv_modify_nickname:
                Intent nicknameIntent = new Intent(appContext, ModifyNicknameActivity.class);
                startActivityForResult(nicknameIntent, 300);
                break;

            // 切换帐号
            case R.id.tv_change_phone:
                // While AppUtils2 reports busy, the switch is refused and only logged.
                if (AppUtils2.isBusy()) {
                    Logger.error(TAG, "error");
                } else {
                    // The login screen is started before the logout task runs. The adapter's lists
                    // are cleared so the previous account's data is not left on screen.
                    Intent switchIntent = new Intent();
                    switchIntent.setClass(this, LoginAndRegisterActivity.class);
                    switchIntent.putExtra("fromUserCenter", "fromUserCenter");
                    startActivity(switchIntent);
                    new UserLogoutTask(this).execute();
                    tabAdapter.clearAllLists();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.info(TAG, "----onActivityResult  requestCode:" + requestCode
                + " | " + resultCode + " | " + intent);
        // resultCode is not checked. Each branch refreshes from stored values even when the child
        // screen was cancelled.
        if (200 == requestCode) {
            headImage.setBackgroundDrawable(new BitmapDrawable(
                    toCircleBitmap(BitmapUtils.decodeRawResource(getResources(), AppUtils2.getHeadImageRes(appContext)))));
        }
        // 更改用户昵称返回
        else if (300 == requestCode) {
            String nickname = AppUtils2.getNickname(this);
            // An empty nickname falls back to the account name.
            if (TextUtils.isEmpty(nickname.trim())) {
                nameText.setText(AppUtils2.getAccount(this));
            } else {
                nameText.setText(nickname);
            }
        }
        // 处理登录返回
        else if (100 == requestCode) {
            // Login result: the whole header is redrawn for the new state.
            showUserInfo();
        }
    }

    /**
     * 显示用户信息
     */
    public void showUserInfo() {
        Logger.verbose(TAG, "----showUserInfo");
        // 判断用户登陆状态
        if (AppUtils2.isLoggedIn(this)) {
            //隐藏未登录界面，显示登录后界面
            loginLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.VISIBLE);

            //获取登录用户昵称并显示
            String nickname = AppUtils2.getNickname(this);
            if (TextUtils.isEmpty(nickname)) {
                //开线程异步获取并显示昵称
                new LoadNicknameTask().execute();
            } else {
                nameText.setText(nickname);
            }

            headImage.setEnabled(true);
        } else {
            // Logged out: the header returns to the not-logged-in text and the badge is hidden.
            nameText.setText(appContext.getString(R.string.user_center_not_login));
            loginLayout.setVisibility(View.VISIBLE);
            modifyLayout.setVisibility(View.GONE);
            headImage.setEnabled(false);

            remindNumText.setVisibility(View.INVISIBLE);
            circleButton.setVisibility(View.INVISIBLE);
        }
        //刷新头像
        headImage.setBackgroundDrawable(new BitmapDrawable(
                toCircleBitmap(BitmapUtils.decodeRawResource(getResources(), AppUtils2.getHeadImageRes(appContext)))));
    }

    public void refreshRemindNum() {
        Logger.verbose(TAG, "----getRemindNum()");
        Map<String, Integer> map = MessageDao.getUnreadCounts(appContext);
        try {
            if (map.size() > 0 && map != null) {
                // Only keys "0" to "3" are summed. A missing key unboxes null and throws, and the
                // catch below swallows it, leaving the badge as it was.
                int num = map.get("0") + map.get("1") + map.get("2") + map.get("3");
                Logger.debug(TAG, "---消息总数为：=" + num);
                // A zero total hides both the count and the circle behind it.
                if (num != 0) {
                    remindNumText.setVisibility(View.VISIBLE);
                    circleButton.setVisibility(View.VISIBLE);
                    // 不超过99显示当前数字，超过99显示99
                    int oneNum = (num < 100) ? 1 : 0;
                    int twoNum = (num > 9) ? 1 : 0;
                    int tag = twoNum & oneNum;
                    if (tag != 0)
                        remindNumText.setText("" + num);
                    else if (num <= 9)
                        remindNumText.setText("" + num);
                    else if (num > 99)
                        remindNumText.setText("99");
                } else {
                    remindNumText.setVisibility(View.INVISIBLE);
                    circleButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播接收
     */
    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.tyikan.user.refresh.user.center");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * 圆形头像
     *
     * @param bitmap Bitmap
     * @return 圆形头像
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius;
        float left;
        // Center square crop: the output is height by height and the source is trimmed equally on
        // both sides. For a 200x100 image, left is 50, src is (50,0,150,100) and radius is 50.
        // Both divisions are integer, so an odd width difference drops half a pixel.
        radius = height / 2;
        left = (width - height) / 2;

        Bitmap circleBitmap = Bitmap.createBitmap(height, height,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        Rect src = new Rect((int) left, 0, (int) (width - left), height);
        Rect dst = new Rect(0, 0, height, height);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps the bitmap only where the opaque circle was just drawn, so the circle must
        // be drawn first. Swapping the two draws gives an uncropped square.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return circleBitmap;
    }

    /*****************
     * 删除收藏列表编辑UI
     *****************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 删除或者删除历史界面可见,点击返回键,停止编辑并且隐藏删除UI
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (tabAdapter.favoriteEditMode || tabAdapter.historyEditMode)) {
            // Back leaves edit mode only for the list on the current page (2 history, 1 favorite).
            // The delete bar hides, the adapter returns to mode 0, and the event is consumed so
            // the activity stays open.
            if (tabAdapter.historyEditMode
                    && viewPager.getCurrentItem() == 2) {
                tabAdapter.historyEditMode = false;
                tabAdapter.historyDeleteLayout.setVisibility(View.GONE);
                MainActivity.bottomLayout.setVisibility(View.VISIBLE);
                tabAdapter.historyAdapter.setSelectMode(0);
                tabAdapter.historyEditButton
                        .setBackgroundResource(R.drawable.icon_dl_delete);
                tabAdapter.historyEditButton.setVisibility(View.VISIBLE);
                return true;
            } else if (tabAdapter.favoriteEditMode
                    && viewPager.getCurrentItem() == 1) {
                tabAdapter.favoriteEditMode = false;
                tabAdapter.favoriteDeleteLayout.setVisibility(View.GONE);
                MainActivity.bottomLayout.setVisibility(View.VISIBLE);
                tabAdapter.favoriteAdapter
                        .setMode(0);
                tabAdapter.favoriteEditButton
                        .setBackgroundResource(R.drawable.icon_dl_delete);
                tabAdapter.favoriteEditButton.setVisibility(View.VISIBLE);
                return true;
            } else {
                // Edit mode is on for a list that is not on the current page, so the key gets
                // normal handling.
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Fetches the nickname when none is cached, then shows it on the main thread.
     */
    class LoadNicknameTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return fetchNickname(params);
        }

        @Override
        protected void onPostExecute(String nickResult) {
            applyNickname(nickResult);
        }

        protected String fetchNickname(Void... params) {
            // Starts empty, so an ApiException still returns a string for applyNickname to parse.
            String nickResult = "";
            try {
                ApiClient client = new ApiClient(appContext);
                nickResult = client.getNickname(appContext);
            } catch (ApiException e) {
                Logger.error(TAG, "getNickname error : " + e.getMessage());
            }
            return nickResult;
        }

        protected void applyNickname(String nickResult) {
            super.onPostExecute(nickResult);
            Logger.info(TAG, "nickname result: " + nickResult);
            try {
                JsonParser parser = JsonParser.getInstance();
                Map<String, Object> resMap = parser.toMap(nickResult);
                String nickName = (String) resMap.get("nickname");
                // A fetched nickname is shown with the user_center_nickname prefix. A cached one
                // is shown elsewhere without it.
                if (TextUtils.isEmpty(nickName.trim())) {
                    nameText.setText(AppUtils2.getAccount(appContext));
                } else {
                    nameText.setText(appContext
                            .getString(R.string.user_center_nickname) + nickName);
                }
                // Stored so that later header refreshes read it without a network call.
                AppUtils2.saveNickname(appContext, nickName);
            } catch (ApiException ae) {
                // A parse failure shows the account name instead.
                Logger.error(TAG, "getNickname error : " + ae.getMessage());
                nameText.setText(AppUtils2.getAccount(appContext));
            }
        }
    }
}
