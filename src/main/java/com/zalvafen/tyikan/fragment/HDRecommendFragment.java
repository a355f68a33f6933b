/*
 * Hosts two recommendation tabs in a ViewPager driven by a TabPageIndicator, configured from the
 * arguments bundle. setArguments copies the ids into fields and onAttach keeps the activity as
 * context; both must happen before onCreateView, because the pager adapter gets the bundle and the
 * context, and VideoLoadTask reads the ids. The task fetches two related-program lists on a
 * background thread and appends the parsed videos to likeVideos and relatedVideos; its progress
 * callbacks only pass the values to the AsyncTask default.
 */
package com.zalvafen.tyikan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.ZiXunViewPagerAdapter;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.VideoEntity;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HDRecommendFragment extends Fragment {
	public static final String TAG = HDRecommendFragment.class.getSimpleName();
	private final int typeNone = 0;
	private final int typeRelated = 1;
	private final int typeLike = 2;
	private int currentTab = typeNone;

	private Context context;

	/**
	 * The whole bundle is kept so the pager adapter receives the same arguments.
	 */
	private Bundle args;
	private String productId;
	private String contentId;
	private String contentType;
	private String pageType;
	private String categoryId;
	private boolean limitedContentType = false;

	private ArrayList<VideoEntity.VidoeInfo.VideoBean> likeVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	private ArrayList<VideoEntity.VidoeInfo.VideoBean> relatedVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();
	private ArrayList<VideoEntity.VidoeInfo.VideoBean> recentVideos = new ArrayList<VideoEntity.VidoeInfo.VideoBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zx_recommend_fragment, container,
				false);
		setupTabs(view);
		return view;
	}

	@Override
	public void setArguments(Bundle args) {
		// The bundle must be non-null, since it is read straight after being passed on; a missing
		// limited_contentType key means false.
		super.setArguments(args);
		this.args = args;
		contentId = args.getString("contentid");
		productId = args.getString("productId");
		categoryId = args.getString("cid");
		pageType = args.getString("ptype");
		contentType = args.getString("contentType");
		limitedContentType = args.getBoolean("limited_contentType", false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.verbose(TAG, "--> onAttach");
		// Stored for the pager adapter and the ApiClient inside VideoLoadTask.
		context = activity;
	}

	private void setupTabs(View view) {
		List<LiveInteractTab> datas = new ArrayList<LiveInteractTab>();

		LiveInteractTab tabLike = new LiveInteractTab();
		tabLike.setType(3);
		tabLike.setName("相关推荐");
		tabLike.setStatus(LiveInteractTab.Status.PENDING);

		LiveInteractTab tabRelated = new LiveInteractTab();
		tabRelated.setType(4);
		tabRelated.setName("您可能喜欢");
		tabRelated.setStatus(LiveInteractTab.Status.PENDING);

		// The type 4 tab is added first, so it is the first page, followed by the type 3 tab.
		datas.add(tabRelated);
		datas.add(tabLike);

		ViewPager pager = (ViewPager) view
				.findViewById(R.id.zx_interact_tab_viewpager);
		pager.setAdapter(new ZiXunViewPagerAdapter(context, datas, args)); // 设置适配器

		TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.indicator_zx);
		indicator.setViewPager(pager);
		// Every page-change callback is empty, so page switches only go through the indicator and
		// pager themselves.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// A new task starts each time the view is created, and its lists are appended to rather
		// than cleared.
		new VideoLoadTask().execute();
	}

	class VideoLoadTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			return loadVideos(params);
		}

		/**
		 * Two separate try blocks let the second request run even when the first throws
		 * ApiException; only ApiException is caught, and the returned -1 is not used by this
		 * class.
		 */
		protected Integer loadVideos(String... params) {
			ApiClient client = new ApiClient(context);
			try {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The content type is sent as a name-value pair with the first request.
				nameValuePairs.add(new BasicNameValuePair("contentType",
						contentType));
				final String typeLikeJson = client
						.getRelatedProgram(context,
								nameValuePairs,
								contentId, productId, 1, 4, new String[] {
										"description", "himgM6", "productId",
										"categoryId", "length", "contentType" },
								5);
				Logger.debug(TAG, "getLikeProgram json = " + typeLikeJson);
				// An empty response adds nothing but still publishes progress below.
				if (!TextUtils.isEmpty(typeLikeJson)) {
					final VideoEntity vv = JsonParser.getInstance().fromJson(typeLikeJson,
							VideoEntity.class);
					Logger.debug(TAG, vv.toString());
					likeVideos.addAll(vv.getInfo().getData());
				}
				// Layout ids are published as progress values; updateProgress passes them to the
				// default handler.
				publishProgress(R.layout.vd_recommend_fragment);

			} catch (ApiException e) {
				Logger.error(TAG, e.toString());
			}
			try {
				final String typeRelatedJson; // 同一类型的节目
				// The flag chooses between querying by category and querying by content type.
				if (!limitedContentType) { // 按照categoryId搜集
					typeRelatedJson = client
							.getRelatedProgram(context,
									contentId,
									productId,
									1,
									4,
									new String[] { "description", "himgM6",
											"productId", "categoryId", "length" },
									3);
				} else { // 按照contentType搜集
					typeRelatedJson = client
							.getRelatedProgramByType(context,
									contentId,
									productId,
									contentType,
									1,
									4,
									new String[] { "description", "himgM6",
											"productId", "categoryId",
											"length", "contentType" }, 3);
				}
				Logger.debug(TAG, "getRelatedProgram json = " + typeRelatedJson);
				if (!TextUtils.isEmpty(typeRelatedJson)) {
					final VideoEntity vv1 = JsonParser.getInstance().fromJson(typeRelatedJson,
							VideoEntity.class);
					Logger.debug(TAG, vv1.toString());
					relatedVideos.addAll(vv1.getInfo().getData());
				}

				publishProgress(R.layout.vd_recommend_fragment_item);

			} catch (ApiException e) {
				Logger.error(TAG, e.toString());
			}
			return -1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}

		protected void updateProgress(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}

}
