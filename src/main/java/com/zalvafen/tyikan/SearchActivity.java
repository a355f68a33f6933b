/*
 * Runs a search screen that swaps between a start fragment and a results fragment inside
 * R.id.ll_search_content, keeping the showingOriginal and showingResult flags in step with
 * whichever is visible. Typed text flows through a TextWatcher into a SuggestTask, which fetches
 * suggested words off the main thread and refills a shared list shown in a drop-down popup. Voice
 * results and picked suggestions come back as Handler messages that write into the same input
 * field. A search packs page 1, page size 20, the keyword and the chosen productId into a Bundle
 * for a fresh results fragment; it can start from the search button, the voice button or the
 * caller's extras. Categories load on a background thread and fall back to a fixed list; a popup
 * lays them out as wrapping rows of buttons, and picking one sets productId and reruns any shown
 * search.
 */
package com.zalvafen.tyikan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.adapter.SearchInputAdapter;
import com.zalvafen.tyikan.beans.CategoryItemInfo;
import com.zalvafen.tyikan.beans.SearchWord;
import com.zalvafen.tyikan.beans.SearchWord.SearchInfo;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.database.HistoryProvider;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CategoryComparator;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.BasePopupWindow;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	
	public EditText searchInput;
	private Button backButton;
	private TextView categoryText;
	private Button searchButton;
	private ImageView voiceButton;
	private ImageView clearButton;
	
	private ListView suggestList;
	/**
	 * Rebuilt with each popup in createPopup, but it always wraps the same suggestions list, so
	 * SuggestTask only has to refill that list and notify the adapter.
	 */
	private SearchInputAdapter suggestAdapter;
	private PopupWindow suggestPopup;
	/**
	 * Shared with the adapter by reference; showSuggestions clears and refills it in place rather
	 * than replacing it, which keeps the adapter pointing at live data.
	 */
	private List<String> suggestions = new ArrayList<String>();
	/**
	 * While false, typing hides the popup instead of asking for suggestions; hidePopup sets it
	 * back to true.
	 */
	public boolean suggestEnabled = true;
	/**
	 * Set to this activity in onCreate before initViews, which already reads it for the screen
	 * width; dialogs, ApiClient calls and popup inflation all use it.
	 */
	public static Context appContext;
	public String searchText;

	MessageDialog messageDialog;
	private Handler handler;
	/**
	 * Written by the loader thread in loadCategories and read on the main thread in
	 * buildCategories once message 1 arrives.
	 */
	private DataStaticEntity<ArrayList<CategoryItemInfo>> categoryData;
	private SearchResultFragment_new resultFragment;
	private SearchOriginalFragment originalFragment;
	/**
	 * showOriginal and showResult each set one of these true and the other false; back handling
	 * and category picks branch on them.
	 */
	public boolean showingOriginal = false;
	public boolean showingResult = false;
	/**
	 * Category filter sent with searches and with suggestion requests; a picked category with an
	 * empty id is stored as "0".
	 */
	public String productId = "0";
	/**
	 * -1 means no search click has been accepted yet, so the first click always passes
	 * shouldSearch.
	 */
	private long lastClickTime = -1;
	Boolean fromNotification = false;
	private boolean fromAreaCode = false;
	/**
	 * Static and updated by the TextWatcher on every change; it decides whether the voice button
	 * records speech or runs the search.
	 */
	public static boolean hasInputText = false;
	/**
	 * When true, the toolbar back button on the start screen does nothing instead of finishing.
	 */
	public static boolean finishOnBack = false;
	/**
	 * 
	 * @see com.zalvafen.tyikan.BaseActivity#setBaseValues()
	 */
	@Override
	public void setBaseValues() {
		TAG = SearchActivity.class.getSimpleName();
	}
	
	/**
	 * 
	 * @see com.zalvafen.tyikan.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "--> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        appContext = this;
        initViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	fromAreaCode = extras.getBoolean("isFromAreacodeSearchFragment");
        }
        // The caller asked for an immediate search: its keyword, contentType and productId go
        // straight into a results fragment and the category picker is hidden. No message 0 is sent
        // on this path, so categories are never loaded here.
        if (true == fromAreaCode) {
        	createHandler();
        	Bundle bundle = new Bundle();
			bundle.putInt("pno", 1);
			bundle.putInt("psize", 20);
			bundle.putString("keyword", extras.getString("keyword"));
			bundle.putInt("contentType", extras.getInt("contentType"));
			if (!TextUtils.isEmpty(productId)) {
				bundle.putString("productId", extras.getString("productId"));
				productId = extras.getString("productId");
			}
			categoryText.setVisibility(View.GONE);
			searchInput.setBackgroundResource(R.drawable.search_input_bg);
			showResult(bundle);
        } else {
             if (extras != null && extras.containsKey("ACTION_NOTIFICATION")) {
            	fromNotification = extras.getBoolean("ACTION_NOTIFICATION");
            }
            // The handler must exist before message 0, which starts the category load; creating it
            // here ties its messages to the main thread.
            createHandler();
            handler.sendEmptyMessage(0);
			
			showOriginal();
			messageDialog = new MessageDialog(SearchActivity.this);
		}
	}

	/**
	 * The start fragment is created once and afterwards only shown again with its history
	 * reloaded. Any results fragment is removed rather than hidden.
	 */
	public void showOriginal() {
		showingOriginal = true;
		showingResult = false;
		// If the input held focus, losing it runs the focus listener from initViews, which empties
		// the text and hides the keyboard.
		searchInput.clearFocus();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (resultFragment != null) {
			transaction.remove(resultFragment);
		}
		if (originalFragment != null) {
			originalFragment.loadHistory();
			transaction.show(originalFragment);
		} else {
			originalFragment = new SearchOriginalFragment();
			originalFragment.setSearchInput(searchInput);
			transaction.add(R.id.ll_search_content, originalFragment, "searchOriginal");
		}
		
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each call builds a new results fragment from the bundle and discards the old one. The start
	 * fragment is only hidden, so showOriginal can show it again.
	 */
	public void showResult(Bundle bundle) {
		showingOriginal = false;
		showingResult = true;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (originalFragment != null) {
			transaction.hide(originalFragment);
		}
		if (resultFragment != null) {
			transaction.remove(resultFragment);
		}
		resultFragment = new SearchResultFragment_new();
		resultFragment.setSearchArguments(bundle);
		transaction.add(R.id.ll_search_content, resultFragment, "SearchResult");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setTransitionStyle(R.style.Animations_PopDownMenu);
		transaction.commitAllowingStateLoss();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Dismisses the dialog and the suggestion popup before the window goes away; hidePopup
		// also resets suggestEnabled.
		if (messageDialog != null) {
			messageDialog.dismissDialog();
			messageDialog = null;
		}
		if (suggestPopup != null) {
			hidePopup();
			suggestPopup = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		Logger.info(TAG, "--> onResume");
		super.onResume();
	}
	
	protected void focusSearchInput() {
		// Both focus flags are set before requestFocus so the input can take focus by touch as
		// well as programmatically.
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
	}

	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 189 matches the one startVoiceRecognition uses. Only the first recognized
		// phrase is used; it goes to the handler as message 2, which fills the input.
		if (requestCode == 189 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			voiceButton.setImageResource(R.drawable.mic_icon_up);
			Logger.debug(TAG, "matches.size() = " + matches.size());
			voiceButton.setImageResource(R.drawable.mic_icon_up);
			if (matches.size() > 0) {
				Message message = new Message();
				message.what = 2;
				message.obj = matches.get(0);
				handler.sendMessage(message);
			}

		} else if (requestCode == 189 && resultCode == Activity.RESULT_CANCELED) {
			// A cancelled recognition only restores the microphone icon that onClick switched to
			// its pressed image.
			voiceButton.setImageResource(R.drawable.mic_icon_up);
		} else if (requestCode == 189 && resultCode == Activity.RESULT_CANCELED) {
			voiceButton.setImageResource(R.drawable.mic_icon_up);
		}
	}
	
	/**
	 * 
	 * @param hasFocus
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is rebuilt on every focus change because its width comes from
		// searchInput.getWidth(), which is only known after layout; the old one is dismissed
		// first.
		if (suggestPopup != null) {
			suggestPopup.dismiss();
		}
		createPopup();
	}
	
	/**
	 * 初始化各个组件
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_search_back);
		categoryText = (TextView) findViewById(R.id.btn_search_left);
		searchButton = (Button) findViewById(R.id.btn_search);
		voiceButton = (ImageView) findViewById(R.id.btn_search_voice);
		clearButton = (ImageView) findViewById(R.id.btn_search_clear);
		searchInput = (EditText) findViewById(R.id.et_search_input);
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus always empties the input, so the text does not survive a switch
				// back to the start fragment.
				if (!hasFocus) {
					searchInput.setText("");
					AppUtils2.hideSoftKeyboard(v);
				}
			}
		});
		// Right padding is a tenth of the screen width, for example 108 px on a 1080 px screen.
		searchInput.setPadding(0, 0, AppUtils2.getScreenWidth(appContext) / 10, 0);
		backButton.setOnClickListener(this);
		categoryText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchInput.setOnClickListener(this);
		searchInput.addTextChangedListener(textWatcher);
	}

	/**
	 * Reads the input and rejects empty text with a dialog. Reserved words go to other screens;
	 * any other word is recorded in history and opens results.
	 */
	private void doSearch() {
		searchText = searchInput.getText().toString();
		if (TextUtils.isEmpty(searchText)) {
			new MessageDialog(appContext).showOneButtonDialog(null, getString(R.string.plz_input_search_key), appContext.getString(R.string.ok), null, true);
		} else {
			// Three reserved inputs open DebugInfoActivity, BackdoorActivity or CheckInfoActivity
			// and return before history is saved. Only the second is trimmed and compared without
			// regard to case.
			if ("TYSXDEBUG".equals(searchText)) {
				Intent intent = new Intent(this, DebugInfoActivity.class);
				startActivity(intent);
				return;
			} else if ("TYSXBACKDOOR".equalsIgnoreCase(searchText.trim())) {
				Intent intent = new Intent(this, BackdoorActivity.class);
				startActivity(intent);
				return;
			} else if ("TYSXCHECK".equals(searchText)) {
				Intent intent = new Intent(this, CheckInfoActivity.class);
				startActivity(intent);
				return;
			}
			// A JSON error while saving history is only printed, so the search still runs.
			try {
				HistoryProvider.saveHistory(appContext, searchText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("pno", 1);
			bundle.putInt("psize", 20);
			bundle.putString("keyword", searchText);
			if (!TextUtils.isEmpty(productId)) {
				bundle.putString("productId", productId);
			}
			showResult(bundle);
		}
	}

	public void onCategoryPicked() {
		
	}

	/** 搜索请求失败或被取消时由结果页调用 */
	public void onSearchCancelled() {
	}

	/**获取分类地址
	 * 
	 */
	private void loadCategories() {
		// The network fetch runs on a plain thread. Both success and ApiException post message 1,
		// so buildCategories runs on the main thread and can fall back to the built-in list.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String subMenes = new ApiClient(appContext).fetchJson(appContext, "/clt4/home/clt4/search/sscpb/index.json");
					Logger.debug(TAG, " subMenes =  " + subMenes);
					categoryData = (DataStaticEntity<ArrayList<CategoryItemInfo>>) JsonParser.getInstance().fromJson(subMenes, new TypeToken<DataStaticEntity<ArrayList<CategoryItemInfo>>>() {
					}.getType());

					handler.sendEmptyMessage(1);
				} catch (ApiException e) {
					e.printStackTrace();
					Logger.error(TAG, e.toString());
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Adds the fetched categories, or 22 built-in ones if none arrived, and sorts them with
	 * CategoryComparator. It then rebuilds the list so an all-categories entry with a null id sits
	 * at index 0; a pick of that entry turns into productId "0".
	 */
	private void buildCategories() {
		if (categoryData != null) {
			categories.addAll(categoryData.getData());
		}

		// Reached when the fetch failed or produced an empty list.
		if (categories.size() <= 0) {

			categories.add(new CategoryItemInfo("怀旧经典", "53"));
			categories.add(new CategoryItemInfo("预告", "54"));
			categories.add(new CategoryItemInfo("幕后花絮", "55"));
			categories.add(new CategoryItemInfo("其他", "67"));
			categories.add(new CategoryItemInfo("星光影厅", "185"));
			categories.add(new CategoryItemInfo("动作", "3"));
			categories.add(new CategoryItemInfo("喜剧", "12"));
			categories.add(new CategoryItemInfo("爱情", "11"));
			categories.add(new CategoryItemInfo("恐怖", "36"));
			categories.add(new CategoryItemInfo("伦理", "49"));
			categories.add(new CategoryItemInfo("惊悚", "50"));
			categories.add(new CategoryItemInfo("战争", "51"));
			categories.add(new CategoryItemInfo("剧情", "43"));
			categories.add(new CategoryItemInfo("悬疑", "37"));
			categories.add(new CategoryItemInfo("奇幻", "38"));
			categories.add(new CategoryItemInfo("科幻", "42"));
			categories.add(new CategoryItemInfo("灾难", "57"));
			categories.add(new CategoryItemInfo("动画", "40"));
			categories.add(new CategoryItemInfo("歌舞", "39"));
			categories.add(new CategoryItemInfo("武侠", "52"));
			categories.add(new CategoryItemInfo("纪录片", "41"));
			categories.add(new CategoryItemInfo("冒险", "73"));
		}
		// Sorting happens before the leading entry is inserted, so the comparator never moves that
		// entry.
		Collections.sort(categories, new CategoryComparator());
		ArrayList<CategoryItemInfo> list = new ArrayList<CategoryItemInfo>();
		list.addAll(categories);
		categories.clear();
		categories.add(new CategoryItemInfo("全部", null));
		categories.addAll(list);
		list.clear();
	}
	/**
	 * Asks the system recognizer for up to six free-form results under request code 189. If no app
	 * handles the intent, a dialog offers to open the store page of a voice search app, and a
	 * toast appears if that also fails.
	 */
	private void startVoiceRecognition() {

		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 6);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_start));
			startActivityForResult(intent, 189);
		} catch (ActivityNotFoundException e) {
			MessageDialog messageDialog = new MessageDialog(appContext);
			messageDialog.showTwoButtonDialog(getString(R.string.speech_recognition), getString(R.string.speech_unavailable), getString(R.string.ok), getString(R.string.cancel), new MessageDialog.DialogButtonListener() {

				@Override
				public void btnRightClickListener(View v) {
				}

				@Override
				public void btnNeutralClickListener(View v) {
				}

				@Override
				public void btnLeftClickListener(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.google.android.voicesearch"));
						appContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MessageDialog messageDialog = new MessageDialog(appContext);
						messageDialog.showToast(appContext.getString(R.string.share_remain), 0);
					}
				}

				@Override
				public void btnCloseClickListener(View v) {
				}
			}, true);
		}
	}

	/**
	 * Read by the category popup when it builds its buttons and by its click handler; each button
	 * tag is an index into this list.
	 */
	private List<CategoryItemInfo> categories = new ArrayList<CategoryItemInfo>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search_back: {
				// Without a start fragment to return to, the caller's search screen just closes.
				if (true == fromAreaCode) {
					AppUtils2.hideSoftKeyboard(v);
					removeFragments();
					finish();
				} else {
					AppUtils2.hideSoftKeyboard(v);
					// From results, back clears the text and returns to the start fragment; from
					// the start fragment it finishes unless finishOnBack is set.
					if (!showingOriginal) {
						searchInput.setText("");
						showOriginal();
					} else if (!finishOnBack) {
						removeFragments();
						finish();
					}
				}
			}

				break;
			case R.id.btn_search_left: {
	            // A new popup is built on every tap, so it reflects the current categories. Its
	            // dismiss listener flips the arrow back down after onShow flipped it up.
	            CategoryPopupWindow categoryPopupWindow = new CategoryPopupWindow(categoryText);
	            categoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setArrowDown();
					}
				});
	            categoryPopupWindow.showPopup(0,5);
				break;
			}
			case R.id.btn_search: {
				// The popup is hidden before the debounce check, so a rejected double tap still
				// closes it.
				hidePopup();
				if (shouldSearch()) {
					doSearch();
				}
				break;
			}
			case R.id.btn_search_voice: {
				// With empty input the button records speech. Once text exists, the TextWatcher
				// clears the mic image and the same button runs the search directly, without
				// shouldSearch, then empties the input.
				if (!hasInputText) {
					voiceButton.setImageResource(R.drawable.mic_icon_down);
					startVoiceRecognition();
					focusSearchInput();
				} else {
					doSearch();
					showingOriginal = false;
					searchInput.setText("");
					hasInputText = false;
					voiceButton.setImageResource(R.drawable.btn_mic_bg);

				}
				break;
			}

			case R.id.btn_search_clear: {
				// The clear button is visible only while there is text, since the TextWatcher
				// shows it on input and hides it on empty.
				if (hasInputText) {
					if (!TextUtils.isEmpty(searchInput.getText())) {
						searchInput.setText("");
					}
				}

				break;
			}
			default:
				break;
		}
	}

	private void setArrowUp() {
		// setCompoundDrawables needs explicit bounds, so the arrow is sized to its minimum width
		// and height before it is placed right of the text.
		Drawable upArrow = getResources().getDrawable(R.drawable.icon_triangle_up);
		upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
		categoryText.setCompoundDrawables(null, null, upArrow, null);
	}
	private void setArrowDown() {
		Drawable upArrow = getResources().getDrawable(R.drawable.icon_triangle_down);
		upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
		categoryText.setCompoundDrawables(null, null, upArrow, null);

	}

	/**avoid the consecutive clicks in short time
	 */
	private boolean shouldSearch() {
		boolean search = true;
		// Debounce of 500 ms measured from the last accepted click: accepted at 1000 ms, a click
		// at 1400 ms is rejected and the time is not updated, and a click at 1600 ms passes.
		if (lastClickTime != -1 && System.currentTimeMillis() - lastClickTime <= 500) {
			search = false;
		} else {
			lastClickTime = System.currentTimeMillis();
		}
		return search;
	}

	private void removeFragments() {
		// Removes both fragments in one transaction; every caller finishes the activity right
		// after.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (originalFragment != null) {
			transaction.remove(originalFragment);
		}
		if (resultFragment != null) {
			transaction.remove(resultFragment);
		}
		transaction.commit();
	}
	
	/**
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Returning true consumes the key. From a caller's search, back closes at once; from
		// results it removes the results fragment and shows the start fragment; from the start
		// fragment it finishes.
		if (true == fromAreaCode && keyCode == KeyEvent.KEYCODE_BACK) {
			removeFragments();
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !showingOriginal) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (resultFragment != null) {
				transaction.remove(resultFragment);
				transaction.commit();
			}
			showOriginal();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && showingOriginal) {
				finish();
			} else if (keyCode == KeyEvent.KEYCODE_BACK && fromNotification) {
				removeFragments();
				finish();
				return result;
			}
			// Keys other than back, and back on the start screen, still reach the default
			// handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void createHandler() {
		// A Handler built without a Looper binds to the calling thread, which is the main thread
		// from onCreate. Codes: 0 starts the category load, 1 builds the list, 2 carries a
		// recognized phrase, 4097 carries a selected text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2: {
						String searchText = (String) msg.obj;
						if (!TextUtils.isEmpty(searchText)) {
							// Setting text fires the TextWatcher, so a recognized phrase also
							// requests suggestions; the cursor is moved to the end.
							searchInput.setText(searchText);
							searchInput.setSelection(searchText.length());
						}
						break;
					}
					case 0: {
						loadCategories();
						break;
					}
					case 1: {
						buildCategories();
						break;
					}
					// This handler is passed to SearchInputAdapter in createPopup; code 4097
					// carries the text under selectContent in the message data.
					case 4097: {
						Bundle bundle = new Bundle();
						String str = msg.getData().getString("selectContent");
						searchInput.setText(str);
						searchInput.setSelection(str.length());
						break;
					}
				}
			}
		};
	}

	/**
	 * create a popup list for suggested words
	 */
	private void createPopup() {
		// The popup is built without focus (last constructor argument false), so the input keeps
		// focus and the keyboard while suggestions are shown.
		View popupContent = LayoutInflater.from(appContext).inflate(R.layout.search_input_content, null);
		suggestList = (ListView) popupContent.findViewById(R.id.lv_search_input);
		suggestAdapter = new SearchInputAdapter(appContext, handler, suggestions);
		suggestList.setAdapter(suggestAdapter);
		suggestPopup = new PopupWindow(popupContent, searchInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		suggestPopup.setOutsideTouchable(true);
	}

	public void showPopup() {
		// Anchors the popup under the input, shifted up by one pixel.
		suggestPopup.showAsDropDown(searchInput, 0, -1);
	}

	private void hidePopup() {
		suggestPopup.dismiss();
		suggestEnabled = true;
	}
	
	/**
	 * text watcher on the search input for showing the suggested words popup list and toggling the voice and clear buttons
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String inputContent = s.toString();
			// Non-empty text asks for suggestions unless suggestEnabled was turned off, in which
			// case the popup is hidden.
			if (inputContent.length() > 0) {
				if (!suggestEnabled) {
					hidePopup();
				} else {
					requestSuggestions(inputContent);
				}
			} else if (inputContent.length() == 0) {
				// Empty text hides the clear button and the popup.
				clearButton.setVisibility(View.GONE);
				hidePopup();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() == 0) {
				hasInputText = false;
				voiceButton.setImageResource(R.drawable.btn_mic_bg);
			} else {
				hasInputText = true;
				// Clearing the mic image is what marks the voice button as a search button while
				// text exists.
				voiceButton.setImageDrawable(null);
				clearButton.setVisibility(View.VISIBLE);
			}

		}
	};
	
	/**
	 * request suggested keywords for the typed text
	 * @param key the words typed by the user. 
	 */
	private void requestSuggestions(String key) {
		// Each change starts its own SuggestTask, with 5 passed to getSuggestions as the length
		// argument along with the current productId. Responses replace the shared list in the
		// order they finish.
		Bundle bundle =new Bundle();
		bundle.putString("search_word", key);
		bundle.putInt("search_word_length", 5);
		new SuggestTask().execute(bundle);
	}
	
	/**
	 * Fetches suggestions in doInBackground and, on the main thread, fills the shared list and
	 * shows or hides the popup.
	 */
	private class SuggestTask extends AsyncTask<Bundle, Void, Bundle> {
		public final String logTag = SuggestTask.class.getSimpleName();

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return fetchSuggestions(params);
		}
		
		@Override
		protected void onPostExecute(Bundle bundle) {
			// Skips display once onDestroy has cleared the popup.
			if (suggestPopup != null) {
				showSuggestions(bundle);
			}
		}
		
		/**
		 * Runs off the main thread and reuses the request bundle as the result. On success it adds
		 * search_keywords, which stays empty unless the response parsed with code 0 and a non-null
		 * info list; on ApiException it adds statusCode and msg instead.
		 */
		protected Bundle fetchSuggestions(Bundle... params) {
			Bundle bundle = params[0];
			if (null != bundle) {
				String key = bundle.getString("search_word");
				int length = bundle.getInt("search_word_length");
				ApiClient client = new ApiClient(appContext);
				try {
					String data = client.getSuggestions(appContext, productId, length, key);
					Logger.verbose(logTag, data);
					Gson gson = new Gson();
					SearchWord sw = gson.fromJson(data, SearchWord.class);
					ArrayList<String> keywords = new ArrayList<String>();
					if (null != sw && 0 == sw.getCode() && null != sw.getInfo()) {
						List<SearchInfo> infos = sw.getInfo();
						for (SearchInfo info : infos) {
							keywords.add(info.getWord());
						}
					}
					
					bundle.putStringArrayList("search_keywords", keywords);
				} catch (ApiException e) {
					e.printStackTrace();
					bundle.putInt("statusCode", e.getCode());
					bundle.putString("msg", e.getMessage());
				}
			}
			return bundle;
		}
		
		protected void showSuggestions(Bundle bundle) {
			super.onPostExecute(bundle);
			List<String> words = new ArrayList<String>();
			words = bundle.getStringArrayList("search_keywords");
			// A missing or empty keyword list hides the popup, so failures and no-match responses
			// lead to the same result.
			if (null != words && 0 != words.size()) {
				if (!suggestions.isEmpty()) suggestions.clear();
				suggestions.addAll(words);
				suggestAdapter.notifyDataSetChanged();
				showPopup();
			} else {
				hidePopup();
			}
		}
	}

	/**
	 * Built anew on each category tap. It lays the categories out as rows of buttons, flips the
	 * arrow, and applies the pick to productId and any shown results.
	 */
	private class CategoryPopupWindow extends BasePopupWindow implements View.OnClickListener {

		private int screenWidth;

		/**父布局
		 * @param parentView
		 */
		public CategoryPopupWindow(View parentView) {
			super(parentView);
			Logger.info(TAG, "SubMenuPopupWindow --> Constructor");
		}

		
		
		/* (non-Javadoc)
		 * @see com.zalvafen.view.BasePopupWindow#onCreate()
		 */
		@Override
		protected void onCreate() {
			Logger.info(TAG, "SubMenuPopupWindow --> onCreate");
			//1.获取屏幕的宽
			screenWidth = AppUtils2.getScreenWidth(anchorView.getContext());
			//2.加载布局
			View contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.popup_sub_menu, null);
			// The inflated root itself is the container; its own children are removed and replaced
			// by generated rows.
			ViewGroup popupSubMenuLayout = (ViewGroup) contentView;
			//3.清空布局中的所有内容
			popupSubMenuLayout.removeAllViews();
			//4.定义Linear的布局参数
			LinearLayout.LayoutParams params_hori = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			//5.定义Button的布局参数
			LinearLayout.LayoutParams param_btn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each button gets a left margin of one ninetieth of the screen width, 12 px on a 1080
			// px screen.
			param_btn.setMargins(screenWidth / 90, 0, 0, 0);
			Logger.info(TAG, "ScreenWidth = " + screenWidth);
			//6.代表着第几行
			int line = 0;
			//7.加载一行的数据结构--细分类截取
			for (int i = 0, size = categories.size(); i < size; i++) {
				//8.获取父布局水平Layout的个数
				int childCount = popupSubMenuLayout.getChildCount();
				//9.当前行的布局
				LinearLayout layout_temp = null;
				//10.创建Button动态按钮
				Button button = new Button(anchorView.getContext());
				//11.给按钮设置名字
				button.setText(categories.get(i).getProductName());
				//12.设置按钮的字体颜色
				button.setTextColor(anchorView.getContext().getResources().getColor(R.color.black));
				//13.设置按钮的背景色
				button.setBackgroundResource(R.drawable.btn_seach_category_bg);
				//14.设置按钮文字居中
				button.setGravity(Gravity.CENTER);
				//15.设置按钮的字体大小
				button.setTextSize(12.5f);
				//16.设置按钮的颜色
				button.setTextColor(Color.WHITE);
				//17.给按钮设置标记
				button.setTag(i);
				//18.测量一个组件的大小
				button.measure(0, 0);
				//19.是否需要换行呢?
				boolean addALine = false;
				//20.给button设置点击的监听器
				button.setOnClickListener(this);
				//21.获取按钮宽
				int btnWidth = button.getMeasuredWidth();
				//22.当刚开始的时候:childCount=0,popupSubMenuLayout.getChildAt(childCount - 1) = popupSubMenuLayout.getChildAt(-1)肯定是有问题
				if (childCount > 0 && popupSubMenuLayout.getChildAt(line-1) instanceof LinearLayout) {
					//23.取最后一行的布局
					layout_temp = (LinearLayout) popupSubMenuLayout.getChildAt(line - 1);
					//24.测量出这行宽度
					int lineTextWidth = measureLineWidth(layout_temp);
					Logger.verbose(TAG, "btnWidth = " + btnWidth+"; Text = "+button.getText().toString());
					Logger.verbose(TAG, "ScreenWidth - linetextwidth = " + (screenWidth - lineTextWidth));
					// Only the latest row, at line - 1, is checked. measureLineWidth counts each
					// button at 2.2 times its width, so on a 1080 px screen with 150 px buttons,
					// two give 660 and leave 420 for a third. Three give 990 and leave 90, so a
					// fourth opens a new row.
					if (btnWidth > screenWidth - lineTextWidth) {
						//25.当前这行已经不能容纳一个Button,那么我们需要创建一个新的一行,同时通知addALine
						addALine = true;
						//26.因为我们重新设置了line_tmp
						layout_temp = null;
					}
				}
				//27.打印出
				Logger.verbose(TAG, "addLine = " + addALine);

				//28.判断是否需要新增一行;情况有可能是第一次加载,那么这时候childCount肯定是0.
				if (childCount <= 0 || addALine) {
					// New rows start centered. line counts the rows added, which lets
					// getChildAt(line - 1) above find the newest.
					layout_temp = new LinearLayout(anchorView.getContext());
					layout_temp.setOrientation(LinearLayout.HORIZONTAL);
					layout_temp.setGravity(Gravity.CENTER);
					layout_temp.setBackgroundResource(R.drawable.search_sub_category);
					layout_temp.setPadding(0, 5, 0, 5);
					//29.将我们新生成的布局添加进父类布局
					popupSubMenuLayout.addView(layout_temp, params_hori);
					line += 1;
				}

				//30.可以放下,放到这一行去
				layout_temp.addView(button, param_btn);
			}

			// Rows whose estimated width is under 19/20 of the screen switch to left alignment
			// with a left padding of screenWidth / 45. The limit is (screenWidth / 20) * 19 with
			// integer division, 1026 for 1080 px, and the padding is 24 px.
			for (int i = 0; i < line; i++) {
				if (popupSubMenuLayout.getChildAt(i) instanceof LinearLayout) {
					LinearLayout layout_temp = (LinearLayout) popupSubMenuLayout.getChildAt(i);
					if (measureLineWidth(layout_temp) < screenWidth / 20 * 19) {
						layout_temp.setPadding(screenWidth / 45, 5, 0, 5);
						layout_temp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}
				}
			}

			setContentView(contentView);
		}

		@Override
		protected void onShow() {
			// Flips the arrow up when shown; the dismiss listener set in onClick flips it back
			// down.
			setArrowUp();
			super.onShow();
		}

		@Override
		public void onClick(View view) {
			// The tag set while building holds the category index. An empty product id becomes
			// "0", so the all-categories entry always sends "0".
			if (view instanceof Button) {
				int selectedIndex = Integer.parseInt(((Button) view).getTag()
						.toString());
				String productName=categories.get(selectedIndex).getProductName();
				productId = categories.get(selectedIndex).getProductId();

				if (TextUtils.isEmpty(productId)) {
					productId = "0";
				}
				categoryText.setText(productName);
				Logger.info(TAG, "--> productID" + productId);
				// If results are showing, the last searched text runs again under the new
				// category, starting from page 1.
				if (showingResult) {
					Bundle bundle = new Bundle();
					bundle.putInt("pno", 1);
					bundle.putInt("psize", 20);
					bundle.putString("keyword", searchText);
					if (!TextUtils.isEmpty(productId))
						bundle.putString("productId", productId);
					showResult(bundle);
				}
			}
			dismiss();
		}

		/**
		 * Uses the widths from the measure(0, 0) call each button got before it was added, since
		 * the popup is not laid out yet. Counting stops at the first child that is not a Button.
		 */
		private int measureLineWidth(ViewGroup layout_sub) {
			int lineWidth = 0;
			int lineCount = layout_sub.getChildCount();
			for (int i = 0; i < lineCount; i++) {
				if (layout_sub.getChildAt(i) instanceof Button) {
					Button button_temp = (Button) layout_sub.getChildAt(i);
					int width_temp = button_temp.getMeasuredWidth();
					lineWidth += (int) (width_temp * 2.2);
				} else {
					break;
				}
			}
			Logger.verbose(TAG, "Line Measure Widths = " + lineWidth);
			return lineWidth;
		}
	}

}
