/*
 * Shows the search screen's idle state: a grid of hot search words fetched from the server and a
 * grid of saved search history. Tapping an entry in either grid copies it into the search input
 * supplied through setSearchInput. onCreateView builds the views, creates a main-thread Handler
 * and posts msgLoad, so loadHotWords starts a background fetch that reports back as msgSuccess or
 * msgFail. The worker stores the parsed response in hotWordData, which showHotWords then reads on
 * the main thread. History is read synchronously from HistoryProvider, and the delete button can
 * wipe it.
 */
package com.zalvafen.tyikan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.adapter.SearchHistoryAdapter;
import com.zalvafen.tyikan.adapter.SearchHotWordsAdapter;
import com.zalvafen.tyikan.beans.HotWordInfo;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.database.HistoryProvider;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchOriginalFragment extends Fragment implements View.OnClickListener {

	private final String tag = SearchOriginalFragment.class.getSimpleName();
	private EditText searchInput;
	
	// 热门搜索
	private SearchHotWordsAdapter hotWordAdapter;
	private DataStaticEntity<ArrayList<HotWordInfo>> hotWordData;
	private MyGridView hotWordGrid;
	private LinkedList<HotWordInfo> hotWords = new LinkedList<HotWordInfo>();
	private Context context;

	// 历史记录
	private SearchHistoryAdapter historyAdapter;
	private ImageButton clearHistoryButton;
	private ProgressBar historyProgressBar;
	private MyGridView historyGrid;
	private LinkedList<String> historyKeywords = new LinkedList<String>();

	
	private AnimationDrawable loadingAnimation;
	private ImageView hotWordsLoading;
	
	private Handler handler;
	private final int msgLoad = 0;
	private final int msgSuccess = 1;
	private final int msgFail = 3;
	private boolean pendingToast;
	
	

	/**
	 * Must be called before any hot-word or history entry is tapped, because both adapters and
	 * both click handlers use this field.
	 */
	public void setSearchInput(EditText searchInput) {
		this.searchInput = searchInput;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.verbose(tag, "--> onAttach");
		// Kept for the adapters, the API client and HistoryProvider; the worker thread in
		// loadHotWords also reads it.
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose(tag, "--> onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.verbose(tag, "--> onCreateView");
		// 热门搜索
		LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.search_original, container, false);
		hotWordGrid = (MyGridView) rootView.findViewById(R.id.gv_hot_movie);
		hotWordsLoading = (ImageView) rootView.findViewById(R.id.iv_search_hotwords_loading);
		// The loading image's background must be an AnimationDrawable; loadHotWords starts it, and
		// showHotWords or the msgFail branch stops it.
		loadingAnimation = (AnimationDrawable) hotWordsLoading.getBackground();
		
		// 历史记录
		historyProgressBar = (ProgressBar) rootView.findViewById(R.id.search_history_progressBar);
		historyGrid = (MyGridView) rootView.findViewById(R.id.gv_history_movie);
		clearHistoryButton = (ImageButton) rootView.findViewById(R.id.btn_search_history_del);
		clearHistoryButton.setOnClickListener(this);

		// The Handler must exist before msgLoad is posted and before the worker thread can report
		// back.
		initHandler();
		handler.sendEmptyMessage(msgLoad);
		
		// 加载历史记录
		loadHistory();
		return rootView;
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.verbose(tag, "--> onViewCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.verbose(tag, "--> onStart");
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Logger.verbose(tag, "--> onResume");		
	}

	// 加载热门搜索词
	private void loadHotWords() {
		// Starts the animation on the calling thread, then fetches and parses the hot-word JSON on
		// a new thread. Only ApiException is caught and turned into msgFail, and the outcome
		// reaches the main thread only through the Handler.
		loadingAnimation.start();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = new ApiClient(context).fetchJson(context, "/clt4/home/clt4/search/ssgjc/index.json");
					Logger.debug(tag, " hotwords =  " + json);
					// The TypeToken keeps the nested generic type, so the parser builds a list of
					// HotWordInfo inside the static entity.
					hotWordData = (DataStaticEntity<ArrayList<HotWordInfo>>) JsonParser.getInstance().fromJson(json, new TypeToken<DataStaticEntity<ArrayList<HotWordInfo>>>() {}.getType());
					handler.sendEmptyMessage(msgSuccess);
				} catch (ApiException e) {
					e.printStackTrace();
					Logger.error(tag, e.toString());
					handler.sendEmptyMessage(msgFail);
				}
			}
		});
		t.start();
	}

	// 显示热门搜索词
	private void showHotWords() {
		// The list is refilled in place on each success, and this same list object is handed to
		// the adapter created below.
		if (hotWords != null && !hotWords.isEmpty()) {
			hotWords.clear();
		}
		// If hotWordData is still null, the list stays empty and only the loading indicator is
		// hidden.
		if (hotWordData != null) {
			hotWords.addAll(hotWordData.getData());
		}
		
		if (hotWords != null && hotWords.size() > 0) {
			// A new adapter and click listener are set on each success, replacing any from an
			// earlier load.
			hotWordAdapter = null;
			hotWordAdapter = new SearchHotWordsAdapter(context, hotWords, searchInput);
			hotWordGrid.setAdapter(hotWordAdapter);
			hotWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 设置搜索关键词
					String searchKey = hotWords.get(position).getKeyword();
					searchInput.setText(searchKey);
					// Puts the cursor after the inserted word, for example at index 4 for a
					// 4-character keyword.
					searchInput.setSelection(searchKey.length());
				}
			});
			hotWordAdapter.notifyDataSetChanged();
		}
		hotWordsLoading.setVisibility(View.GONE);
		loadingAnimation.stop();
	}
	
	// 加载搜索历史
	public void loadHistory() {
		// Rebuilds historyKeywords from scratch: the stored history is a JSON array of objects,
		// and their non-empty "context" values become entries in array order.
		try {
			historyKeywords.clear();
			String history = HistoryProvider.getHistory(context);
			Logger.debug(tag, "History = " + history);
			JSONArray ja = new JSONArray(history);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = ja.getJSONObject(i);
				// Inside this loop, context is a local String that shadows the field; the adapter
				// below uses the field again.
				String context = jo.optString("context");
				if (!TextUtils.isEmpty(context)) {
					historyKeywords.add(context);
				}
			}
		} catch (Exception e) {
			// Any failure, such as text that is not a JSON array, is only printed; entries added
			// before it stay, and the grid is still bound.
			e.printStackTrace();
		}
		
		historyAdapter = new SearchHistoryAdapter(context, historyKeywords, searchInput);
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 设置搜索关键词
				String searchKey = historyKeywords.get(position);
				searchInput.setText(searchKey);
				if (!TextUtils.isEmpty(searchKey)) {
					searchInput.setSelection(searchKey.length());
				}
			}
		});
		// The progress bar is hidden whether or not the history parsed.
		historyProgressBar.setVisibility(View.GONE);
	}
	
	
	private void clearHistory() {
		// Deletes only when entries are shown, and clears the list only when deleteHistory reports
		// at least one removed row, so a delete that removes nothing leaves the grid unchanged.
		if (historyKeywords.size() > 0) {
			int ret = HistoryProvider.deleteHistory(context);
			if (ret > 0) {
				historyKeywords.clear();
				historyAdapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search_history_del :
				clearHistory();
				break;
			default :
				break;
		}
	}

	
	private void initHandler() {
		// Created on the thread running onCreateView, so its messages are handled on the main
		// thread even when the worker sends them.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case msgLoad:
						loadHotWords();
						break;
					case msgSuccess:
						showHotWords();
						// The toast appears only when pendingToast is set, and the flag is reset
						// after each result, so it affects at most one load.
						if (pendingToast) {
							new MessageDialog(context).showToast(context.getResources().getString(R.string.get_hotwords_success), 0);
						}
						pendingToast = false;
						break;
					case msgFail:
						hotWordsLoading.setVisibility(View.GONE);
						loadingAnimation.stop();
						if (pendingToast) {
							new MessageDialog(context).showToast(context.getResources().getString(R.string.get_hotwords_fail), 0);
						}
						pendingToast = false;
						break;
					default :
						break;
				}
			}
		};
	}

	
}
