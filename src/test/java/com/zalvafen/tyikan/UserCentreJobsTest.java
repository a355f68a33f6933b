/*
 * Drives the user centre screens under Robolectric, with the app's ApiClient serving each
 * account's data. Favourites and watch history are recorded through ApiClient before the centre
 * opens, and the test checks they appear only for that account along with its gold count. Other
 * tests cover orders and their renew and cancel actions, column subscriptions that move between
 * two lists, charge records and a video quality choice kept across screens. The rest cover SMS
 * invites to a contact from a registered contacts provider, and the invite code rules. Screens
 * load asynchronously, so checks poll with await before asserting.
 */
package com.zalvafen.tyikan;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stub.UserAreaTesting;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre and its money side: favourites and watch history kept per user, the gold page,
 * invite codes, orders (the billing stand-in never sells) and column subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

	/**
	 * Context passed to ApiClient and the settings readers; field initialisers run before setUp's
	 * start.
	 */
	private final Context ctx = context();

	@Before
	public void setUp() throws Exception {
		start();
		UserAreaTesting.openMain();
	}

	@After
	public void tearDown() {
		stop();
	}

	private static ListView list(UserCenterNewActivity centre, int id) {
		return (ListView) centre.findViewById(id);
	}

	/**
	 * Rows are joined with "|" so text in any row matches; a null list gives false, so polling can
	 * start before the view exists.
	 */
	private static boolean shows(ListView list, String text) {
		return list != null && String.join("|", rows(list)).contains(text);
	}

	@Test
	public void favouritesAndHistoryFromThePlayerAreListedPerUser() throws Exception {
		logIn("13800000001", "123456");
		// what the player records
		ApiClient api = new ApiClient(ctx);
		// Each reply goes through the app's own JSON parser, as the player does.
		JsonParser.getInstance().parseResult(api.addFavorite(ctx, "1", "1002", "1002"));
		JsonParser.getInstance().parseResult(api.addPlayHistory(ctx, "1", "1004", "", 300, "2700"));

		UserCenterNewActivity centre = open(UserCenterNewActivity.class, null);
		await("favourites", () -> shows(list(centre, R.id.listview_favorite), "城南旧事"));
		// This account starts with 120 gold.
		assertEquals("120" + ctx.getString(R.string.gold_coins),
				((TextView) centre.findViewById(R.id.text_user_center_gold_num)).getText().toString());
		((ViewPager) centre.findViewById(R.id.live_interact_tab_viewflow)).setCurrentItem(2);
		await("history", () -> shows(list(centre, R.id.listview_history), "星河远航"));

		// another account has lists of its own
		logIn("viewer@mail.example", "abc123");
		UserCenterNewActivity other = open(UserCenterNewActivity.class, null);
		// The view may not exist yet, so it is null-checked inside the poll.
		await("empty favourites", () -> other.findViewById(R.id.tv_nodata_favorite) != null
				&& other.findViewById(R.id.tv_nodata_favorite).getVisibility() == View.VISIBLE);
		assertEquals(0, list(other, R.id.listview_favorite).getAdapter().getCount());
		// The second account has no gold of its own, shown as 0.
		assertEquals("0" + ctx.getString(R.string.gold_coins),
				((TextView) other.findViewById(R.id.text_user_center_gold_num)).getText().toString());
	}

	@Test
	public void aNewAccountWithoutAnAccountBookOpensTheUserCentre() throws Exception {
		// a fresh account has no gold account book: its gold page says so instead of failing
		new ApiClient(ctx).register(ctx, "fresh@mail.example", "pass12", "");
		logIn("fresh@mail.example", "pass12");
		UserCenterNewActivity centre = open(UserCenterNewActivity.class, null);
		// The gold view appears later than the screen, so the check waits for it.
		await("gold page", () -> centre.findViewById(R.id.text_user_center_gold_num) != null);
		// A missing account book shows the gold_coins_is_null text in place of a number.
		assertEquals(ctx.getString(R.string.gold_coins_is_null),
				((TextView) centre.findViewById(R.id.text_user_center_gold_num)).getText().toString());
	}

	/**
	 * Orders open from the settings screen's invite_order button; openNext picks up the activity
	 * that click started.
	 */
	private OrderListActivity openOrders() {
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		click(settings, R.id.invite_order);
		return openNext(settings, OrderListActivity.class);
	}

	@Test
	public void renewingBuysNothingAndARunningOrderCanBeCancelled() throws Exception {
		logIn("13800000001", "123456");
		ListView list = (ListView) openOrders().findViewById(R.id.order_by_month_list);
		await("orders", () -> list.getAdapter().getCount() == 1);
		// The row text is the failure message, so a failed check shows what the row said.
		assertTrue(rows(list).get(0), rows(list).get(0).contains("影视包月") && rows(list).get(0).contains(ctx.getString(R.string.order_reorder)));

		// the expired, cancelled order: renewing is a purchase, which the billing stand-in refuses
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_by_month_action).performClick();
		// The refusal is reported as a toast carrying code 7, and the row keeps its renew action.
		await("renew refused", () -> "续订失败：7".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(list).get(0).contains(ctx.getString(R.string.order_reorder)));
		// No purchase of this product was recorded.
		assertFalse(bought("10001", "1000000095"));
		// and the programs of the product still want an order
		assertEquals(136, new org.json.JSONObject(new ApiClient(ctx).playAuth(ctx, "1", "1002", "1000000096", "", ""))
				.getInt("code"));

		// a product the test bought: cancelling takes two confirmations
		buy("10001", "1000000096");
		// A fresh orders screen lists the order just bought as the second row.
		ListView again = (ListView) openOrders().findViewById(R.id.order_by_month_list);
		await("orders", () -> again.getAdapter().getCount() == 2);
		assertTrue(rows(again).get(1), rows(again).get(1).contains("影视VIP") && rows(again).get(1).contains(ctx.getString(R.string.order_unorder)));
		again.getAdapter().getView(1, null, again).findViewById(R.id.order_by_month_action).performClick();
		// Cancelling asks twice, so two confirmations are needed before the request goes out.
		confirmDialog();
		confirmDialog();
		await("cancelled", () -> rows(again).get(1).contains(ctx.getString(R.string.order_deorder)));
		// Once cancelled, the row's action button is disabled.
		assertFalse(again.getAdapter().getView(1, null, again).findViewById(R.id.order_by_month_action).isEnabled());
	}

	@Test
	public void columnsMoveBetweenTheListsOnlyWhenTheServerAgrees() throws Exception {
		logIn("13800000001", "123456");
		SubscriptionActivity columns = open(SubscriptionActivity.class, null);
		ListView mine = (ListView) columns.findViewById(R.id.my_subscription_list);
		ListView offered = (ListView) columns.findViewById(R.id.subscription_recommend_list);
		// Three columns are offered and none is subscribed at first.
		await("columns", () -> offered.getAdapter().getCount() == 3);
		assertEquals(0, mine.getAdapter().getCount());

		offered.getAdapter().getView(1, null, offered).findViewById(R.id.subscription_action).performClick();
		// The confirmation names the column before anything is sent.
		assertEquals("确定订阅：体育快报?", dialogMessage());
		confirmDialog();
		await("subscribed", () -> mine.getAdapter().getCount() == 1);
		// Subscribing moves the column, so the offered list shrinks from 3 to 2.
		assertEquals(2, offered.getAdapter().getCount());
		assertTrue(rows(mine).get(0).contains("体育快报"));
		// The server's own subscription list now holds the column's id.
		assertTrue(new ApiClient(ctx).getSubscribed(ctx).contains("2000000102"));

		mine.getAdapter().getView(0, null, mine).findViewById(R.id.subscription_action).performClick();
		confirmDialog();
		await("unsubscribed", () -> mine.getAdapter().getCount() == 0);
		// Unsubscribing puts the column back among the three offered.
		assertEquals(3, offered.getAdapter().getCount());
	}

	@Test
	public void chargeRecordsShowWhenTheyWereMade() throws Exception {
		// logIn with no arguments signs in the helper's default account.
		logIn();
		TradeRecordActivity records = open(TradeRecordActivity.class, null);
		// Both charge records show their full time, waited for because the list loads
		// asynchronously.
		await("charge records", () -> findText(records.getWindow().getDecorView(), "2013-11-01 09:30:00") != null);
		assertTrue(findText(records.getWindow().getDecorView(), "2013-11-20 18:00:00") != null);
	}

	@Test
	public void theHigherQualityRowNamesItAndIsKept() throws Exception {
		SystemSettingActivity settings = open(SystemSettingActivity.class, null);
		// The first text of each quality row carries its label.
		assertTrue(texts(settings.findViewById(R.id.video_quelity_normal)).get(0).startsWith("高清"));
		assertTrue(texts(settings.findViewById(R.id.video_quelity_high)).get(0).startsWith("超清"));
		click(settings, R.id.video_quelity_high);
		stop();
		// The choice is still read back through AppUtils2 after stop.
		assertEquals("superDefinition", AppUtils2.getSourceName(ctx));
	}

	@Test
	public void aQualityChoiceOutlastsAVisitToAnotherSettingsScreen() throws Exception {
		// a choice made before opening another settings screen is kept on return and on leaving
		ActivityController<SystemSettingActivity> controller = Robolectric.buildActivity(SystemSettingActivity.class).setup();
		SystemSettingActivity settings = controller.get();
		click(settings, R.id.video_quelity_high);
		click(settings, R.id.download_dir);
		// Only the intent for the download-dir screen is checked; that screen itself is never
		// built.
		assertEquals(DownloadDirSettingActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Pause, stop, restart, start and resume is the order Android uses when an activity is
		// returned to.
		controller.pause().stop().restart().start().resume();
		click(settings, R.id.title_back_btn);
		controller.pause().stop().destroy();
		assertEquals("superDefinition", AppUtils2.getSourceName(ctx));
	}

	/** The phone's contacts: one friend. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers every query with the same single row, whatever the URI, selection or order.
		 * MatrixCursor takes its columns from the projection and addRow rejects a row whose length
		 * differs, so this works only for four-column projections.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The stored number carries a country prefix; the SMS check below expects it without
			// the prefix.
			cursor.addRow(new Object[] { 1, "李雷", "+8613900000002", "LI LEI" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aFriendInvitedBySmsIsMarkedSent() throws Exception {
		// Registers the stub under the contacts authority, so the invite screen's contact query
		// reaches it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// A ready SIM lets the screen send SMS.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		InviteFriendsActivity invite = open(InviteFriendsActivity.class, null);
		ListView contacts = (ListView) invite.findViewById(R.id.contact_list);
		await("contacts", () -> contacts.getAdapter() != null);
		((CheckBox) contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.invite_item_ck)).setChecked(true);
		click(invite, R.id.invite_send);
		await("sms sent to the friend", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
				&& "13900000002".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Firing the sent PendingIntent with RESULT_OK reports delivery success; the friend's row
		// is marked invited only after that.
		sms.getSentIntent().send(ctx, Activity.RESULT_OK, null);
		await("marked", () -> rows(contacts).get(0).contains("已邀请"));
	}

	@Test
	public void inviteCodeIsFetchedAndAFriendsCodeCountsOnce() throws Exception {
		logIn("viewer@mail.example", "abc123");
		// The friend's code is the low 24 bits of the string's hash as six upper-case hex digits:
		// the hash 46730162 keeps 13175730 after masking, which is C90BB2.
		String friend = String.format("%06X", "10001".hashCode() & 0xFFFFFF);
		InteractiveGoldAreaActivity gold = open(InteractiveGoldAreaActivity.class, null);
		click(gold, R.id.btn_product);
		// The code is fetched asynchronously and is ready when six characters show.
		await("my code", () -> ((TextView) gold.findViewById(R.id.my_invite_num)).getText().length() == 6);
		String mine = ((TextView) gold.findViewById(R.id.my_invite_num)).getText().toString();
		assertFalse(mine.equals(friend));

		type(gold, R.id.friend_invite_num, mine);
		click(gold, R.id.btn_submit);
		// Submitting one's own code is refused with a dialog carrying code 11.
		await("own code refused", () -> "不能使用自己的邀请码(11)".equals(dialogMessage()));
		confirmDialog();
		type(gold, R.id.friend_invite_num, friend);
		click(gold, R.id.btn_submit);
		// A friend's code is accepted once, shown by a toast.
		await("accepted", () -> ctx.getString(R.string.submit_invitecode_succeed).equals(ShadowToast.getTextOfLatestToast()));
		click(gold, R.id.btn_submit);
		// A second submission is refused with code 12.
		await("once only", () -> "已经使用过邀请码(12)".equals(dialogMessage()));
	}
}
