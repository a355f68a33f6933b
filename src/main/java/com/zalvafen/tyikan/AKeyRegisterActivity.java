package com.zalvafen.tyikan;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.asynctasks.GetDataByImisIDTask;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.tyikan.beans.ClientLoginItem;
import com.zalvafen.tyikan.beans.SmsRegConfigItem;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.ActivityStack;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

/**
 * 一键注册
 */
public class AKeyRegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView backButton;
	private static Button registerButton;
	private static AKeyRegisterActivity activityInstance;
	private static LoadingDialog progressDialog;
	
	private static String smsSendAction = "SMS_SEND_ACTIOIN";
	private static String smsDeliveredAction = "SMS_DELIVERED_ACTION";

	@Override
	protected void setBaseValues() {
		TAG = AKeyRegisterActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.key_register);
		activityInstance = this;
		requestHelper = new ApiClient(this);
		initViews();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Logger.verbose(TAG, "onResume");
		// 注册业务短信发送状态广播
		IntentFilter sendfilter = new IntentFilter(smsSendAction);
		sendReceiver = new mServiceReceiver();
		this.registerReceiver(sendReceiver, sendfilter);
		// 注册业务短信接收状态广播
		IntentFilter deliveredfilter = new IntentFilter(smsDeliveredAction);
		deliveredReceiver = new mServiceReceiver();
		this.registerReceiver(deliveredReceiver, deliveredfilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.verbose(TAG, "onPause");
		unregisterReceiver(sendReceiver);
		unregisterReceiver(deliveredReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.verbose(TAG, "onDestroy");
		if (registerThread != null && registerThread.isAlive()) {
			running = false;
			registerThread.interrupt();
			registerThread = null;
		}
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(this.getResources().getString(R.string.register_one_key));
		backButton = (TextView) findViewById(R.id.title_back_btn);
		progressDialog = LoadingDialog.show(activityInstance, activityInstance
				.getString(R.string.user_onekey_register));
		backButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.register_button);
		retryView = (TextView) findViewById(R.id.tv_retry);
		titleView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		retryView.setOnClickListener(this);
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (registerThread != null && registerThread.isAlive()) {
					running = false;
					registerThread.interrupt();
					registerThread = null;
				}
				registerButton.setEnabled(true);
			}
			
		});

	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_retry:
		case R.id.register_button:
			// 是否有移动电话卡
			if (1==AppUtils2.getSimState(this)) {
				new MessageDialog(this).showToast(getString(R.string.toast_no_sim_or_mian_sim_null), 0);
				break;
			}
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
			registerButton.setEnabled(false);
			ActionReport action = new ActionReport(50, null);
			BaseApplication.getInstance().getActionReports().add(action);
			GetDataByImisIDTask smsConfigtask = new GetDataByImisIDTask(activityInstance);
			smsConfigtask.setHandler(handler);
			smsConfigtask.execute();
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}


	public static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			if (msg.what == 1) {//登录失败
				registerButton.setEnabled(true);
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				new MessageDialog(activityInstance).showToast(msg.obj
						+ "", 1000);

			} else if (msg.what == 0) {
				new MessageDialog(activityInstance).showToast(msg.obj
						+ "", 1000);

			} else if (msg.what == 2) {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				registerButton.setEnabled(true);
			}
			

		}
	};

	// 获取动态短信配置信息
	public void handleSmsConfig(Bundle message) {
		if (message.getParcelable("item") != null) {
			SmsRegConfigItem item = message.getParcelable("item");
			if(item.getSpon()==null||item.getMnc()==0){
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				new MessageDialog(this).showToast(activityInstance
						.getString(R.string.dialog_content_onekeyReg_faiL),
						0);
				return;
			}
			// 重试次数和重试间隔
			retryTime = item.getPeriod();
			retryCount = item.getRepeatTotal();
			// 开始发送短信请求
			sendRegistrationSms(activityInstance, item);
		}
	}

	// 发送短信
	public  void sendRegistrationSms(Context context,
			SmsRegConfigItem item) {
		SmsManager smsManager = SmsManager.getDefault();
		try {
			String smsMsg = item.getBusinessCode() + ","
					+ "10170113000" + "," + item.getMnc() + ","
					+ AppUtils2.getDeviceCode(activityInstance);
			String smsSpon = item.getSpon();
			Intent sentIntent = new Intent(smsSendAction);
			Intent deliverIntent= new Intent(smsDeliveredAction);
			smsManager.sendTextMessage(smsSpon,
					null,
					smsMsg,
					PendingIntent.getBroadcast(getApplicationContext(), 0,
							sentIntent, 0),
					PendingIntent.getBroadcast(getApplicationContext(), 0,
							 deliverIntent, 0));
			Logger.debug(TAG,"msg-->"+smsMsg);
			restartWorker();

		} catch (Exception e) {
			new MessageDialog(context).showToast(activityInstance
					.getString(R.string.dialog_content_sms_sendFailer),
					0);
			registerButton.setEnabled(true);
			Logger.error(TAG, "send msg exception");
		}
	}

	private boolean running;

	private void restartWorker() {
		if (registerThread != null && registerThread.isAlive()) {
			running = false;
			registerThread.interrupt();
			registerThread = null;
		}
		running = true;
		registerThread = new RegisterThread();
		registerThread.start();
	}

	private BaseGateWayInterfaceEntity<ClientLoginItem> loginResult;
	private RegisterThread registerThread;
	private int retryCount = 0;
	private int retryTime = 2000;
	private ApiClient requestHelper;
	private mServiceReceiver sendReceiver;
	private mServiceReceiver deliveredReceiver;
	private TextView  retryView;

	class RegisterThread extends Thread {
		@Override
		public void run() {
			while (running && registerThread == this && retryCount > 0) {
				Bundle message = new Bundle();
				retryCount--;
				try {
					String jString = requestHelper.fetchLoginInfo(activityInstance);
					Logger.info(TAG, TAG + " loading = " + jString);
					loginResult = (BaseGateWayInterfaceEntity) JsonParser
							.getInstance()
							.fromJson(jString,
									new TypeToken<BaseGateWayInterfaceEntity<ClientLoginItem>>() {
									}.getType());
					if (loginResult != null
							&& (loginResult.getCode() == 0 || loginResult
									.getCode() == 110)) {
						
						AppUtils2.setLoggedIn(activityInstance, false);
						//获取登录返回的uid
						ClientLoginItem item = loginResult.getInfo();
						if(item.getUid()!=null){
							AppUtils2.saveUserInfo(activityInstance,item.getUid(), item.getBind()+"");
							AppUtils2.setLoggedIn(activityInstance, true);
							AppUtils2.saveNickname(activityInstance, item.getNickName());
							//发广播更新userCenter界面的用户信息
							Intent local = new Intent("com.zalvafen.tyikan.user.refresh");
							activityInstance.sendBroadcast(local);
						}

						Message okMsg = new Message();
						okMsg.what = 0;
						if(loginResult.getCode() == 0){
							okMsg.obj = activityInstance
									.getString(R.string.dialog_content_onekeyReg_ok);
							
						}else{
							okMsg.obj = activityInstance
									.getString(R.string.dialog_content_onekeyReg_already_exits);
						}

						handler.sendMessage(okMsg);
						
						Intent go = new Intent(AKeyRegisterActivity.this,
								OneKeyRegisterSuccessByPhoneNumberActivity.class);
						Bundle loginSuccessExtras =  new Bundle();
						
						if (getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("isFromUserCenter")) {
							loginSuccessExtras.putBoolean("fromUserCenter", getIntent().getExtras().getBoolean("isFromUserCenter"));
						}
						if (getIntent().getExtras()!=null) {
							loginSuccessExtras.putBundle("notifition_bundle",getIntent().getExtras());
						}
						loginSuccessExtras.putString("nickName", loginResult.getInfo().getNickName());
						loginSuccessExtras.putString("uid", loginResult.getInfo().getUid());
						loginSuccessExtras.putInt("bind", loginResult.getInfo().getBind());
						loginSuccessExtras.putInt("phoneStatus", loginResult.getInfo().getPhoneStatus());
						loginSuccessExtras.putString("mobile", loginResult.getInfo().getMobile());
						
						if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("ComeFromTag")) {
							loginSuccessExtras.putString("ComeFromTag", getIntent().getExtras().getString("ComeFromTag"));
						}
						
						go.putExtras(loginSuccessExtras);
						startActivity(go);
						
						running = false;
						ActivityStack.getInstance().finishAll();
						
					}

				} catch (ApiException e) {
					if (message == null) {
						message = new Bundle();
					}
					message.putString("msg", e.getMessage());
					message.putInt("statuscode", e.getCode());
				}
				Logger.info(TAG, "login = " + AppUtils2.isLoggedIn(activityInstance));
				if (running && registerThread == this && retryCount == 0) {
					
					Message errorMsg = new Message();
					errorMsg.obj = activityInstance
							.getString(R.string.dialog_content_onekeyReg_error);
					errorMsg.what = 1;
					handler.sendMessage(errorMsg);
				}
				try {
					Thread.sleep(retryTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 用来接收短信状态
	public class mServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(smsSendAction)) {//发送
				try {
					Logger.debug(TAG, "getResultCode"+this.getResultCode());
					switch (this.getResultCode()) {
					case Activity.RESULT_OK:
						Logger.debug(TAG, "短信发送成功");
						break;
					
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					case SmsManager.RESULT_ERROR_NO_SERVICE:
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						if (registerThread != null && registerThread.isAlive()) {
							running = false;
							registerThread.interrupt();
							registerThread = null;
						}
						handler.sendEmptyMessage(2);
						Logger.debug(TAG, "短信发信失败");
						new MessageDialog(context).showToast(activityInstance
								.getString(R.string.dialog_content_sms_sendFailer),
								0);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else if (intent.getAction().equals(smsDeliveredAction)) {//接收
				try {
					Logger.debug(TAG, "getResultCode2"+this.getResultCode());
					switch (this.getResultCode()) {
					case Activity.RESULT_OK:
						Logger.debug(TAG, "短信发信成功");
						break;
					
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						if (registerThread != null && registerThread.isAlive()) {
							running = false;
							registerThread.interrupt();
							registerThread = null;
						}
						handler.sendEmptyMessage(2);
						Logger.debug(TAG, "短信发信失败");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}

	}

}
