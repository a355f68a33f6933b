/*
 * Shows a paged comment list for a live item found in a RecommendArea and lets the user post
 * comments and replies. On view creation, parseLiveInfo takes the content id from type-2 entries,
 * initView wires the list, header and buttons, and loadComments starts a background
 * CommentLoadTask. That task merges its page into the shared comments list, then sends handler
 * message 3, which runs refreshList to bind or refresh the adapter and add a placeholder row when
 * the list is empty. The host must supply the RecommendArea, the input layout, the send button and
 * the edit text through the setters before the view is created. CommentSubmitTask posts a comment,
 * and its result is inserted at the top of the list or just after the comment being replied to.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.CommentInfo;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.beans.LiveInteractTab;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.adapter.CommentAdapter;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreacodeCommentFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * refreshList compares these; with the values as declared, STATE_READY == 1 holds, so
	 * refreshList always runs its body.
	 */
	public static int STATE_READY =1;
	public static int STATE_FAILED =-2;
	
	/**
	 * Names the three input views a host supplies; this class receives them through the setters
	 * below.
	 */
	public interface CommentViews {
		LinearLayout getInputLayout();

		Button getSendButton();

		EditText getInputEdit();
	}

	private RecommendArea recommendArea;

	private EditText inputEdit;
	private LinearLayout inputLayout;
	private Button sendButton;

	private MyListView listView;
	private TextView titleName;
	private TextView moreButton;
	private TextView moreDataView;
	private ProgressBar loadingBar;
	private TextView headerInput;
	private View headerView;
	/**
	 * Bundle used for the next send; a parentId key in it sends the text as a reply instead of a
	 * new comment.
	 */
	public Bundle pendingParams = new Bundle();
	private LiveInteractTab liveTab = new LiveInteractTab();
	/**
	 * Stays null until parseLiveInfo finds a type-2 entry; while it is empty, loadComments sends
	 * no request.
	 */
	private String contentId;

	/**
	 * Stays -1 until a load succeeds, so checkLoadEnd treats the list as complete and "more" shows
	 * load_completed.
	 */
	private int total = -1;
	/**
	 * One-based page number: "more" advances it, refresh resets it to 1, and an empty or failed
	 * load steps it back.
	 */
	private int page = 1;
	private int refreshFlag = 0;

	/**
	 * Loads and inserts change this list in place, and then the adapter is notified.
	 */
	public List<CommentNew> comments = new ArrayList<CommentNew>();
	private CommentAdapter adapter;

	public void setInputLayout(LinearLayout inputLayout) {
		this.inputLayout = inputLayout;
	}

	public void setSendButton(Button sendButton) {
		this.sendButton = sendButton;
	}

	public void setInputEdit(EditText inputEdit) {
		this.inputEdit = inputEdit;
	}

	public void setRecommendArea(RecommendArea recommendArea) {
		this.recommendArea = recommendArea;
	}

	/**
	 * Creates and attaches the adapter on the first call only; later calls return it and ignore
	 * the argument. Requires listView from initView.
	 */
	public CommentAdapter getAdapter(LiveInteractTab liveTab) {
		if (adapter == null) {
			adapter = new CommentAdapter(liveTab, getActivity(), comments,
					clickListener);
			listView.setAdapter(adapter);
		}
		return adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the XML root's layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_new_comment, null,
				false);

		headerView = inflater.inflate(R.layout.comment_new_edittext, null);
		headerInput = (TextView) headerView
				.findViewById(R.id.header_comment_input_et);

		// Must run before initView, which reads liveTab's name, and before loadComments, which
		// needs contentId; recommendArea must be non-null here.
		parseLiveInfo();

		initView(view);
		loadComments();
		return view;

	}

	private void loadComments() {
		if (!TextUtils.isEmpty(contentId)) {
			new CommentLoadTask().execute(contentId);
		}

	}

	/**
	 * Scans every entry; if several have type 2, the last one wins.
	 */
	public void parseLiveInfo() {
		if (recommendArea.getData() == null
				|| recommendArea.getData().size() == 0) {
			return;
		}
		for (int i = 0; i < recommendArea.getData().size(); i++) {
			if (recommendArea.getData().get(i).getType() == 2) {

				contentId = recommendArea.getData().get(i).getContent();
				liveTab.setId(recommendArea.getData().get(i).getContent());
				liveTab.setLiveId(recommendArea.getData().get(i).getContent());
				liveTab.setLiveTitle(recommendArea.getData().get(i)
						.getActivityname());
				liveTab.setName(recommendArea.getData().get(i).getName());

			}
		}
	}
	/**
	 * Runs on the handler's thread after each load.
	 */
	private void refreshList() {

		if(STATE_READY ==1||STATE_READY==STATE_FAILED){
			if(1==refreshFlag){
				refreshFlag=0;
			}
			// On the first load the adapter is created here, but only while the fragment is
			// attached to an activity.
			if (adapter == null) {
				if(getActivity()!=null){
					adapter = new CommentAdapter(liveTab, getActivity(), comments,
							clickListener);
					listView.setAdapter(adapter);
				}
			} else {
				adapter.notifyDataSetChanged();
				// After the data changes, the list is scrolled to its last visible position.
				listView.setSelection(listView.getLastVisiblePosition());
			}
			// Re-enables the refresh button that onClick disabled.
			moreButton.setEnabled(true);
			if (comments == null || comments.size() == 0) {
				// 无评论时插入一条占位数据
				CommentNew commentNew = new CommentNew();
				// insertComment looks for this same -99009 level to drop the placeholder once a
				// real comment arrives.
				commentNew.setLevel(-99009);
				comments.add(commentNew);

				if (adapter == null) {
					if(getActivity()!=null){
						adapter = new CommentAdapter(liveTab, getActivity(), comments,
								clickListener);
						listView.setAdapter(adapter);
					}
				}
			}
			// Runs after any placeholder is added, so comments holds at least one row here.
			checkLoadEnd();
		}
	}

	/**
	 * With total 15 and 15 comments loaded, for example, the loading bar hides and the "more" view
	 * shows; the completion toast appears only when more than 20 comments are held.
	 */
	public void checkLoadEnd() {
		if (total <= comments.size() || comments == null
				|| comments.size() == 0) {
			if (comments.size() > 20) {
				new MessageDialog(getActivity()).showToast("数据全部加载完毕",
						0);
			}
			loadingBar.setVisibility(View.GONE);
			moreDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * sendButton, inputLayout and inputEdit must already be set, and headerInput inflated in
	 * onCreateView.
	 */
	private void initView(View view) {
		listView = (MyListView) view.findViewById(R.id.list_comment);
		
		view.findViewById(R.id.fragment_recommend_custom_title_layout).setVisibility(View.VISIBLE);
		
		titleName = (TextView) view
				.findViewById(R.id.fragment_recommend_custom_title_name);
		moreButton = (TextView) view
				.findViewById(R.id.fragment_recommend_custom_title_more);
		// The title becomes visible only when a name exists, though its text is set either way.
		if (liveTab.getName() != null) {

			titleName.setVisibility(View.VISIBLE);
		}
		titleName.setText(liveTab.getName());
		moreButton.setVisibility(View.VISIBLE);
		// The header's "more" button serves as the refresh button.
		moreButton.setText(getActivity().getResources().getString(
				R.string.refresh));
		moreButton.setOnClickListener(this);

		moreDataView = (TextView) view.findViewById(R.id.comment_more_data);
		loadingBar = (ProgressBar) view.findViewById(R.id.pro_comment_loading);
		moreDataView.setOnClickListener(this);
		// A touch opens the input for a new top-level comment: removing parentId makes the next
		// send a fresh comment. Returning false lets the touch continue to the view.
		headerInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				AppUtils2.showWithAnimation(inputLayout);
				inputLayout.setVisibility(View.VISIBLE);
				inputEdit.requestFocus();
				inputEdit.setText("");
				if (pendingParams.containsKey("parentId")) {
					pendingParams.remove("parentId");
				}
				return false;
			}
		});
		// The header is added before refreshList or getAdapter sets an adapter, as older ListView
		// versions require.
		listView.addHeaderView(headerView);
		sendButton.setOnClickListener(this);
	}

	/**
	 * 登录后发言
	 */
	TypeClickListener clickListener = new TypeClickListener() {

		@Override
		public void onClickType(Bundle params) {
			if (AppUtils2.checkLogin(getActivity())) {
				inputLayout.setVisibility(View.VISIBLE);
				AppUtils2.showWithAnimation(inputLayout);
				inputEdit.requestFocus();
				inputEdit.setText("");
				params.putInt("commentType", 1);
				pendingParams = params;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_sender_btn:
			// Text is trimmed, so whitespace-only input counts as empty.
			String s = inputEdit.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard before the text is checked.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			if (s == null || s.length() == 0) {
				headerInput.requestFocus();
				new MessageDialog(getActivity()).showToast(getActivity().getString(
						R.string.commentnull), 1);
				return;
			} else {
				// Reply path: pendingParams plus the text is sent as is.
				if (pendingParams != null
						&& pendingParams.containsKey("parentId")) {
					CommentSubmitTask task = new CommentSubmitTask();
					pendingParams.putString("comment", s);
					task.execute(pendingParams);

					return;
				} else {
					// New top-level comment built from liveTab, with its id used as both rid and
					// liveid; when the user is not logged in, nothing is sent.
					if(AppUtils2.checkLogin(getActivity())){
					Bundle params = new Bundle();
					params.putString("rid", liveTab.getId());
					params.putString("liveid", liveTab.getId());
					params.putString("title", liveTab.getLiveTitle());
					params.putInt("commentType", 1);
					params.putString("comment", s);
					CommentSubmitTask task = new CommentSubmitTask();
					task.execute(params);
					return;
				}
				}

			}
			break;
		case R.id.fragment_recommend_custom_title_more:
			// A reset to page 1 makes onCommentsLoaded replace the list instead of appending to
			// it.
			page = 1;
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(R.string.refresh)
							+ "...", Toast.LENGTH_LONG).show();
			// Stays disabled until refreshList re-enables it.
			moreButton.setEnabled(false);
			loadComments();
			break;
		case R.id.comment_more_data:
			Toast.makeText(
					getActivity(),
					getActivity()
							.getResources()
							.getString(R.string.pull_to_refresh_refreshing_label),
					Toast.LENGTH_LONG).show();

			// The page is advanced before loading. A failed or empty load steps it back.
			if (total > comments.size()) {
				page++;
				moreDataView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				loadComments();
			} else {
				new MessageDialog(getActivity())
						.showToast(getActivity().getResources().getString(
								R.string.load_completed),
								0);

			}

			break;
		}
	}

	public class CommentSubmitTask extends AsyncTask<Bundle, Void, Bundle> {

		@Override
		protected Bundle doInBackground(Bundle... params) {
			// Runs on a background thread and makes the network call.
			return submitComment(params);
		}

		@Override
		protected void onPostExecute(Bundle result) {
			// Runs on the UI thread with the Bundle built by submitComment.
			onCommentSubmitted(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Keys missing from the Bundle come back as null, and commentType as 0.
		 */
		protected Bundle submitComment(Bundle... params) {
			if (params == null || params.length < 1) {
				return null;
			}

			Bundle paramBundle = params[0];

			String productId = paramBundle.getString("productId");
			String rid = paramBundle.getString("rid");
			String comment = paramBundle.getString("comment");
			String title = paramBundle.getString("title");
			int commentType = paramBundle.getInt("commentType");
			String parentId = paramBundle.getString("parentId");
			String apiResult = null;
			Bundle result = new Bundle();
			try {
				ApiClient client = new ApiClient(getActivity());
				apiResult = client.postComment(getActivity(), productId, rid, comment, title, commentType,
						parentId);
				// A missing code or msg throws JSONException, which leaves "error" set and code
				// unset, so it reads as 0 later.
				JSONObject jsonObject = new JSONObject(apiResult);

				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				result.putInt("code", code);
				result.putString("msg", msg);
				// The new comment is parsed only on code 0 with a non-null info field.
				if (code == 0) {
					if (!jsonObject.isNull("info")) {
						String objStr = jsonObject.getString("info");
						CommentNew ret = new Gson().fromJson(objStr,
								CommentNew.class);
						result.putParcelable("commentNew", ret);

						// The position is copied under the same key spelling the caller used, and
						// onCommentSubmitted reads it back.
						if (paramBundle.containsKey("commentPositon")) {
							result.putInt("commentPositon",
									paramBundle.getInt("commentPositon"));
						}

					}
				}
			} catch (ApiException e) {
				result.putString("error", e.toString());
			} catch (JSONException e) {
				result.putString("error", e.toString());
			}

			return result;
		}

		/**
		 * Ignores the result once the fragment is detached from its activity.
		 */
		protected void onCommentSubmitted(Bundle result) {
			super.onPostExecute(result);

			if (result != null && getActivity() != null) {
				int code = result.getInt("code");
				// A non-zero code is shown first; the error branch runs only when code reads 0,
				// which covers failures that happened before code was stored.
				if (code != 0) {
					new MessageDialog(getActivity()).showToast("code"
							+ result.getInt("code") + ";  msg:"
							+ result.getString("msg"),
							0);
				} else if (result.containsKey("error")) {
					new MessageDialog(getActivity()).showToast("code:"
							+ result.getInt("code") + ";  msg:"
							+ result.getString("msg") + ";error:"
							+ result.getString("error"),
							0);
				} else {
					new MessageDialog(getActivity()).showToast(getActivity().getString(
							R.string.submitcommentsucess),
							0);

					CommentNew commentNew = result
							.getParcelable("commentNew");
					// A new top-level comment goes to the top of the list.
					int position = 0;

					// 回复时插入到被回复评论的下一条
					if (result.containsKey("commentPositon")) {
						// Replying to the comment at position 3, for example, inserts the reply at
						// 4.
						position = result.getInt("commentPositon") + 1;
					}

					if (commentNew != null) {
						insertComment(commentNew, position);
					}
				}

			}

		}
	}

	/**
	 * Adds a comment to the shared list, updates the end-of-list views and notifies the adapter;
	 * getAdapter creates the adapter if none exists yet.
	 */
	public void insertComment(CommentNew commentNew, int position) {
		// The position must lie between 0 and comments.size(). The "no comments" placeholder goes
		// once a real comment arrives.
		if (comments.size() == 1 && comments.get(0).getLevel() == -99009) {
			comments.clear();
			position = 0;
		}
		// A position larger than comments.size() throws IndexOutOfBoundsException.
		comments.add(position, commentNew);
		checkLoadEnd();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// When the adapter already existed, it is notified a second time here.
		getAdapter(liveTab).notifyDataSetChanged();
	}

	private class CommentLoadTask extends
			AsyncTask<String, Integer, List<CommentNew>> {

		/**
		 * Set when the request fails and reported in onCommentsLoaded; each task is a new
		 * instance, so an error does not carry over to a later load.
		 */
		private ApiException loadError;

		@Override
		protected List<CommentNew> doInBackground(String... params) {
			return loadCommentPage(params);
		}

		@Override
		protected void onPostExecute(List<CommentNew> result) {
			onCommentsLoaded(result);
		}

		protected List<CommentNew> loadCommentPage(String... contentId) {
			ApiClient client = new ApiClient(getActivity());
			String result;
			try {
				// Reads the page field as it stands when the background work runs.
				result = client.getComments(getActivity(), AreacodeCommentFragment.this.contentId,1, page, 10);
				BaseEntity<CommentInfo> entity = new Gson().fromJson(result,
						new TypeToken<BaseEntity<CommentInfo>>() {
						}.getType());
				// total is updated from the response; a null entity or list returns null, which
				// onCommentsLoaded treats as empty.
				if (entity != null && entity.getCommentList() != null) {
					total = entity.getCommentList().getTotal();
					return entity.getCommentList().getData();
				}
			} catch (ApiException e) {
				e.printStackTrace();
				loadError = e;
			}
			return null;
		}

		protected void onCommentsLoaded(List<CommentNew> result) {
			if (comments == null) {
				comments = new ArrayList<CommentNew>();
			}
			// A later page with data is appended.
			if (page > 1 && result != null && result.size() != 0) {
				comments.addAll(result);
				loadingBar.setVisibility(View.GONE);
				moreDataView.setVisibility(View.VISIBLE);
			} else if (result != null && result.size() != 0) {
				comments.clear();
				comments.addAll(result);
			} else if (result == null || result.size() == 0) {
				if (page > 1) {
					// An empty or failed load on page 3, for example, steps back to 2, so the next
					// "more" tap asks for page 3 again.
					page--;
				}
				loadingBar.setVisibility(View.GONE);
				moreDataView.setVisibility(View.VISIBLE);
			}

			if (loadError != null && getActivity() != null) {
				new MessageDialog(getActivity()).showToast("error:"
						+ loadError.toString(), 0);
			}

			// The refresh goes through the handler as message 3 instead of a direct call.
			handler.sendEmptyMessage(3);

			super.onPostExecute(result);
		}

	}

	/**
	 * Uses the looper of the thread that constructed the fragment; only message 3 does anything.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				refreshList();
				break;
			default:
				break;
			}
		}
	};
}
