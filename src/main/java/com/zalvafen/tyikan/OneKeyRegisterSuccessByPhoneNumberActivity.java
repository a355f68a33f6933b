/*
 * Shows the screen after a phone-number registration, where the user can change avatar or
 * nickname, optionally set a password, and then leave. Typing a password reveals the
 * verification-code area. The finish button then checks both fields and runs ResetPasswordTask;
 * when the area is hidden it calls finishRegister at once, which routes onward and closes every
 * activity in ActivityStack. The resend button requests a code and starts a one-second Timer whose
 * CountdownTask posts to the UI thread, counting the button down until stopCountdown restores it.
 * On create, RecommendAreaTask fetches advertising JSON and may attach an AttachAdvertiseFragment.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.tyikan.asynctasks.SendMessageTask;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.fragment.AttachAdvertiseFragment;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.BitmapUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.SlipButton;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * **********************************************************
 * 一键注册成功界面
 *          **********************************************************
 */
public class OneKeyRegisterSuccessByPhoneNumberActivity extends
        BaseActivity implements View.OnClickListener, SlipButton.OnToggleListener {
    private ImageView headImage;// 用户头像
    private TextView titleBackBtn, titleText, phoneNumberText, hintMsg;// 返回，标题，用户手机号码，提示信息
    private Context context;// 上下文
    private Button alterNicknameBtn, finishBtn, fetchAuthcodeBtn;// 更改昵称按钮，完成按钮，重新获取验证码按钮
    private RelativeLayout authcodeArea;// 验证码输入区域
    private EditText passwordEdit, authcodeEdit;// 密码，验证码输入框
    /**
     * Checked means the password is masked, as onToggle shows.
     */
    private SlipButton continueSwitch;// 切换密码显示方式
    /**
     * Set only from a non-empty "mobile" extra, otherwise null; sent as "uname" in both the code
     * request and the password reset.
     */
    private String mobile;// 用户帐号信息
    /**
     * Lets onResume tell the first resume, right after onCreate, from later returns from other
     * screens.
     */
    private boolean firstResume = true;
    private LinearLayout advertiseArea;// 广告区域

    /**
     * Kept from initView so finishRegister can read the "fromUserCenter" flag.
     */
    private Bundle intentExtras;

    /**
     * Created lazily in startCountdown and nulled by stopCountdown, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer countdownTimer;
    /**
     * Non-null exactly while a countdown runs; onClick uses it to ignore repeat presses and each
     * tick compares itself to it to drop stale updates.
     */
    private CountdownTask countdownTask;
    /**
     * Set on the UI thread by startCountdown and decremented on the Timer thread by each tick.
     */
    private int remainingSeconds;

    @Override
    protected void setBaseValues() {
        TAG = OneKeyRegisterSuccessByPhoneNumberActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onekey_register_phone_success);
        context = this;
        initView();
        // The advertising area loads in the background; its result only adds a fragment, so the
        // rest of the screen does not wait for it.
        RecommendAreaTask rat = new RecommendAreaTask();
        rat.execute();

    }

    private void initView() {
        // 界面头部
        titleBackBtn = (TextView) findViewById(R.id.title_back_btn);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        headImage = (ImageView) findViewById(R.id.img_user_head);
        Bitmap headBitmap = BitmapUtils.decodeRawResource(getResources(), R.drawable.user_headimg_default);
        headImage.setBackgroundDrawable(new BitmapDrawable(AppUtils2
                .toRoundBitmap(headBitmap)));
        titleText.setText(context.getResources().getString(
                R.string.register_success));
        authcodeArea = (RelativeLayout) findViewById(R.id.rlyt_authcode_area);
        authcodeEdit = (EditText) findViewById(R.id.edt_certified_authcode);

        fetchAuthcodeBtn = (Button) findViewById(R.id.btn_fetch_Authcode);// 重新获取验证码
        fetchAuthcodeBtn.setOnClickListener(this);
        hintMsg = (TextView) findViewById(R.id.tv_fetch_authcode_hintMsg);

        // 界面中部
        phoneNumberText = (TextView) findViewById(R.id.tv_register_phoneNumber);
        intentExtras = getIntent().getExtras();
        String nickname = null;
        // Both extras are optional: an empty nickname leaves the layout's default text, an empty
        // mobile leaves mobile null.
        if (!TextUtils.isEmpty(intentExtras.getString("nickName"))) {
            nickname = intentExtras.getString("nickName");
        }
        if (!TextUtils.isEmpty(intentExtras.getString("mobile"))) {
            mobile = intentExtras.getString("mobile");
        }
        if (!TextUtils.isEmpty(nickname)) {
            phoneNumberText.setText(nickname);
        }
        alterNicknameBtn = (Button) findViewById(R.id.btn_alter_nickName);
        passwordEdit = (EditText) findViewById(R.id.edt_register_password);
        continueSwitch = (SlipButton) findViewById(R.id.btn_email_continue);
        finishBtn = (Button) findViewById(R.id.btn_register_finish);

        advertiseArea = (LinearLayout) findViewById(R.id.ll_advertise_attach_area);

        // button 监听事件
        titleBackBtn.setOnClickListener(this);
        headImage.setOnClickListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
        alterNicknameBtn.setOnClickListener(this);
        // Starts in the masked state, matching onToggle(true).
        continueSwitch.setCheck(true);
        continueSwitch.setOnToggleListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_btn:
            AppUtils2.hideSoftKeyboard(v);
            finish();
            break;
        case R.id.img_user_head:
            startActivity(new Intent(context, ModifyHeadimgActivity.class));
            break;
        case R.id.btn_alter_nickName:
            startActivity(new Intent(context, ModifyNicknameActivity.class));
            break;
        case R.id.btn_fetch_Authcode:// 重新获取验证码
            // A running countdown means a code was just requested; the press is ignored until
            // stopCountdown clears the task.
            if (null != countdownTask) {
                break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uname", mobile);
            bundle.putString("code_type", "getResetPwdCode");
            new SendMessageTask(this).execute(bundle);

            // The hint and countdown start as soon as the request is queued, without waiting for
            // SendMessageTask's result.
            hintMsg.setVisibility(View.VISIBLE);
            startCountdown();
            break;
        // 完成按钮
        case R.id.btn_register_finish:
            // 如果不需要修改密码，直接退出
            if (authcodeArea.getVisibility() == View.GONE) {
                finishRegister();
            } else {
                // 密码不为空，验证码不能为空
                String password = passwordEdit.getText().toString().trim();
                String authcode = authcodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(authcode)) {
                    // 判断密码长度
                    if (password.length() >= 6 && password.length() <= 12) {
                        Bundle bund = new Bundle();
                        bund.putString("uname", mobile);
                        bund.putString("upass", password);
                        // The code travels under "code", the same key the task later overwrites
                        // with the server's result code.
                        bund.putString("code", authcode);
                        new ResetPasswordTask().execute(bund);
                    } else {
                        new MessageDialog(context).showToast(
                                context.getResources().getString(
                                        R.string.dialog_content_register_pwderror_lenght), 0);
                    }
                } else {
                    new MessageDialog(this).showToast(getString(R.string.dialog_content_input_empty), 0);
                }
            }
            break;
        }
    }

    // 修改新增账号的密码
    class ResetPasswordTask extends AsyncTask<Bundle, String, Bundle> {
        /**
         * Shown in onPreExecute and closed in onResetResult or onCancelled; cancelling the dialog
         * cancels the task, so onCancelled runs instead of onPostExecute.
         */
        LoadingDialog progressDialog = null;

        @Override
        protected Bundle doInBackground(Bundle... bundles) {
            return resetPassword(bundles);
        }

        @Override
        protected void onPostExecute(Bundle result) {
            onResetResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.show(context, "", context.getString(R.string.reset_password), true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        /**
         * 进行密码修改操作
         */
        protected Bundle resetPassword(Bundle... bundles) {

            // Runs on the background thread; the input bundle is reused as the result, so uname
            // and upass come back along with the outcome.
            Bundle bundle = bundles[0];
            try {
                String result = new ApiClient(context).resetPassword(context,
                        bundle.getString("uname"), bundle.getString("upass"),
                        bundle.getString("code"));
                Logger.info(TAG, "Reset password result json is : " + result);

                Map<String, String> resetResultMap = JsonParser.getInstance().parseResult(result);
                // putInt replaces the string "code" put by onClick, since a Bundle keeps one value
                // per key; from here "code" holds the server's result code.
                bundle.putInt("code", Integer.valueOf(resetResultMap.get("code")));
                bundle.putString("msg", resetResultMap.get("msg"));

            } catch (ApiException e) {
                // A failed call still yields a code and message, so onResetResult has something to
                // show.
                bundle.putInt("code", e.getCode());
                bundle.putString("msg", e.getMessage());
            }

            return bundle;
        }

        /**
         * 显示结果
         */
        protected void onResetResult(Bundle result) {
            super.onPostExecute(result);
            if (null != progressDialog) {
                progressDialog.cancel();
            }
            // Zero is success: code 0 shows a toast and leaves, while code 5 with message "x"
            // opens an error dialog reading "5 : x" and keeps the screen open for another try.
            if (0 == result.getInt("code")) {
                new MessageDialog(context).showToast(context.getString(R.string.toast_reset_password),
                        0);
                finishRegister();
            } else {
                new MessageDialog(context)
                        .showOneButtonDialog(context.getString(R.string.dialog_title_error), result.getInt("code") + " : "
                                + result.getString("msg"), context.getString(R.string.ok),
                                null);
            }
        }

        @Override
        protected void onCancelled() {
            if (null != progressDialog) {
                progressDialog.cancel();
            }
            super.onCancelled();
        }

    }

    private void finishRegister() {
        // getBoolean gives false when the extra is absent, so only launches that set
        // "fromUserCenter" take the menu branch.
        if(intentExtras.getBoolean("fromUserCenter")){
            MainActivity.getInstance().selectMenu(R.id.rbtn_menu_recommended);
        }else{
            // A notification bundle passed in the launching intent is acted on here, once
            // registration is done.
            Bundle n_bundle = getIntent().getExtras().getBundle("notifition_bundle");
            if (n_bundle != null) {
                RecommendViewUtil.dealWithClickType(this, n_bundle);
            }
        }
        // Closes every activity held in ActivityStack, this one included.
        ActivityStack.getInstance().finishAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume repeats initView's default avatar; later resumes, such as returning
        // from ModifyHeadimgActivity, decode the resource id given by getHeadImageRes.
        if (firstResume) {
            firstResume = false;
            Bitmap bitmap = BitmapUtils.decodeRawResource(getResources(), R.drawable.user_headimg_default);
            headImage.setBackgroundDrawable(new BitmapDrawable(AppUtils2.toRoundBitmap(bitmap)));
        } else {
            Bitmap b = BitmapUtils.decodeRawResource(getResources(), AppUtils2.getHeadImageRes(context));
            headImage.setBackgroundDrawable(new BitmapDrawable(AppUtils2.toRoundBitmap(b)));
        }
    }

    /*
     * 监听密码输入框改变事件
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        // All three callbacks apply the same show-or-hide rule to the code area; afterTextChanged
        // runs last with the final text, so its choice is the one left on screen.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 文本改变时监听
            String newSearchString = passwordEdit.getText().toString().trim();
            Logger.debug(TAG, "onTextChanged" + newSearchString.length());
            // 如果密码输入框为空，隐藏验证码输入框，否则显示
            if (newSearchString.length() == 0) {
                authcodeArea.setVisibility(View.GONE);
            } else {
                authcodeArea.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // 文本发生变化之前调用此方法
            Logger.debug(TAG, "beforeTextChanged" + s.length());
            // Here s holds the text before the edit; the later callbacks then set the state for
            // the new text.
            if (s.length() == 0) {
                authcodeArea.setVisibility(View.GONE);
            } else {
                authcodeArea.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 结束编辑后监听
            Logger.debug(TAG, "afterTextChanged" + s.length());
            // Counts untrimmed length; as the last callback, its result stays until the next edit.
            if (s.length() == 0) {
                authcodeArea.setVisibility(View.GONE);
            } else {
                authcodeArea.setVisibility(View.VISIBLE);
            }
        };
    };

    /**
     * Fetches the advertising JSON off the UI thread and attaches the ad fragment back on the UI
     * thread.
     */
    class RecommendAreaTask extends
            AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return fetchRecommendJson(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showRecommendArea(result);
        }

        protected String fetchRecommendJson(Void... params) {
            // The empty string is returned only on failure, and then the task is already
            // cancelled, so onPostExecute and the parsing in showRecommendArea are skipped.
            String result = "";
            try {
                ApiClient client = new ApiClient(context);
                result = client.fetchJson(context, "/clt4/home/clt4/qt/khdtg/tpw/index.json");
            } catch (Exception e) {
                cancel(true);
                Logger.error(TAG, "getMore exception: " + e.getMessage());
            }
            return result;
        }

        protected void showRecommendArea(String advertiseJson) {
            super.onPostExecute(advertiseJson);
            TypeClickListener l = new TypeClickListener() {
                @Override
                public void onClickType(Bundle mb) {
                    RecommendViewUtil.dealWithClickType(context, mb);
                }
            };
            Logger.debug("TAG", "key_json" + advertiseJson);
            // Gson maps the JSON onto RecommendArea; only area code 74 leads to a fragment, any
            // other code leaves the advertise area empty.
            RecommendArea recommendAreas = new Gson().fromJson(advertiseJson,
                    RecommendArea.class);
            if (recommendAreas.getAreaCode() == 74) {
                AttachAdvertiseFragment attachAreaFragment = new AttachAdvertiseFragment();
                // Item clicks go to RecommendViewUtil.dealWithClickType; the action callback does
                // nothing.
                attachAreaFragment.setData(recommendAreas, l,
                        new ActionListener() {
                    @Override
                    public void onAction() {

                    }
                });
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.add(R.id.ll_advertise_attach_area, attachAreaFragment);
                // commitAllowingStateLoss lets the commit go through even if the activity has
                // already saved its state when the download finishes.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Always restarts from 60 and schedules the first tick one second later, then one tick per
     * second on the Timer thread.
     */
    public void startCountdown() {
        if (null == countdownTimer) {
            countdownTimer = new Timer();
        }
        remainingSeconds = 60;
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 1000, 1000);

    }

    /**
     * Expects a running countdown, since both countdownTask and countdownTimer are dereferenced;
     * runs on the UI thread because it touches the button.
     */
    public void stopCountdown() {
        fetchAuthcodeBtn.setEnabled(true);
        countdownTask.cancel();
        countdownTimer.cancel();
        fetchAuthcodeBtn
                .setBackgroundResource(R.drawable.btn_fetch_authcode);
        countdownTask = null;
        countdownTimer = null;
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Post-decrement: the first tick shows 60, the sixtieth shows 1 and the sixty-first
            // reads 0 and stops, so the button stays disabled for about 61 seconds.
            final int seconds = remainingSeconds--;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Ticks already queued on the UI thread when the countdown stopped or
                    // restarted belong to an old task and are dropped here.
                    if (CountdownTask.this != countdownTask) {
                        return;
                    }
                    if (seconds > 0) {
                        fetchAuthcodeBtn.setEnabled(false);
                        fetchAuthcodeBtn
                                .setBackgroundResource(R.drawable.btn17_selected);
                        // Builds the seconds as colored text through toColoredText, then appends a
                        // fixed suffix character.
                        fetchAuthcodeBtn.setText(AppUtils2.toColoredText(
                                seconds + " ", "red",
                                "12"));
                        fetchAuthcodeBtn.append("\u79d2");
                    } else {
                        // stopCountdown re-enables the button and clears task and timer, so the
                        // next press can start a fresh countdown.
                        stopCountdown();
                        fetchAuthcodeBtn
                                .setText(R.string.register_get_authcode);
                        fetchAuthcodeBtn
                                .setBackgroundResource(R.drawable.btn_fetch_authcode);
                    }
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled but not nulled: SendMessageTask may still call stopCountdown, which uses both.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onToggle(boolean on) {
        if (on) {
            // Checked masks the password; unchecked shows it as plain text.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Puts the cursor after the last character once the input type has changed.
        passwordEdit.setSelection(passwordEdit.length());
    }

}
