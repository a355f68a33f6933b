/*
 * Sends a password-reset email for the entered address, then blocks re-sending for a 60-second
 * countdown. A valid address starts ResetPasswordTask, whose result either finishes the activity
 * or shows the countdown depending on isTimerDone. CountdownTask fires on a java.util.Timer thread
 * but does all its work on the UI thread. The timer, task and second fields are shared between it,
 * the result handler and onDestroy.
 */
package com.zalvafen.tyikan;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordByEmailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleBtn;
	private TextView gobackBtn;

	private Button sendEmailBtn; // 发送邮件按钮
	private EditText emailAddr;
	private TextView countdown;
	private RelativeLayout countdownLayout;

	// 计时器
	private Timer timer;
	// 计时任务
	private CountdownTask task;
	// 每次重新发送，计时从一分钟开始
	private int second;
	private Context ctx;

	// 是否开始发送定计时任务
	private boolean isTimerDone = false;

	@Override
	protected void setBaseValues() {
		TAG = "FindPasswordByEmailActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_by_email_activity);
		ctx = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing task stops further ticks, and makes any tick already
		// queued on the UI thread return early.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		task = null;
		super.onDestroy();
	}

	private void initViews() {
		countdown = (TextView) findViewById(R.id.second_send_time);
		emailAddr = (EditText) findViewById(R.id.email_address);
		countdownLayout = (RelativeLayout) findViewById(R.id.second_send_time_llyt);
		sendEmailBtn = (Button) this.findViewById(R.id.btn_send_email);
		titleBtn = (TextView) findViewById(R.id.ty_title_tv);
		gobackBtn = (TextView) this.findViewById(R.id.title_back_btn);
		titleBtn.setText(R.string.find_by_email);
		sendEmailBtn.setOnClickListener(this);
		gobackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			this.finish();
			break;
		case R.id.btn_send_email:
			String email = emailAddr.getText().toString().trim();
			if (AppUtils2.isValidEmail(email)) {
				sendEmailBtn.setClickable(true);
				Bundle bundle = new Bundle();
				bundle.putString("uname", email);
				// Set before the request so that a successful result shows the countdown rather
				// than finishing.
				isTimerDone = true;
				new ResetPasswordTask().execute(bundle);
			} else {
				if (email.length() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.email_not_empty, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.email_not_true_form, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
	}

	class ResetPasswordTask extends AsyncTask<Bundle, Integer, Bundle> {

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return requestPasswordReset(params);
		}

		@Override
		protected void onPostExecute(Bundle result) {
			handleResetResult(result);
		}

		/**
		 * onClick puts only uname, so upass and code are read as null here. The same bundle is
		 * returned with the server's code and msg added, which keeps uname for the success toast;
		 * a code of 0 means success.
		 */
		protected Bundle requestPasswordReset(Bundle... params) {
			Bundle bundle = params[0];
			if (bundle != null) {
				try {
					// 执行网络请求并获得服务器返回字符串
					String jsonStr = new ApiClient(ctx).resetPassword(ctx,
							bundle.getString("uname"),
					bundle.getString("upass"), bundle.getString("code"));
					Logger.debug(TAG, "Reset password result json is : " + jsonStr);
					Map<String, String> map = JsonParser.getInstance()
							.parseResult(jsonStr);

					bundle.putInt("code", Integer.valueOf(map.get("code")));
					bundle.putString("msg", map.get("msg"));
				} catch (ApiException e) {
					bundle.putInt("code", e.getCode());
					bundle.putString("msg", e.getMessage());
				}
			}
			return bundle;
		}

		protected void handleResetResult(Bundle result) {
			super.onPostExecute(result);
			if (result.getInt("code") == 0) {
				if (!isTimerDone) {
					Toast.makeText(getApplicationContext(),
							R.string.send_email_succeed, Toast.LENGTH_SHORT)
							.show();
					((Activity) ctx).finish();
				} else {
					countdownLayout.setVisibility(View.VISIBLE);
					// A new countdown starts only when none is running. The first tick comes after
					// one second and then every second.
					if (null == timer) {
						timer = new Timer();
						second = 60;
						task = new CountdownTask();
						timer.schedule(task, 1000, 1000);

						sendEmailBtn.setClickable(false);
						sendEmailBtn.setBackgroundResource(R.drawable.btn_not_selected);
						sendEmailBtn.setTextColor(ctx.getResources().getColor(R.color.user_block_divider));
					}
					// Every xxx in the message is replaced with the email address.
					String text = ctx.getString(R.string.send_email_succeed).replaceAll("xxx",result.getString("uname"));
					Toast.makeText(getApplicationContext(), text,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A code of 926 shows no toast; every other non-zero code shows the user-not-exist
				// message.
				if (926 != result.getInt("code")) {
					Toast.makeText(getApplicationContext(),
							R.string.user_not_exist, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// Ticks from a task that has since been cancelled or replaced are ignored.
					if (task != CountdownTask.this) {
						return;
					}
					// Starting from 60, the label shows 60 down to 0 over 61 ticks. On the next
					// tick second is -1, so the label is restored, the timer is stopped and the
					// button is enabled again.
					if (second >= 0) {
						countdown.setEnabled(false);
						countdown.setText(AppUtils2.toColoredText(second + " ", "red",
								"12"));
					} else {
						countdown.setEnabled(true);
						countdown.setText(AppUtils2.toColoredText("60 ", "red", "12"));
						task.cancel();
						task = null;
						timer.cancel();
						timer = null;
						countdownLayout.setVisibility(View.INVISIBLE);
						sendEmailBtn.setClickable(true);
						sendEmailBtn
								.setTextColor(ctx.getResources().getColor(R.color.white));
						sendEmailBtn
								.setBackgroundResource(R.drawable.loginutton);
					}
					// Decremented on the UI thread, after the UI update.
					second--;
				}
			});
		}
	};
}
