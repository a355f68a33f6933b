/*
 * Drives a password-reset screen with two paths chosen by the username text. When the username
 * does not look like an email address, the user requests a verification code, enters the new
 * password twice and submits it. When it does look like one, only a single email reset button is
 * shown. The get-code click starts a SendMessageTask and a one-second Timer countdown that locks
 * the code button. Both submit buttons run ResetPasswordTask, which calls ApiClient off the UI
 * thread, turns the parsed JSON or an ApiException into a result Bundle, and then shows a toast or
 * dialog; the emailReset field, set just before the task starts, tells that last step which
 * message to show.
 */
package com.zalvafen.tyikan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.asynctasks.SendMessageTask;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept so inner classes and anonymous listeners can reach the activity as a Context and cast
	 * it back to Activity to finish it.
	 */
	private Context context;
	/**
	 * 用户名输入框
	 */
	private TextView usernameInput;
	/**
	 * 验证码输入框
	 */
	private TextView authCodeInput;
	/**
	 * 新密码输入框
	 */
	private TextView newPasswordInput;
	/**
	 * 确认密码输入框
	 */
	private TextView confirmPasswordInput;
	/**
	 * 返回按钮
	 */
	private Button backButton;
	/**
	 * 获取验证码按钮
	 */
	private Button getCodeButton;
	/**
	 * 重置密码按钮
	 */
	private Button resetButton;
	/**
	 * 是否为邮箱重置
	 */
	private boolean emailReset = false;

	/***** 邮箱密码重置按钮 ****/
	private Button emailResetButton;

	/**** 新密码确认密码布局 ****/
	private RelativeLayout easyLayout;
	private LinearLayout newPasswordLayout;
	private LinearLayout affirmPasswordLayout;

	/**
	 * 计时
	 */
	private Timer timer;
	/**
	 * 计时任务
	 */
	private CountdownTask countdownTask;

	/**
	 * 倒计时时间
	 */
	private int countdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, since findViewById looks views up in it.
		setContentView(R.layout.reset_password_layout);

		context = this;

		initViews();
	}

	@Override
	protected void setBaseValues() {
		// Sets the inherited log tag that performReset passes to Logger.
		TAG = ResetPasswordActivity.class.getSimpleName();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any further ticks from posting button updates after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		usernameInput = (TextView) findViewById(R.id.reset_password_username);
		authCodeInput = (TextView) findViewById(R.id.reset_password_authcode);
		newPasswordInput = (TextView) findViewById(R.id.reset_password_newpassword);
		confirmPasswordInput = (TextView) findViewById(R.id.reset_password_newpassword_sure);

		backButton = (Button) findViewById(R.id.reset_password_back);
		getCodeButton = (Button) findViewById(R.id.reset_password_getcode);
		resetButton = (Button) findViewById(R.id.reset_password_reset);
		emailResetButton = (Button) findViewById(R.id.email_password_reset);

		easyLayout = (RelativeLayout) findViewById(R.id.lly_easy);
		newPasswordLayout = (LinearLayout) findViewById(R.id.new_password);
		affirmPasswordLayout = (LinearLayout) findViewById(R.id.affirm_password);

		// Each field gets its own listener, which toggles the selected state of that field's
		// parent.
		usernameInput.setOnFocusChangeListener(new FocusHighlightListener());
		authCodeInput.setOnFocusChangeListener(new FocusHighlightListener());
		newPasswordInput.setOnFocusChangeListener(new FocusHighlightListener());
		confirmPasswordInput.setOnFocusChangeListener(new FocusHighlightListener());

		// Only the username field is watched, because its content alone decides which reset path
		// is shown.
		usernameInput.addTextChangedListener(usernameWatcher);

		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		emailResetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.reset_password_back:
				finish();
				break;
			// 获取验证码
			case R.id.reset_password_getcode:
				// A blank username stops here with a toast, so neither the code request nor the
				// countdown starts.
				String currentLoginUsername = usernameInput.getText().toString().trim();
				if (TextUtils.isEmpty(currentLoginUsername)) {
					new MessageDialog(this).showToast(getString(R.string.dialog_content_no_username), 0);
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("uname", currentLoginUsername);
				bundle.putString("code_type", "getResetPwdCode");
				SendMessageTask sendMessageTask = new SendMessageTask(this);
				sendMessageTask.execute(bundle);

				// The timer has to be rebuilt here because the final tick cancels and nulls it,
				// and a cancelled java.util.Timer refuses new tasks.
				if (timer == null) {
					timer = new Timer();
				}
				// A second click during the countdown cancels the old task, so only one task ticks
				// and the count restarts from 60.
				if (countdownTask != null) {
					countdownTask.cancel();
				}

				countdown = 60;
				countdownTask = new CountdownTask();
				// The first tick comes after one second and the rest follow every second, on the
				// timer's own thread.
				timer.schedule(countdownTask, 1000, 1000);
				break;
			// 重置密码
			case R.id.reset_password_reset:
				String username = usernameInput.getText().toString().trim();
				String newPassword = newPasswordInput.getText().toString().trim();
				String confirmPassword = confirmPasswordInput.getText().toString().trim();
				String authCode = authCodeInput.getText().toString().trim();

				// All four fields must be non-blank after trimming, and the checks stop at the
				// first failure with its own toast.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(authCode) || TextUtils.isEmpty(confirmPassword)) {
					new MessageDialog(this).showToast(getString(R.string.dialog_content_input_empty), 0);
					return;
				}
				if (!newPassword.equals(confirmPassword)) {
					new MessageDialog(this).showToast(getString(R.string.dialog_content_register_pwderror_noequal), 0);
					return;
				}
				// Length bounds are inclusive: "abc12" (5 characters) is rejected, while "abc123"
				// (6) or any 12-character password passes.
				if (newPassword.length() < 6 || newPassword.length() > 12) {
					new MessageDialog(this).showToast(getString(R.string.dialog_content_register_pwderror_lenght), 0);
					return;
				}

				Bundle bundle4resetPassword = new Bundle();
				bundle4resetPassword.putString("uname", username);
				bundle4resetPassword.putString("upass", newPassword);
				bundle4resetPassword.putString("code", authCode);
				// Set before execute so that showResult, which runs later on the UI thread, picks
				// the direct-reset message.
				emailReset = false;
				new ResetPasswordTask().execute(bundle4resetPassword);
				break;

			case R.id.email_password_reset:

				// This button is visible only while the username matches the email pattern in
				// usernameWatcher, so only that name is sent. performReset then reads null for the
				// absent "upass" and "code" keys.
				final String userName = usernameInput.getText().toString().trim();

				Bundle bundle1 = new Bundle();
				bundle1.putString("uname", userName);

				emailReset = true;
				new ResetPasswordTask().execute(bundle1);

				break;

			default:
				break;
		}
	}

	/**
	 * Runs one reset request and reuses the input Bundle as the result, adding an int "code" and a
	 * String "msg".
	 */
	class ResetPasswordTask extends AsyncTask<Bundle, Void, Bundle> {
		LoadingDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a loading dialog; cancelling it cancels this task.
			loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.reset_password), true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) may interrupt the network call; onPostExecute is then skipped
					// and onCancelled closes the dialog instead.
					ResetPasswordTask.this.cancel(true);
				}
			});
			loadingDialog.show();
		}

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return performReset(params);
		}

		@Override
		protected void onPostExecute(Bundle result) {
			showResult(result);
		}

		/**
		 * Runs on the background thread. The server's "code" string is parsed to an int, while an
		 * ApiException supplies its own code and message, so both paths give showResult a code and
		 * a message.
		 */
		protected Bundle performReset(Bundle... params) {
			Bundle bundle = params[0];
			try {
				ApiClient apiClient = new ApiClient(context);
				String resultJson = apiClient.resetPassword(context, bundle.getString("uname"), bundle.getString("upass"), bundle.getString("code"));
				Logger.debug(TAG, "Reset password result json is : " + resultJson);
				Map<String, String> resetPasswordMap = JsonParser.getInstance().parseResult(resultJson);
				bundle.putInt("code", Integer.valueOf(resetPasswordMap.get("code")));
				bundle.putString("msg", resetPasswordMap.get("msg"));
			} catch (ApiException e) {
				bundle.putInt("code", e.getCode());
				bundle.putString("msg", e.getMessage());
			}
			return bundle;
		}

		protected void showResult(Bundle bundle) {
			super.onPostExecute(bundle);
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			// A zero code means success. Among failures, code 926 shows nothing, and any other
			// value shows an error dialog reading "code : msg".
			if (bundle.getInt("code") == 0) {

				/*** 判断是   直接密码重置   还是邮箱发送密码重置链接 **/
				if (!emailReset) {
					// A direct reset closes the screen right after the toast.
					new MessageDialog(context).showToast(context.getString(R.string.toast_reset_password), 0);
					((Activity) context).finish();
				} else {
					String resetEmailPassword = context.getString(R.string.dialog_reset_emalipw);
					// The "xxx" placeholder in the string resource is replaced with the entered
					// username.
					String finalMessage = resetEmailPassword.replaceAll("xxx", bundle.getString("uname"));

					new MessageDialog(context).showOneButtonDialog(context.getString(R.string.dialog_sweet_remain), finalMessage, context.getString(R.string.ok), new MessageDialog.DialogButtonListener() {

						@Override
						public void btnRightClickListener(View view) {
						}

						@Override
						public void btnNeutralClickListener(View view) {
						}

						// Both the button and the close control finish the activity; the right and
						// neutral callbacks do nothing.
						@Override
						public void btnLeftClickListener(View view) {
							((Activity) context).finish();

						}

						@Override
						public void btnCloseClickListener(View view) {
							((Activity) context).finish();
						}
					});
				}

			} else if (926 != bundle.getInt("code")) {
				new MessageDialog(context).showOneButtonDialog(context.getString(R.string.dialog_title_error), bundle.getInt("code") + " : " + bundle.getString("msg"),
						context.getString(R.string.ok), null);
			}
		}

		/**
		 * Dismisses the dialog on cancellation, since onPostExecute does not run then.
		 */
		@Override
		protected void onCancelled() {
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			super.onCancelled();
		}
	}

	/**
	 * 根据焦点的改变，改变输入框父布局的选中状态
	 */
	class FocusHighlightListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The parent stays selected exactly while the field holds focus, so the parent's
			// drawable can highlight the whole row.
			if (hasFocus) {
				((View) v.getParent()).setSelected(true);
			} else {
				((View) v.getParent()).setSelected(false);
			}
		}
	}

	/**
	 * Each tick posts a UI update to the main thread and then decrements countdown on the timer
	 * thread.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// While the count is positive, the button stays disabled and shows the count
					// in red followed by "秒".
					if (countdown > 0) {
						getCodeButton.setEnabled(false);
						getCodeButton.setBackgroundResource(R.drawable.btn_blue_down);
						getCodeButton.setText(AppUtils2.toColoredText(countdown + " ", "red", "12"));
						getCodeButton.append("秒");
					} else {
						getCodeButton.setEnabled(true);
						getCodeButton.setText(R.string.register_get_authcode);
						getCodeButton.setBackgroundResource(R.drawable.btn_blue_bg);
						// Both the task and the timer are cancelled and nulled, so the next
						// get-code click builds a fresh pair.
						countdownTask.cancel();
						countdownTask = null;
						timer.cancel();
						timer = null;
					}
				}
			});
			countdown--;
		}
	}

	/**
	 * Recomputes which fields are visible on every edit of the username.
	 */
	private TextWatcher usernameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String userNameString = usernameInput.getText().toString().trim();

			// Starts from the normal layout so that a name that stops matching the email pattern
			// brings the password fields back.
			easyLayout.setVisibility(View.VISIBLE);
			newPasswordLayout.setVisibility(View.VISIBLE);
			affirmPasswordLayout.setVisibility(View.VISIBLE);
			// 非邮箱用户名时恢复普通重置按钮
			resetButton.setVisibility(View.VISIBLE);
			emailResetButton.setVisibility(View.GONE);

			Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

			// On a match only the email reset button remains, and the code row and both password
			// rows are hidden.
			if (pattern.matcher(userNameString).matches()) {
				emailResetButton.setVisibility(View.VISIBLE);
				easyLayout.setVisibility(View.GONE);
				newPasswordLayout.setVisibility(View.GONE);
				affirmPasswordLayout.setVisibility(View.GONE);
				resetButton.setVisibility(View.GONE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
