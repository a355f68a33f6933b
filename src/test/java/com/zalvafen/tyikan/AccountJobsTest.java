/*
 * Drives the account screens end to end under Robolectric against the stub server that
 * AppTesting.start() brings up, then checks both what the screens show and what the server answers
 * through ApiClient. Each test starts a fresh app, opens the main screen in setUp and ends with
 * stop(), so no login carries over from one test to the next. Screens are reached as a user
 * reaches them (a click, then openNext on the intent it started), and asynchronous work is awaited
 * by condition, not by fixed delays. The private login helper asks the server directly and turns
 * an ApiException into "error <code>", so a refused login can be compared as a plain string.
 */
package com.zalvafen.tyikan;

import static com.zalvafen.stub.AppTesting.*;
import static com.zalvafen.stub.UserAreaTesting.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvafen.stub.UserAreaTesting;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.ui.activity.LoadingActivity;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Accounts: logging in and registering from the user centre, logging out, changing the nickname
 * and the password, and resetting a forgotten password with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Read when the test instance is built, before setUp calls start(); the assertions and the
	 * login helper all use this one context.
	 */
	private final Context ctx = context();

	@Before
	public void setUp() throws Exception {
		// Must come before openMain, because the main screen and its tasks talk to the server that
		// start() brings up.
		start();
		// UserLoginTask and UserLogoutTask tell the main screen
		UserAreaTesting.openMain();
	}

	@After
	public void tearDown() {
		// Pairs with start(); without it one test's app would carry into the next.
		stop();
	}

	/** The server's answer to the login, or its error code. */
	private String login(String uname, String upass) throws Exception {
		try {
			// On success this is the stub's uid string, for example "10001" for 13800000001 with
			// password 123456. When the server refuses, login or parseLogin throws ApiException
			// instead.
			return JsonParser.getInstance().parseLogin(new ApiClient(ctx).login(ctx, uname, upass)).getString("uid");
		} catch (ApiException e) {
			// A wrong password gives "error 314", the same code the screens turn into the
			// wrong-account dialog.
			return "error " + e.getCode();
		}
	}

	@Test
	public void logInFromTheUserCentreShowsWrongAccountsAndThenTheNickname() throws Exception {
		UserCenterNewActivity centre = open(UserCenterNewActivity.class, null);
		click(centre, R.id.tv_login);
		LoginAndRegisterActivity login = openNext(centre, LoginAndRegisterActivity.class);
		// Clicking tv_login opens the combined page with its login part showing, not the register
		// part.
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_page).getVisibility());

		String wrong = ctx.getString(R.string.login_userinfo_error);
		// An unknown number (server code 313) and a wrong password (314) both show
		// login_userinfo_error, so only the await labels tell the two cases apart.
		type(login, R.id.et_login_account, "13900000009");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btn_login);
		await("313 unknown user", () -> wrong.equals(dialogMessage()));
		// Dismissing the dialog matters: otherwise the next await would be satisfied at once by
		// the old dialog's message.
		confirmDialog();
		type(login, R.id.et_login_account, "13800000001");
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.btn_login);
		await("314 wrong password", () -> wrong.equals(dialogMessage()));
		confirmDialog();
		// Two refused logins must leave nothing stored.
		assertFalse(AppUtils2.isLoggedIn(ctx));

		// The account field still holds 13800000001 from the last try, so only the password is
		// retyped.
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btn_login);
		await("login", login::isFinishing);
		// 100 is the result code the login page hands back to the screen that opened it after a
		// successful login.
		assertEquals(100, shadowOf(login).getResultCode());
		assertTrue(AppUtils2.isLoggedIn(ctx));
		assertEquals("10001", AppUtils2.getUserId(ctx));
		assertEquals(ctx.getString(R.string.toast_login), ShadowToast.getTextOfLatestToast());
		// the user centre hears of it and shows the account
		await("header", () -> "小天".equals(((TextView) centre.findViewById(R.id.tv_name)).getText().toString()));
		// Once logged in, the centre swaps the visibility of its two blocks: ll_modify is shown
		// and ll_login is hidden.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_modify).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.ll_login).getVisibility());
	}

	@Test
	public void aRememberedAccountLogsInAgainAtEachLaunch() throws Exception {
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class, null);
		type(login, R.id.et_login_account, "13800000001");
		type(login, R.id.et_login_password, "123456");
		((CheckBox) login.findViewById(R.id.cb_save_password)).setChecked(true);
		click(login, R.id.btn_login);
		await("login", login::isFinishing);
		// Two launches, each with the launcher's own intent, show that the login is repeated at
		// every start and not only after the first one.
		for (int launch = 1; launch <= 2; launch++) {
			LoadingActivity loading = open(LoadingActivity.class,
					ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
			await("launch " + launch, loading::isFinishing);
			assertTrue("launch " + launch, AppUtils2.isLoggedIn(ctx));
			assertEquals("10001", AppUtils2.getUserId(ctx));
		}
	}

	@Test
	public void registerByMailLogsTheNewAccountInOnceOnly() throws Exception {
		UserCenterNewActivity centre = open(UserCenterNewActivity.class, null);
		click(centre, R.id.tv_register);
		LoginAndRegisterActivity page = openNext(centre, LoginAndRegisterActivity.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_register_page).getVisibility());
		// The mail register screen is built from the intent the page started, so it gets exactly
		// the extras the page puts in.
		click(page, R.id.btn_register_email);
		android.content.Intent next = shadowOf(page).getNextStartedActivity();
		EmailRegisterActivity mail = Robolectric.buildActivity(EmailRegisterActivity.class, next).setup()
				.windowFocusChanged(true).get();

		type(mail, R.id.register_email_phonenum, "fan@mail.example");
		type(mail, R.id.register_cj_password, "pass12");
		click(mail, R.id.register_email_button);
		// peekNextStartedActivity leaves the intent in place, so openNext can still take it.
		await("registered and logged in", () -> shadowOf(mail).peekNextStartedActivity() != null);
		OneKeyRegisterSuccessByMailActivity done = openNext(mail, OneKeyRegisterSuccessByMailActivity.class);
		assertTrue(AppUtils2.isLoggedIn(ctx));
		assertEquals("fanXXXXl.example", ((TextView) done.findViewById(R.id.tv_register_mailNumber)).getText().toString());
		assertEquals("fan", AppUtils2.getNickname(ctx));
		// The server logs the new address in with the typed password and returns the same uid the
		// app stored, so the account really exists there.
		assertEquals(AppUtils2.getUserId(ctx), login("fan@mail.example", "pass12"));

		// the same address again is refused
		click(mail, R.id.register_email_button);
		await("already registered", () -> ctx.getString(R.string.user_has_register).equals(dialogMessage()));
	}

	@Test
	public void oneKeyRegisterSendsTheSmsAndLogsInOnceTheServerHasIt() throws Exception {
		// One-key register reads the SIM state and these ids; the device id reappears at the end
		// of the SMS text checked below.
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460031234567890");
		shadowOf(tm).setDeviceId("866000000000001");
		LoginAndRegisterActivity page = open(LoginAndRegisterActivity.class, null);
		click(page, R.id.tv_to_register);
		click(page, R.id.btn_register_onekey);
		AKeyRegisterActivity register = openNext(page, AKeyRegisterActivity.class);
		click(register, R.id.register_button);
		SmsManager sms = SmsManager.getDefault();
		await("SMS sent", () -> shadowOf(sms).getLastSentTextMessageParams() != null);
		assertEquals("10659000", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("TYSX,10170113000,3,866000000000001", shadowOf(sms).getLastSentTextMessageParams().getText());
		// Once pending work has settled the app still has no account, because the server can only
		// register after it has received the SMS.
		settle();
		assertFalse("no account before the SMS arrives", AppUtils2.isLoggedIn(ctx));

		// Plays the operator's part: the server gets the SMS, keyed by the same device code,
		// together with the number the new account is given, and that number is then checked as
		// the "mobile" extra.
		UserAreaTesting.deliverSms("866000000000001", "13900000077");
		await("registered", () -> shadowOf(register).peekNextStartedActivity() != null);
		OneKeyRegisterSuccessByPhoneNumberActivity done = openNext(register, OneKeyRegisterSuccessByPhoneNumberActivity.class);
		assertTrue(AppUtils2.isLoggedIn(ctx));
		assertEquals("13900000077", done.getIntent().getStringExtra("mobile"));
		assertEquals(ctx.getString(R.string.dialog_content_onekeyReg_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchingAccountLogsOutOnTheServerToo() throws Exception {
		// AppTesting's logIn leaves the app itself logged in, unlike the private login, which only
		// asks the server.
		logIn("13800000001", "123456");
		UserCenterNewActivity centre = open(UserCenterNewActivity.class, null);
		// This one click both starts the login page and logs out, so the intent is checked first
		// and the logout is awaited afterwards.
		click(centre, R.id.tv_change_phone);
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		await("logged out", () -> !AppUtils2.isLoggedIn(ctx));
		assertEquals(ctx.getString(R.string.user_center_not_login),
				((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
		// The token from before the switch must now be refused: getNickname fails with code 4,
		// which shows that the logout reached the server.
		try {
			JsonParser.getInstance().parseResult(new ApiClient(ctx).getNickname(ctx));
			throw new AssertionError("the old token still works");
		} catch (ApiException e) {
			assertEquals(4, e.getCode());
		}
	}

	@Test
	public void nicknameIsCheckedThenChangedOnTheServer() throws Exception {
		logIn("13800000001", "123456");
		ModifyNicknameActivity nick = open(ModifyNicknameActivity.class, null);
		// "abc" is refused on the screen with a toast; settle lets any pending work run before
		// checking that the screen stayed open.
		type(nick, R.id.modify_userid_userid, "abc");
		click(nick, R.id.submit_userid);
		assertEquals("错误提示：昵称长度不够！", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(nick.isFinishing());

		type(nick, R.id.modify_userid_userid, "大天");
		click(nick, R.id.submit_userid);
		await("changed", nick::isFinishing);
		// 200 is the result code handed back after a successful change.
		assertEquals(200, shadowOf(nick).getResultCode());
		assertEquals("大天", AppUtils2.getNickname(ctx));
		// Reads the nickname back from the server, so the change is checked beyond the locally
		// stored copy.
		assertEquals("大天", JsonParser.getInstance().parseResult(new ApiClient(ctx).getNickname(ctx)).get("nickname"));
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndKeepsTheNewOneSaved() throws Exception {
		logIn("13800000001", "123456");
		// Stores a remembered account, so the screen can show the masked number and later replace
		// the saved password.
		AppUtils2.savePhone(ctx, "13800000001");
		AppUtils2.savePassword(ctx, "123456");
		ModifyPasswordActivity change = open(ModifyPasswordActivity.class, null);
		// The 11-digit number keeps its first three and last four digits, with XXXX in place of
		// the middle four: 13800000001 becomes 138XXXX0001.
		assertEquals("138XXXX0001", ((TextView) change.findViewById(R.id.account_number)).getText().toString());
		type(change, R.id.modify_passwd_old_passwd, "111111");
		type(change, R.id.modify_passwd_new_passwd, "newpass1");
		click(change, R.id.submit_modify_passwd);
		// A wrong old password brings the server's refusal (code 848 in the label), and the new
		// password is not applied: logging in with it still gives error 314.
		await("848", () -> "旧密码输入错误，请重新输入！".equals(dialogMessage()));
		assertEquals("error 314", login("13800000001", "newpass1"));

		type(change, R.id.modify_passwd_old_passwd, "123456");
		click(change, R.id.submit_modify_passwd);
		await("changed", change::isFinishing);
		assertEquals("10001", login("13800000001", "newpass1"));
		// the remembered password is the new one, so the login page logs in with it
		assertEquals("newpass1", AppUtils2.getPassword(ctx));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		LoginAndRegisterActivity login = open(LoginAndRegisterActivity.class, null);
		click(login, R.id.tv_find_password);
		ResetPasswordActivity reset = openNext(login, ResetPasswordActivity.class);
		type(reset, R.id.reset_password_username, "13800000001");
		click(reset, R.id.reset_password_getcode);
		// The code exists only once the stub server has recorded one for this phone.
		await("code sent", () -> smsCode("13800000001") != null);
		type(reset, R.id.reset_password_newpassword, "reset99");
		type(reset, R.id.reset_password_newpassword_sure, "reset99");
		// Picks a code that is sure to differ from the real one: "000000", or "111111" if the real
		// code happens to be "000000".
		type(reset, R.id.reset_password_authcode, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
		click(reset, R.id.reset_password_reset);
		// The dialog shows the server's error code 5 and its message; the password is left
		// unchanged, as the failed login below confirms.
		await("wrong code refused", () -> "5 : 验证码错误".equals(dialogMessage()));
		confirmDialog();
		assertEquals("error 314", login("13800000001", "reset99"));

		type(reset, R.id.reset_password_authcode, smsCode("13800000001"));
		click(reset, R.id.reset_password_reset);
		await("reset", reset::isFinishing);
		assertEquals(ctx.getString(R.string.toast_reset_password), ShadowToast.getTextOfLatestToast());
		assertEquals("10001", login("13800000001", "reset99"));
		// A successful reset uses the code up, so the server no longer holds one for this phone.
		assertNull(smsCode("13800000001"));
	}

	@Test
	public void aResetMailForAKnownAddressIsConfirmed() throws Exception {
		// a reset mail that the server sent is confirmed to the user with its address
		FindPasswordByEmailActivity find = open(FindPasswordByEmailActivity.class, null);
		type(find, R.id.email_address, "viewer@mail.example");
		click(find, R.id.btn_send_email);
		// The toast names the address the mail went to.
		await("confirmed", () -> "邮件已发送到 viewer@mail.example".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShortAccountIsShownOnTheAccountScreens() throws Exception {
		// an account shorter than the masked part (a short mail) is shown as it is, without a crash
		new ApiClient(ctx).register(ctx, "a@b.cn", "pass12", "");
		logIn("a@b.cn", "pass12");
		// Saved as the phone, because that is the value the account screens mask and show.
		AppUtils2.savePhone(ctx, "a@b.cn");
		ModifyPasswordActivity change = open(ModifyPasswordActivity.class, null);
		assertEquals("a@b.cn", ((TextView) change.findViewById(R.id.account_number)).getText().toString());
		ModifyNicknameActivity nick = open(ModifyNicknameActivity.class, null);
		assertEquals("a@b.cn", ((TextView) nick.findViewById(R.id.account_number)).getText().toString());
		// the mail register's success screen opens on it too
		open(OneKeyRegisterSuccessByMailActivity.class, null);
	}
}
