/*
 * Shows the user's past feedback and lets them submit new text. onCreate loads page 1 with 10
 * items through LoadFeedbackTask, which fills the shared feedbackList off the UI thread and
 * renders it in onPostExecute. SubmitFeedbackTask posts the text and, on success, clears the input
 * and starts a fresh load. Both tasks signal failure by putting statusCode and msg into their
 * result bundle, and an empty bundle means success.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.beans.FeedbackBean;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 用户反馈界面
 */
public class FeedbackActivity extends BaseActivity {
	private Context context;
	// 返回按钮
	private TextView backButton;
	// 标题
	private TextView titleView;
	// 提交反馈按钮
	private Button commitButton;
	// 无数据显示布局
	private TextView emptyView;
	// 反馈列表
	private List<FeedbackBean> feedbackList;
	private LinearLayout contentLayout;
	// 反馈输入框
	private EditText feedbackInput;
	
	
	@Override
	public void setBaseValues() {
		TAG = FeedbackActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		context = this;
		// 初始化控件
		initViews();
		// 设置监听事件
		setListeners();
		// 载入反馈记录（第1页，每页10条）
		new LoadFeedbackTask(context).execute(1, 10);
	}

	/**  初始化UI控件 */
	private void initViews() {
		context = this;
		
		backButton = (TextView) this.findViewById(R.id.title_back_btn);
		titleView = (TextView) this.findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_feedback));
		commitButton = (Button) this.findViewById(R.id.btn_commit_feedback);
		contentLayout = (LinearLayout) findViewById(R.id.feedback_content_layout);
		feedbackInput = (EditText) findViewById(R.id.et_commit_feedback);
		emptyView = (TextView) findViewById(R.id.feedback_nodata);				
	}
	
	/** 设置监听事件 */
	private void setListeners() {
		// 返回按钮
		backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils2.hideSoftKeyboard(v);
						finish();
					}
				}
			);
		
		// 提交按钮
		commitButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only empty or whitespace-only text is rejected; the untrimmed text is
						// what gets submitted.
						String feedbackStr = feedbackInput.getText().toString();
						// 判断反馈内容是否有效
						if ( TextUtils.isEmpty(feedbackStr.trim())) {
							new MessageDialog(context).showToast("请您输入反馈建议！", Toast.LENGTH_SHORT);
						} else {
							// 提交反馈
							new SubmitFeedbackTask(context).execute(feedbackStr);
						}
					}
			}
		);
	}
	
	/** 加载反馈记录异步任务 */
	class LoadFeedbackTask extends AsyncTask<Integer, Integer, Bundle> {

		private Context context;
		private LoadingDialog loadingDialog;
		
		public LoadFeedbackTask( Context ctx ) {
			this.context = ctx;
			this.loadingDialog = LoadingDialog.show(ctx, ctx.getString(R.string.loading_data));
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Bundle doInBackground( Integer... params ) {
			return loadFeedback( params );
		}

		/**
		 * params[0] is the page number and params[1] the page size. The parsed list is assigned to
		 * the activity's field here, on the worker thread, and showFeedbackList reads it later on
		 * the UI thread. Only ApiException is turned into statusCode and msg, because parsing
		 * errors are absorbed inside parseFeedbackList.
		 */
		protected Bundle loadFeedback(Integer... params) {
			Bundle bundle = new Bundle();
			try {
				ApiClient client = new ApiClient(this.context);
				// 从网络加载反馈列表
				String jsonStr = client.getFeedbackList(this.context, params[0], params[1]);
				// 将网络返回字符串转为反馈列表
				feedbackList = parseFeedbackList(jsonStr );
			} catch (ApiException e) {
				bundle.putString("msg", e.getMessage());
				bundle.putInt("statusCode", e.getCode());
				e.printStackTrace();
			}
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			handleLoadResult(result);
		}

		/**
		 * Failure is decided by whether statusCode is present, not by its value; a successful load
		 * leaves the bundle empty.
		 */
		protected void handleLoadResult(Bundle result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (result.containsKey("statusCode")) {
				new MessageDialog(context).showToast(result.getString("msg"), Toast.LENGTH_SHORT);
			} else {
				// 显示反馈列表
				showFeedbackList();
			}
		}
		
	}
	
	/** 提交反馈异步任务 */
	class SubmitFeedbackTask extends AsyncTask<String, Integer, Bundle> {

		private Context context;
		private LoadingDialog loadingDialog;
		
		public SubmitFeedbackTask( Context ctx ) {
			this.context = ctx;
			this.loadingDialog = LoadingDialog.show(ctx, ctx.getString(R.string.loading_data));
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Bundle doInBackground( String... params ) {
			return submitFeedback( params );
		}

		/**
		 * Any ApiException from the request or from parseResult ends up in the bundle as
		 * statusCode and msg.
		 */
		protected Bundle submitFeedback(String... params) {
			Bundle bundle = new Bundle();
			try {
				ApiClient client = new ApiClient(this.context);
				// 提交反馈
				String jsonStr = client.submitFeedback(this.context, params[0]);
				JsonParser.getInstance().parseResult(jsonStr);
			} catch (ApiException e) {
				bundle.putString("msg", e.getMessage());
				bundle.putInt("statusCode", e.getCode());
				e.printStackTrace();
			}
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			handleSubmitResult(result);
		}

		protected void handleSubmitResult(Bundle result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (result.containsKey("statusCode")) {
				new MessageDialog(context).showToast(result.getString("msg"), Toast.LENGTH_SHORT);
			} else {
				// 提交成功，弹出提示
				new MessageDialog(context).showToast(context.getString(R.string.comit_feedback_success), Toast.LENGTH_SHORT);
				// The field is cleared only after a confirmed submit, and the first page is then
				// reloaded so the new entry appears.
				feedbackInput.setText(null);
				// 提交成功，刷新反馈记录
				new LoadFeedbackTask(context).execute(1, 10);
			}
		}
	}
	
	/** 显示反馈列表 */
	private void showFeedbackList() {
		// Rows are rebuilt from scratch only when there is data. With a null or empty list the old
		// rows stay in the layout, but the layout is hidden and emptyView is shown.
		if ( feedbackList != null && feedbackList.size() >0 ) {
			contentLayout.removeAllViews();
			for (int i = 0; i < feedbackList.size(); i++) {
				View itemView = View.inflate(this,
						R.layout.feedback_listview_item, null);
				TextView time = (TextView) itemView
						.findViewById(R.id.tv_feedback_lv_time);
				TextView content = (TextView) itemView
						.findViewById(R.id.tv_feedback_lv_content);
				time.setText(feedbackList.get(i).getReply_date());
				content.setText(feedbackList.get(i).getUser_reply_message());
				contentLayout.addView(itemView);
			}
		}
		// 判断是否有数据
		if ( feedbackList == null || (feedbackList != null && feedbackList.size() == 0)) {
			emptyView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);				
		}
	}

	/** 将json转为FeedbackBean对象的List集合 */
	private List<FeedbackBean> parseFeedbackList( String json ) {
		FeedbackBean tmpFeedback;
		JSONObject jsonObj = null;
		String time ;
		String message;
		// Each element of list_arr is read for user_reply_message and reply_date, and the date is
		// passed through AppUtils2.formatDate. A JSON or date error stops the loop but keeps the
		// beans already added, so a bad third entry yields a list of two. Malformed top-level JSON
		// yields an empty list.
		List<FeedbackBean> tmpFeedbacks = new ArrayList<FeedbackBean>();
		// 解析json
		try {
			jsonObj = new JSONObject(json);
			JSONArray jsonArray = jsonObj.getJSONArray("list_arr");
			for (int k = 0; k < jsonArray.length(); k++) {
				Object obj = jsonArray.opt(k);
				JSONObject tmpObj = (JSONObject) obj;
				message = tmpObj.getString("user_reply_message");
				time = tmpObj.getString("reply_date");
				tmpFeedback = new FeedbackBean(AppUtils2.formatDate(time), message);
				tmpFeedbacks.add(tmpFeedback);
			}
		} catch (JSONException | ParseException e) {
			e.printStackTrace();
		}
		return tmpFeedbacks;
	}
	
}
