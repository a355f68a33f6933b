/*
 * Shows the episodes of one content item as a download list. onCreate reads the content id from
 * the launching intent's extras and calls loadData, which starts a background thread that fetches
 * the list through ApiClient, parses the "info.data" array with Gson and numbers each item. The
 * thread always posts what it collected to the main-thread handler, which copies the items into
 * videoList, closes the loading dialog and builds a VideoDownloadAdapter wired to the resolution
 * selector views. onResume repaints from the kept list once a load has been delivered, and
 * onDestroy releases the adapter's popup.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.tyikan.adapter.VideoDownloadAdapter;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadShowActivity extends BaseActivity {
	
	private TextView backButton,titleText;
	
	private Context context;
	
	private VideoDownloadAdapter adapter;
	
	/**
	 * Set true by the handler when a message carries a list; the loader always attaches its list,
	 * even an empty one, so this turns true after the first load finishes.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Backing list for the adapter, cleared and refilled on the main thread each time a message
	 * carries a list.
	 */
	private List<VideoDetailItem> videoList = new ArrayList<VideoDetailItem>();
	
	/**
	 * Only carries the content id that the loader sends as the "contentid" request parameter.
	 */
	private VideoDetailItem currentVideo = new VideoDetailItem();
	
	private LoadingDialog loadingDialog;
	
	private ListView listView;
	
	private LinearLayout selectLayout;
	
	private ImageView foldIcon;
	
	private TextView selectDefinitionText;
	
	@Override
	protected void setBaseValues() {
		TAG = DownloadShowActivity.class.getSimpleName();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_show_activity);
        initViews();
        Bundle bundle = getIntent().getExtras();
        // Must run before loadData, because the loader thread reads the id from currentVideo.
        currentVideo.setContentId(bundle.getString("contentId"));
        loadData();
    }
    @Override
    protected void onResume() {
        super.onResume(); 
        // On the first start nothing is posted here, so the dialog stays until the background
        // load finishes and the loader posts its result.
        if (isLoaded) {
            // Posts a message with no obj, so the handler keeps the existing videoList and only
            // rebuilds the adapter from it.
            handler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. The loader
     * thread only posts messages to it, carrying the items it loaded.
     */
    Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                // Clearing first makes a later load replace the items instead of appending to
                // them.
                videoList.clear();
                videoList.addAll((List<VideoDetailItem>) msg.obj);
                isLoaded = true;
            }
            // Runs whether or not obj was set, so the dialog is closed on every message.
            loadingDialog.cancel();
            showList(videoList);
        }
    };
    /**
     * 显示节目列表
     * @param list 视频列表
     */
    private void showList(List<VideoDetailItem> list) {
        // A new adapter is built on every call and replaces the previous one on the list view.
        adapter = new VideoDownloadAdapter(context, list);
        adapter.setAnchorView(getWindow().getDecorView());
        adapter.setArrowIcon(foldIcon);
        adapter.setResolutionLabel(selectDefinitionText);
        adapter.bindPopupTrigger(selectLayout);
        listView.setAdapter(adapter);
    }
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		context = this;
		backButton = (TextView) findViewById(R.id.title_back_btn);
		titleText = (TextView)findViewById(R.id.ty_title_tv);
		titleText.setText(context.getResources().getString(R.string.title_download));
		foldIcon=(ImageView)findViewById(R.id.fold);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadShowActivity.this.finish();
			}
		});
		
        selectDefinitionText = (TextView) findViewById(R.id.selectdefinition);
        selectLayout = (LinearLayout) findViewById(R.id.linearLayout_selectdefinition);

	}
	
	private void loadData() {
        loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        loadingDialog.show();
        new Thread() {
            public void run() {
                // Items are gathered in a local list so videoList is only changed on the main
                // thread, inside handleMessage.
                final List<VideoDetailItem> loaded = new ArrayList<VideoDetailItem>();
                try {
                	ApiClient apiClient = new ApiClient(context);
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    //节目Id
                    params.add(new BasicNameValuePair("contentid", currentVideo.getContentId()));
                    String result = apiClient.getVideoList(context, "1", 1, 1000, params, new String[]{"contentId", "productId"});
                    // An empty result, a non-zero or missing code, a missing info object, a total
                    // of zero or less, or missing data all leave loaded empty, and an empty list
                    // is posted.
                    if (result != null && result.length() > 0) {
                        JSONObject json = new JSONObject(result);
                        if(!json.isNull("code")&& json.getInt("code") == 0 && !json.isNull("info")){
                        	JSONObject infoObj = json.getJSONObject("info");
                        	if(!infoObj.isNull("total") && infoObj.getInt("total") > 0 && !infoObj.isNull("data")){
                        		JSONArray jsonArray = infoObj.getJSONArray("data");
                        		for(int i = 0; i < jsonArray.length(); i++){
                        			 String data = jsonArray.getJSONObject(i).toString();
                        			 VideoDetailItem item = new Gson().fromJson(data, VideoDetailItem.class);
                        			 loaded.add(item);
                        		}
                        		for(int i = 0; i < loaded.size(); i++){
                        			// Show numbers count down in server order: three items get
                        			// "3", "2" and "1".
                        			loaded.get(i).setShowNum(""+(loaded.size() - i));
                        		}
                        	}
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "getData exception: " + e.getMessage());
                } finally {
                    // Posted from finally, so the dialog is closed even after an exception; items
                    // parsed before the failure are still delivered.
                    handler.sendMessage(handler.obtainMessage(0, loaded));
                }
            };
        }.start();
    }
	@Override
	protected void onDestroy() {
		// The adapter stays null until the first message reaches the handler, so there may be no
		// popup to release.
		if (null != adapter) {
			adapter.releasePopup();
		}
		super.onDestroy();
	}
}
