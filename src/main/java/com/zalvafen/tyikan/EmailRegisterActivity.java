/*
 * Lets a user register with an email and password, and offers domain completions for the email
 * field in a drop-down popup. Views are bound once, on the first window-focus callback. After
 * that, each edit rebuilds the adapter's options and shows or hides the popup, and a chosen option
 * comes back to handleMessage through this activity's handler. The popupWindwShowing flag is
 * shared by all these paths, and a valid submit hands a bundle to UserRegisterTask.
 */
package com.zalvafen.tyikan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.tyikan.adapter.EmailOptionsAdapter;
import com.zalvafen.tyikan.asynctasks.UserRegisterTask;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.SlipButton;

public class EmailRegisterActivity extends BaseActivity implements android.os.Handler.Callback, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, SlipButton.OnToggleListener{

	private TextView titleBtn;
	private TextView gobackBtn;
	private RelativeLayout miss_text;
	private ImageView disappear;
	private EditText Email;
	private EditText password;
	private Button confirm;
	private SlipButton seepassword;
	private Context ctx;
	private PopupWindow popuplist;
	private EmailOptionsAdapter adapter;
	private LinearLayout parent;
	private ListView list = null;
	private int popupwidth;
	private boolean flag = false;
	private Handler mHander;
	/**
	 * True while the popup is not displayed, so a show is allowed. It is set false right after
	 * each show and back to true on every dismiss path.
	 */
	private Boolean popupWindwShowing = true;

	
	@Override
	protected void setBaseValues() {
		TAG = EmailRegisterActivity.class.getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_register);
		
