/*
 * Shows three switchable pages of related video thumbnails for one item, filled by a background
 * task that fetches lists through ApiClient. setArguments supplies the ids that the requests and
 * filters use, and onAttach supplies the Context. onCreateView builds the pages, wires the tab
 * buttons and starts VideoLoadTask. The task fills the shared lists on a worker thread and
 * publishes a layout id, and renderTab then turns the matching list into item views on the UI
 * thread. Item clicks go to the listener set through setOnVideoClickListener.
 */
package com.zalvafen.tyikan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VDRecommendFragment extends Fragment {

	public static final String LOG_TAG = VDRecommendFragment.class
			.getSimpleName();

	private RadioButton radioTag0;
	private RadioButton radioTag1;
	private RadioButton radioTag2;
	private ViewFlipper viewFlipper;
	private LinearLayout layout0;
	private LinearLayout layout1;
	private LinearLayout layout2;

	private final int TAB_0 = 0;// 相关节目
	private final int TAB_1 = 1;// 猜你喜欢
	private final int TAB_2 = 2;
	/**
	 * Starts at 0 because a new ViewFlipper shows its first child. switchTab relies on this value
	 * matching the page on screen, which onCreateView restores on a new view.
	 */
	private int currentTab = 0;

	/**
	 * The worker thread fills these in fetchVideos and renderTab reads them on the UI thread.
	 * publishProgress is only called after addAll, so each list is filled before it is rendered.
	 */
	private ArrayList<VideoEntity.VidoeInfo.VideoBean> likeVideos;
	private ArrayList<VideoEntity.VidoeInfo.VideoBean> relatedVideos;
	private ArrayList<VideoEntity.VidoeInfo.VideoBean> recommendVideos;

	private Context context;

	/**
	 * Set only by setArguments; renderTab compares each item against it to leave the current item
	 * out of the pages.
	 */
	private String contentId;
	private String productId;
	private String cid;
	private String ptype;
	private String contentType;

	public VDRecommendFragment() {
		likeVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
		relatedVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
		recommendVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.vd_recommend_fragment, container,
				false);
		initViews(inflater, view);
		// A new flipper shows its first child, so a view made again shows the tab kept in
		// currentTab.
		viewFlipper.setDisplayedChild(currentTab);
		return view;
	}

	/**
	 * Reads the ids by their exact keys, so callers must use "contentid" in lower case but
	 * "productId" and "contentType" in camel case. args must be non-null because getString is
	 * called on it.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		contentId = args.getString("contentid");
		productId = args.getString("productId");
		cid = args.getString("cid");
		ptype = args.getString("ptype");
		contentType = args.getString("contentType");
	}

	/**
	 * The activity kept here is the Context for ApiClient and for inflating item views, so the
	 * fragment must be attached before its view is built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.verbose(LOG_TAG, "--> onAttach");
		this.context = activity;
	}

	private void initViews(final LayoutInflater inflater, View view) {
		radioTag0 = (RadioButton) view
				.findViewById(R.id.vd_recommend_fragment_tag0);
		radioTag1 = (RadioButton) view
				.findViewById(R.id.vd_recommend_fragment_tag1);
		radioTag2 = (RadioButton) view
				.findViewById(R.id.vd_recommend_fragment_tag2);
		viewFlipper = (ViewFlipper) view
				.findViewById(R.id.vd_recommend_fragment_viewflipper);
		layout0 = (LinearLayout) view
				.findViewById(R.id.vd_recommend_fragment_ll_0);
		layout1 = (LinearLayout) view
				.findViewById(R.id.vd_recommend_fragment_ll_1);
		layout2 = (LinearLayout) view
				.findViewById(R.id.vd_recommend_fragment_ll_2);

		radioTag0.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// A click on the tab already shown does nothing, so switchTab only sees real
				// changes.
				if (currentTab != TAB_0)
					switchTab(TAB_0);
			}
		});
		radioTag1.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (currentTab != TAB_1)
					switchTab(TAB_1);
			}
		});
		radioTag2.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (currentTab != TAB_2)
					switchTab(TAB_2);
			}
		});
		// Both lists load off the UI thread. Each finished request calls back through
		// publishProgress, so pages fill independently. A new view loads them afresh.
		likeVideos.clear();
		relatedVideos.clear();
		recommendVideos.clear();
		new VideoLoadTask().execute();
	}

	// The layout id passed in identifies which list has finished loading.
	private void renderTab(int refresh) {
		Logger.info(LOG_TAG, "refresh = " + refresh);
		// Each case adds the views of one list to one page, in list order. For a list of 6 beans
		// where one has the same content id as contentId, 5 views are added.
		switch (refresh) {
		case R.layout.vd_recommend_fragment_item:
			for (VideoEntity.VidoeInfo.VideoBean videoBean : relatedVideos) {
				if (!contentId.equals(videoBean.getContentId())) {
					// The second argument becomes the view's tag, so a click listener can tell
					// which page the tile came from.
					View view = createVideoItem(videoBean, "59012000");
					layout0.addView(view);
				}
			}
			break;
		case R.layout.vd_recommend_fragment:
			for (VideoEntity.VidoeInfo.VideoBean videoBean : likeVideos) {
				if (!contentId.equals(videoBean.getContentId())) {
					View view = createVideoItem(videoBean, "59011000");// 猜你喜欢点播logid
					layout1.addView(view);
				}
			}
			break;
		case R.layout.vd_recommend_item:
			for (VideoEntity.VidoeInfo.VideoBean videoBean : recommendVideos) {
				if (!contentId.equals(videoBean.getContentId())) {
					View view = createVideoItem(videoBean, null);
					layout2.addView(view);
				}
			}
			break;

		default:
			break;
		}
	}

	// The flipper cycles through three pages, so each target tab is one step
	// forward or back from the current one.
	private void switchTab(int tabIndex) {

		// Example: going from TAB_0 to TAB_2 calls showPrevious, which wraps from the first child
		// to the last. Asking for the current tab matches no branch and only rewrites currentTab.
		if (currentTab == TAB_0 && tabIndex == TAB_1) {
			viewFlipper.showNext();
		} else if (currentTab == TAB_0 && tabIndex == TAB_2) {
			viewFlipper.showPrevious();
		} else if (TAB_1 == currentTab && tabIndex == TAB_0) {
			viewFlipper.showPrevious();
		} else if (TAB_1 == currentTab && tabIndex == TAB_2) {
			viewFlipper.showNext();
		} else if (TAB_2 == currentTab && tabIndex == TAB_0) {
			viewFlipper.showNext();
		} else if (TAB_2 == currentTab && tabIndex == TAB_1) {
			viewFlipper.showPrevious();
		}
		currentTab = tabIndex;
	}

	/**
	 * Inflates one thumbnail tile that is a third of the screen width wide and 210/480 of it high,
	 * so a 720-pixel screen gives a 240 by 315 tile. The tag holds tagLog, which is null for the
	 * third page. A click passes the tile and its bean to onItemClickListener when one is set.
	 */
	public View createVideoItem(final VideoEntity.VidoeInfo.VideoBean video,
			String tagLog) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.vd_recommend_fragment_item, null);

		TextView videoTitle = (TextView) view
				.findViewById(R.id.vd_recommend_fragment_item_title);
		videoTitle.setText(video.getTitle());
		MyImageView pic = (MyImageView) view
				.findViewById(R.id.vd_recommend_fragment_item_myimageview);
		pic.setImage(video.getImgM7());
		RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(
				AppUtils2.getScreenWidth(context) / 3,
				AppUtils2.getScreenWidth(context) * 210 / 480);
		view.setLayoutParams(linearLayoutParam);
		view.setBackgroundResource(R.drawable.bg_selector);
		view.setFocusable(true);
		view.setTag(tagLog);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener.onVideoClick(v, video);
				Logger.info(LOG_TAG, "view.setOnClickListener");
			}
		});

		return view;
	}

	/**
	 * Takes no input. Its progress values are layout ids that renderProgress hands to renderTab on
	 * the UI thread.
	 */
	class VideoLoadTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return fetchVideos(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			renderProgress(values);
		}

		/**
		 * Makes two requests in a row on one ApiClient, and each appends its parsed data to its
		 * list and then publishes its layout id. An empty reply still publishes, so renderTab runs
		 * over an unchanged list. An ApiException is logged, skips only that page's publish, and
		 * does not stop the next request. The result is -1 in every case.
		 */
		protected Integer fetchVideos(String... params) {

			String json = "";
			ApiClient apiClient = new ApiClient(context);
			try {
				List<BasicNameValuePair> params_01 = new ArrayList<BasicNameValuePair>();
				params_01.add(new BasicNameValuePair("contentType",
						contentType));
				// This request also sends contentType as an extra name-value pair. Its result goes
				// to likeVideos and is shown on layout1.
				json = apiClient.getRelatedProgram(context, params_01, contentId,
						productId, 1,
						6,
						new String[] { "imgM6", "imgM7", "productId",
								"categoryId" }, 5);
				Logger.debug(LOG_TAG, "getLikeProgram json = " + json);
				if (!TextUtils.isEmpty(json)) {
					VideoEntity videoEntity = JsonParser.getInstance()
							.fromJson(json, VideoEntity.class);
					Logger.debug(LOG_TAG, videoEntity.toString());
					likeVideos
							.addAll(videoEntity.getInfo().getData());
				}
				publishProgress(R.layout.vd_recommend_fragment);

			} catch (ApiException e) {
				Logger.error(LOG_TAG, e.toString());
			}
			
			try {
				// This result goes to relatedVideos and is shown on layout0.
				json = apiClient.getRelatedProgram(context,
                        contentId, productId, 1,
                        6,
                        new String[]{"imgM6", "imgM7", "productId", "categoryId"}, 3);
				Logger.debug(LOG_TAG, "getRelatedProgram json = " + json);
				if (!TextUtils.isEmpty(json)) {
					VideoEntity videoEntity = JsonParser.getInstance()
							.fromJson(json, VideoEntity.class);
					Logger.debug(LOG_TAG, videoEntity.toString());
					relatedVideos
							.addAll(videoEntity.getInfo().getData());
				}
				publishProgress(R.layout.vd_recommend_fragment_item);
			} catch (ApiException e) {
				Logger.error(LOG_TAG, e.toString());
			}
			
			return -1;

		}

		/**
		 * Runs on the UI thread and uses only the first value, since each publish carries one
		 * layout id.
		 */
		protected void renderProgress(Integer... values) {
			super.onProgressUpdate(values);
			renderTab(values[0]);
		}
	}

	/**
	 * Null until set; item clicks are then only logged.
	 */
	private OnVideoClickListener onItemClickListener;

	public void setOnVideoClickListener(OnVideoClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Receives the clicked tile, whose tag holds the log id string, together with its bean.
	 */
	public interface OnVideoClickListener {
		void onVideoClick(View view, VideoEntity.VidoeInfo.VideoBean video);
	}

}
