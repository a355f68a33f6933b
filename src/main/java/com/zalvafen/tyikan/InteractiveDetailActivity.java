/*
 * Shows one interactive item in one of two ways chosen by the clickType extra. Type 2 loads the
 * url extra, passed through AppUtils2.buildUrl, in a web view. Type 3 hides the web view and
 * starts GetInteractiveDetailTask with that extra; showDetail then copies the first returned
 * detail bean into a RecommendArea and places EventDetails1Fragment in the content layout. The web
 * view follows the activity's pause, resume and destroy, and the back key walks its history before
 * leaving.
 */
package com.zalvafen.tyikan;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.asynctasks.GetInteractiveDetailTask;
import com.zalvafen.tyikan.beans.InteractiveDetailEntity;
import com.zalvafen.tyikan.beans.InteractiveDetailEntity.InteractiveDetailBean;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.bridge.ProxyBridge;
import com.zalvafen.tyikan.fragment.EventDetails1Fragment;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyWebView;

import java.util.ArrayList;
import java.util.List;

/** 互动详情*/
public class InteractiveDetailActivity extends BaseActivity{
	private TextView backButton,titleView;
	/**webview 控件*/
	private MyWebView webView;
	/** 是活动活动布局*/
	private LinearLayout contentLayout;
	/** 活动活动 基本信息fragment*/
	public EventDetails1Fragment eventFragment;
	
	  @Override
	    public void setBaseValues() {
	    	TAG = InteractiveDetailActivity.class.getSimpleName();
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactive_activity);

		backButton = (TextView)findViewById(R.id.title_back_btn);
		webView = (MyWebView) findViewById(R.id.interactive_activity_mywebview);
		contentLayout = (LinearLayout) findViewById(R.id.interactive_detail_content_layout);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InteractiveDetailActivity.this.finish();
			}
		});
		
		/** 根据 跳转类型选择加载不同页面*/
		// clickType:2 代表 http；3 代表 活动
		titleView = (TextView)findViewById(R.id.ty_title_tv);
		// The title extra replaces the layout's title only when it is non-empty.
		String title = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		String ClickType = getIntent().getStringExtra("clickType");
		// Types other than 2 and 3 match neither branch below, so no content is loaded.
		int type = Integer.parseInt(ClickType);
		
		if(2==type){
			contentLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			
			String link =  AppUtils2.buildUrl(this,
					getIntent().getStringExtra("url"));
			
			loadDetailUrl(link);
		}
		if(3==type){
			contentLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			
			// The fragment is created now but added only in showDetail, after the detail task
			// returns.
			eventFragment = new EventDetails1Fragment();
			
			new GetInteractiveDetailTask(this).execute(getIntent().getStringExtra("url"));
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView!=null) {
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming and pausing the web view together with the activity restarts and stops its
		// page's work while the screen is hidden.
		if (webView != null) {
			webView.onResume();  
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();  
		}
	}
    /**
     * 加载节目详情数据
     * @param result
     */
	public void showDetail(InteractiveDetailEntity result) {
		
		// Only the first detail bean is used; with a null or empty list the fragment is still
		// added, with no recommend area set.
		List<InteractiveDetailBean> list = result.getData();
		RecommendData data = new RecommendData();
		if((list !=null)&&(list.size()>0)){
			
			InteractiveDetailBean bean = list.get(0);
			
			data.setCover(bean.getCover());
			data.setTitle(bean.getTitle());
			data.setDescription(bean.getDescription());
			data.setActivityId(bean.getActivityId());
			data.setRulepath(bean.getRulepath());
			data.setWinpath(bean.getWinpath());
			
			RecommendArea area = new RecommendArea();
			List<RecommendData> datalist = new ArrayList<RecommendData>();
			datalist.add(data);
			area.setData(datalist);
			eventFragment.setRecommendArea(area);
		}
		final FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.interactive_detail_content, eventFragment, "eventDetails1Fragment");
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.setTransitionStyle(R.style.Animations_PopDownMenu);
		// commitAllowingStateLoss lets the transaction go through even if the activity's state was
		// already saved when the task returned.
		fragmentTransaction.commitAllowingStateLoss();
	
	}
	/**
	 * 加载外链页面
	 * @param url
	 */
	private void loadDetailUrl(String url) {
		// Falls back to a fixed portal address when the built url is empty.
		String finalUrl = "http://portal.example";
	    if(!TextUtils.isEmpty(url) ){
	    	finalUrl = url;
	    }
		webView.loadUrl(finalUrl);
		// Exposes ProxyBridge to the page's scripts under the name ClientProxy.
		webView.addJavascriptInterface(new ProxyBridge(this), "ClientProxy");
	}
	
	/** 重写 back健 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// With no network, back closes the screen at once; online, it first steps back through the
		// web history and leaves through the default handling only when no history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!AppUtils2.isNetworkAvailable(this)) {
				this.finish();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					return super.onKeyUp(keyCode, event);
				}
			}
			isHandle = true;
		} else {
			isHandle = super.onKeyUp(keyCode, event);
		}
		return isHandle;
	}
}
