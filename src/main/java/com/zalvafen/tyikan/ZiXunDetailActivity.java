/*
 * Shows one news detail item. The header comes from the parceled Info extra, and showDetail builds
 * the body from either a parceled ZixunDetailEntity or, given only a content id, a background
 * ZiXunDetailTask. showDetail splits the content into paragraphs and image or video markers, adds
 * a view for each, and builds a two-tab ViewPager from the entity's ids. The bottom menu and
 * embedded video views share the detail, hasVideo and lastParagraph state it sets: download and
 * favourite need a video segment, and sharing sends the title, last paragraph and first image.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.tyikan.adapter.ZiXunViewPagerAdapter;
import com.zalvafen.tyikan.asynctasks.AddFavoriteTask;
import com.zalvafen.tyikan.asynctasks.AuthAsyncTask;
import com.zalvafen.tyikan.asynctasks.ZiXunDetailTask;
import com.zalvafen.tyikan.beans.Info;
import com.zalvafen.tyikan.beans.InfoImage;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.ZixunDetailEntity;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.ShareManager;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageVideoView;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView, fromView, timeView;
    private LinearLayout contentLayout;
    private ZixunDetailEntity detail;
    /**
     * Last non-empty text segment shown by showDetail, passed as the description to the share
     * menu. It stays empty when the content has no plain text.
     */
    private String lastParagraph = "";
    /**
     * Replaced by each addVideo call, so it holds the listener of the last video view added.
     */
    private VideoActionListener videoListener;
    private Context context;
    private Info info;

    private TextView headerTitle;
    private String extraText = "";
    private boolean loadingFlag = false;
    private ShareManager shareDialog = null;

    private RadioButton downloadButton, favourButton, shareButton;
    private TextView backButton;
    /**
     * Set whenever a segment starting with V is seen, even if no image entry matched it. Download
     * and favourite are refused until it is set.
     */
    private boolean hasVideo = false;
    public ViewPager interactPager;

    @Override
    protected void setBaseValues() {
        TAG = ZiXunDetailActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zixun_detail_activity);

        backButton = (TextView) findViewById(R.id.title_back_btn);
        downloadButton = (RadioButton) findViewById(R.id.rbtn_menu_download);
        favourButton = (RadioButton) findViewById(R.id.rbtn_menu_favour);
        shareButton = (RadioButton) findViewById(R.id.rbtn_menu_share);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        favourButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.ty_title_tv);
        titleView = (TextView) findViewById(R.id.zixun_detail_title);
        fromView = (TextView) findViewById(R.id.zixun_detail_from);
        timeView = (TextView) findViewById(R.id.zixun_detail_time);
        contentLayout = (LinearLayout) findViewById(R.id.zixun_detail_main_ll);

        // Only the presence of the title extra matters; its value is not read.
        if (getIntent().hasExtra("title")) {
            headerTitle.setText(R.string.info_headlines);
        }

        context = this;
        if (getIntent().getParcelableExtra("info") != null) {
            info = (Info) getIntent().getParcelableExtra("info");
            titleView.setText(info.getTitle());
            pageLable = info.getTitle();
            // Joins time and source, dropping each part when empty. Time T and source F give "T
            // 来自： F", and with no time the text starts with a space.
            fromView.setText((TextUtils.isEmpty(info.getTime()) ? "" : info.getTime()) + (TextUtils.isEmpty(info.getFrom()) ? "" : " 来自： " + info.getFrom()));
        }

        // A parceled entity is shown at once. Otherwise a non-empty contentId starts
        // ZiXunDetailTask, with the key spelled contentid and close_self false. With neither
        // extra, detail stays null.
        if (getIntent().getParcelableExtra("obj") != null) {
            ZixunDetailEntity entity = (ZixunDetailEntity) getIntent().getParcelableExtra("obj");
            showDetail(entity);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("contentId"))) {
            Bundle bundle = new Bundle();
            bundle.putString("contentid", getIntent().getStringExtra("contentId"));
            bundle.putBoolean("close_self", false);
            new ZiXunDetailTask(context).execute(bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share popup is showing, back only dismisses it; super.onKeyDown is skipped, so
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != shareDialog && shareDialog.isPopupShowing()) {
            shareDialog.dismissPopup();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fills the header fields and body from entity, then always builds the tabs. When entity is
     * null, the tab bundle gets an empty id and title.
     */
    public void showDetail(ZixunDetailEntity entity) {
        this.detail = entity;
        if (this.detail != null) {
            titleView.setText(this.detail.getTitle());
            // Overwrites the source line that onCreate built from Info with the provider name, or
            // with an empty string when there is none.
            fromView.setText((TextUtils.isEmpty(detail.getCpname())) ? "" : " 服务商： " + detail.getCpname());
            timeView.setText(this.detail.getTime());
        }
        if (this.detail != null && !TextUtils.isEmpty(detail.getContent())) {
            String str = detail.getContent();
            // Splits on every ( and ), so "Intro(M1)Body(V1)" gives Intro, M1, Body and V1. A
            // leading marker as in "(M1)Text" yields an empty first segment, which is skipped
            // below.
            String[] texts = str.split("\\(|\\)");
            if (texts != null && texts.length > 0) {
                for (String text : texts) {
                    Logger.debug(TAG, text);
                    try {
                        // Any segment whose first letter is M or V is handled as a marker, plain
                        // text included. It adds nothing when no image entry matches.
                        if (text.startsWith("M")) {
                            addImage(text, detail.getImages(), contentLayout);
                        } else if (text.startsWith("V")) {
                            addVideo(text, detail.getImages(), contentLayout);
                            hasVideo = true;
                        } else {
                            if (!TextUtils.isEmpty(text)) {
                                TextView tv = new TextView(this);
                                tv.setTextColor(getResources().getColor(R.color.black));
                                tv.setText(text);
                                tv.setTextSize(16f);
                                lastParagraph = text;
                                tv.setPadding(15, 0, 0, 0);
                                contentLayout.addView(tv);
                            }
                        }
                    } catch (Exception e) {
                        // A failing segment is only logged, so the remaining segments are still
                        // added.
                        Logger.error(TAG, e.toString());
                    }
                }
            }
        }

        Bundle contentBundle = new Bundle();
        // contentid is always set, and is empty without a detail; productId and cid are added only
        // when non-empty.
        contentBundle.putString("contentid", detail == null ? "" : detail.getContentId());
        if (detail != null && !TextUtils.isEmpty(detail.getProductId())) {
            contentBundle.putString("productId", detail.getProductId());
        }
        if (detail != null && !TextUtils.isEmpty(detail.getCategoryId())) {
            contentBundle.putString("cid", detail.getCategoryId());
        }

        contentBundle.putString("ptype", "1");
        contentBundle.putString("contentType", 100 + "");
        contentBundle.putString("title", detail == null ? "" : detail.getTitle());
        contentBundle.putBoolean("limited_contentType", true);

        // Two tabs, type 3 named 相关 and type 4 named 推荐, both starting PENDING. Their list order
        // sets the page order in the pager.
        LiveInteractTab item1 = new LiveInteractTab();
        item1.setType(3);
        item1.setName("相关");
        item1.setStatus(LiveInteractTab.Status.PENDING);

        LiveInteractTab item2 = new LiveInteractTab();
        item2.setType(4);
        item2.setName("推荐");
        item2.setStatus(LiveInteractTab.Status.PENDING);

        List<LiveInteractTab> items = new ArrayList<>();
        items.add(item1);
        items.add(item2);

        interactPager = (ViewPager) findViewById(R.id.zx_interact_tab_viewpager);
        ZiXunViewPagerAdapter adapter = new ZiXunViewPagerAdapter(context, items, contentBundle);
        this.interactPager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_zx);
        indicator.setViewPager(interactPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

    }

    private void addImage(String strIsVideo, List<InfoImage> images, LinearLayout mLayout) {
        // Nothing is added for an empty marker or for a missing or empty image list.
        if (TextUtils.isEmpty(strIsVideo) || images == null || (images != null && images.size() <= 0)) {
            return;
        }
        String url = "";
        for (int i = 0; i < images.size(); i++) {
            InfoImage imageUrl = images.get(i);
            // Only the first entry whose strIsVideo equals the marker is used; the loop returns
            // right after adding it.
            if (strIsVideo.equals(imageUrl.getStrIsVideo())) {
                url = imageUrl.getImage();
                MyImageView iv = new MyImageView(this);
                iv.setImage(url);
                iv.setPadding(10, 0, 10, 0);
                // Uses full screen width, with height width * 230 / 480. Multiplying first keeps
                // the integer result close: a width of 1080 gives 248400 / 480 = 517.
                mLayout.addView(iv, new LinearLayout.LayoutParams(AppUtils2.getScreenWidth(this), AppUtils2.getScreenWidth(this)
                        * 230 / 480));
                return;
            }
        }
    }

    private void addVideo(String strIsVideo, List<InfoImage> images, LinearLayout mLayout) {
        if (TextUtils.isEmpty(strIsVideo) || images == null || (images != null && images.size() <= 0)) {
            return;
        }

        String url = "";
        for (int i = 0; i < images.size(); i++) {
            InfoImage imageUrl = images.get(i);
            if (strIsVideo.equals(imageUrl.getStrIsVideo())) {
                url = imageUrl.getImage();
                videoListener = new VideoActionListener();
                MyImageVideoView mediaView = new MyImageVideoView(this);
                // Reads detail directly; showDetail stores a non-null detail before it reaches
                // this call.
                mediaView.setContextId(detail.getContentId());
                mediaView.setProductId(detail.getProductId());
                mediaView.setImage(url);
                mediaView.setOnImageVideoListener(videoListener);

                mLayout.addView(mediaView);
                return;
            }
        }

    }

    @Override
    public void onClick(final View v) {
        Context context1 = ZiXunDetailActivity.this;

        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.rbtn_menu_download:
                // hasVideo is only set inside showDetail after a non-null detail was stored, so
                // detail is non-null on this branch.
                if (hasVideo) {
                    AuthAsyncTask.DownloadAuthShowDialog(context1, detail.getProductId(), detail.getContentId(), detail.getTitle(), true);
                } else {
                    MessageDialog dialog = new MessageDialog(context1);
                    dialog.showToast(context1.getString(R.string.no_support_download), 0);
                }
                break;
            case R.id.rbtn_menu_favour:
                if (hasVideo) {
                    // The content id is passed as both the second and the third argument.
                    new AddFavoriteTask(context1).execute("1", detail.getContentId(), detail.getContentId());
                } else {
                    MessageDialog dialog = new MessageDialog(context1);
                    dialog.showToast(context1.getString(R.string.no_support_favour), 0);
                }
                break;
            case R.id.rbtn_menu_share:
                // Without a loaded detail, the share button does nothing.
                if (detail == null) {
                    break;
                }
                shareDialog = ShareManager.getInstance(this);
                // The first image, if any, is used as the share picture; without one the share
                // goes without a thumbnail.
                shareDialog.showShareMenu(new String[]{detail.getTitle(), lastParagraph, detail.getImages() == null || detail.getImages().isEmpty() ? "" : detail.getImages().get(0).getImage(), detail.getContentId(), "1"});
                break;
            default:
                break;
        }
    }

    class VideoActionListener implements MyImageVideoView.OnImageVideoListener {
        @Override
        public void onShareClick(View view) {
            shareDialog = ShareManager.getInstance(ZiXunDetailActivity.this);
            // get(0) is reached only from a view created by addVideo, which returns early on an
            // empty image list, so a first image exists.
            shareDialog.showShareMenu(new String[]{detail.getTitle(), lastParagraph, detail.getImages().get(0).getImage(), detail.getContentId(), "1"});
        }

        @Override
        public void onPlayClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", detail.getProductId());
            bundle.putString("contentId", detail.getContentId());
            bundle.putString("title", detail.getTitle());

            bundle.putString("auth_action", "play_video");

            // A string content type is preferred; when it is null, the integer getContentType is
            // sent under the same key instead.
            if (detail.getContenttype() != null) {
                bundle.putString("contentType", detail.getContenttype());
            } else {
                bundle.putInt("contentType", detail.getContentType());
            }
            AuthAsyncTask.PlayAuth(ZiXunDetailActivity.this, bundle);
        }

        @Override
        public void onDownloadClick(View view) {
            // Uses the context field set in onCreate, which is this activity.
            AuthAsyncTask.DownloadAuthShowDialog(context, detail.getProductId(), detail.getContentId(), detail.getTitle(), true);
        }

        @Override
        public void onCollectClick(View view) {
            new AddFavoriteTask(context).execute("1", detail.getContentId(), detail.getContentId());
        }
    }

}