		ctx = this;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views are bound here rather than in onCreate because popupwidth comes from
		// parent.getWidth(), which is 0 before layout. The flag makes the body run only on the
		// first focus change, so listeners and the popup are created once.
		while( !flag ) {
			initViews();
			flag = true;
		}
	}
	
	private void initViews() {
		titleBtn = (TextView) findViewById(R.id.ty_title_tv);
		titleBtn.setText(getResources().getString(R.string.email_register_title));
		gobackBtn = (TextView) this.findViewById(R.id.title_back_btn);
		gobackBtn.setOnClickListener(this);
		
		
		miss_text = (RelativeLayout) findViewById(R.id.red_about_miss);
		disappear = (ImageView) findViewById(R.id.disappea);
		parent = (LinearLayout) findViewById(R.id.register_parent);
		mHander = new Handler(this);
		popupwidth = parent.getWidth();
		
		Email = (EditText) findViewById(R.id.register_email_phonenum);
		Email.setOnClickListener(this);
		password = (EditText) findViewById(R.id.register_cj_password);
		confirm = (Button) findViewById(R.id.register_email_button);
		confirm.setOnClickListener(this);
		
		seepassword = (SlipButton) this.findViewById(R.id.btn_email_continue);
		seepassword.setCheck(false);
		seepassword.setOnToggleListener(this);
		
		disappear.setOnClickListener(this);
		Email.addTextChangedListener(this);
		Email.setOnFocusChangeListener(this);
		
		initSuggestionPopup();
	}
	
	/**
	 * The popup is built once, and its width stays fixed at the parent width read in initViews.
	 * The adapter gets mHander so a tapped option can post back to handleMessage. The dismiss
	 * listener also resets the flag when the popup closes on an outside touch.
	 */
	private void initSuggestionPopup() {
		View v = getLayoutInflater().inflate(R.layout.email_options_listview, null);
		list = (ListView) v.findViewById(R.id.register_list);
		adapter = new EmailOptionsAdapter(this, mHander);
		list.setAdapter(adapter);
		popuplist = new PopupWindow(v,popupwidth,ViewGroup.LayoutParams.WRAP_CONTENT,false);
		popuplist.setOutsideTouchable(true);
		popuplist.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindwShowing = true;
			}
		});
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {   // 失去焦点时
			// An empty field leaves the warning as it was; only a non-empty value is checked.
			if ( !TextUtils.isEmpty(Email.getText().toString().trim()) ) {
				if (!AppUtils2.isValidEmail(Email.getText().toString())) {	
					miss_text.setVisibility(View.VISIBLE);
				} else {
					miss_text.setVisibility(View.INVISIBLE);
				}
			}
			hideSuggestionPopup();   // 隐藏窗口
		}
	}

	@Override
	public void onToggle(boolean on) {
		if (on) {
			password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the cursor back at the end after the input type changes.
		password.setSelection(password.length());
	}
	
	public void showSuggestionPopup() {
		popuplist.showAsDropDown(parent, 0, -1);   // 在parent下方并水平偏移0,垂直偏移-1的位置显示
	}
	
	public void hideSuggestionPopup() {
		popuplist.dismiss();
		popupWindwShowing = true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			this.finish();
			break;
		case R.id.disappea:
			// 隐藏警告
			miss_text.setVisibility(View.INVISIBLE);
			break;
		case R.id.register_email_phonenum:
			// 单击输入框时，进行后缀补全的窗口显示
			if (popupWindwShowing && Email != null && Email.length() > 0 && adapter.getCount() != 0) {
				showSuggestionPopup();
				popupWindwShowing = false;
			}
			break;
		case R.id.register_email_button:
			String mEmail = Email.getText().toString().trim();    // 获取邮箱
			String mPassword = password.getText().toString().trim();    // 获取密码
			if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPassword) ) {    // 判断邮箱密码是否为空
				if (!AppUtils2.isValidEmail(mEmail)){		// 判断邮箱格式是否正确
					miss_text.setVisibility(View.VISIBLE);   // 邮箱格式错误则显示警告
				} else if ( mPassword.length() < 6 || mPassword.length() > 12 ){
					new MessageDialog(ctx).showToast(getString(R.string.dialog_content_register_pwderror_lenght), Toast.LENGTH_SHORT);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("uname",mEmail);   // 放入邮箱
					bundle.putString("upass",mPassword);   // 放入密码
					bundle.putBoolean("isSave", true);   // 登录后保存新账号
					// ComeFromTag is copied to the top level, and all incoming extras are also
					// nested whole under notifition_bundle.
					if ( (getIntent().getExtras() != null) && getIntent().getExtras().containsKey("ComeFromTag") ) {
						bundle.putString("ComeFromTag", getIntent().getExtras().getString("ComeFromTag"));
					}
					if ( getIntent().getExtras() != null ) {
						bundle.putBundle("notifition_bundle", getIntent().getExtras());
					}
					new UserRegisterTask(ctx).execute(bundle);
				}
			} else {
				new MessageDialog(ctx).showToast(getString(R.string.dialog_content_input_empty), Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		// Options are cleared and rebuilt on every edit, and the adapter is notified before the
		// popup decision reads getCount().
		adapter.options.clear();
		updateSuggestions(input);
		adapter.notifyDataSetChanged();
		if (input.length() > 0 && popupWindwShowing) {
			showSuggestionPopup();
			popupWindwShowing = false;
			Logger.debug(TAG,"----->popupWindwShowing");
		} else if (input.length() == 0) hideSuggestionPopup();
		// This runs after the show branch, so input with no matching option still ends with the
		// popup hidden.
		if (adapter.getCount() == 0) hideSuggestionPopup();
	}
	
	/**
	 * Without an @, every option is appended to the whole input. With an @, only options
	 * containing the text after the first @ are kept, each joined to the text before it. For
	 * "tom@x", an option containing "x" gives "tom" followed by that option; "tom@" keeps every
	 * option, since any string contains the empty suffix.
	 */
	private void updateSuggestions(String input) {	
		String[] options = getResources().getStringArray(R.array.email_arrays);
		
		// 根据输入构建补全字符串
		if (input.length() > 0) {
			for (int i = 0; i < options.length; i++) {
				if (input.contains("@")) {
					String suffix = input.substring(input.indexOf("@") + 1, input.length());   // 只取@右面的内容
					String key = options[i];
					if (key.contains(suffix)) {
						String opt = input.substring(0,input.indexOf("@")) + options[i];
						adapter.options.add(opt);
					}
				} else {
					String opt = input + options[i];
					adapter.options.add(opt);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = msg.getData();
		switch (msg.what) {
		// The chosen completion arrives under selIndex. setText fires the text watcher again,
		// which may reopen the popup, so it is hidden explicitly afterwards.
		case 1:
			String selIndex = b.getString("selIndex");
			Email.setText(selIndex);
			hideSuggestionPopup();
			Email.setSelection(Email.length());   // 重置光标的位置
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first closes an open popup and finishes only when none is shown; the event is
		// consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!(popupWindwShowing)) hideSuggestionPopup();
			else finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
}
