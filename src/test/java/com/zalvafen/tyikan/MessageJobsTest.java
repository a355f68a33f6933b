/*
 * Drives the message screens under Robolectric over six messages written straight into MessageDao
 * before each test: three of type 0 (one already read), one of type 1 and two of type 3. The first
 * test checks the unread total on the user centre and the per-type counts on the message screen.
 * It then checks that opening the type 1 list clears only that type's unread count, and that the
 * message screen shows the new count after a pause and resume. The second test deletes one checked
 * row of type 0, then every message of type 3 through a confirmed dialog, and checks both the
 * store and the lists after each step.
 */
package com.zalvafen.tyikan;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.stub.UserAreaTesting;
import com.zalvafen.tyikan.beans.MessageBean;
import com.zalvafen.tyikan.database.MessageDao;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Messages: the unread counts per type on the user centre and the message screen, a list marking
 * its messages read, and deleting selected or all messages of a type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * Context for every MessageDao call; field initialisers run when the test instance is built,
	 * so this is taken before setUp runs.
	 */
	private final Context ctx = context();

	@Before
	public void setUp() throws Exception {
		start();
		UserAreaTesting.openMain();
		// what the push service and the reminders store (MessageDao.insert, as NotifyMessageHandler does)
		store(1, 0, "新片上线", false);
		// The only message stored as read, so type 0 holds three messages but counts two unread.
		store(2, 0, "影视包月优惠", true);
		store(3, 0, "综艺更新", false);
		// The sole type 1 message, the list the first test opens.
		store(4, 1, "系统维护通知", false);
		// Both type 3 messages are removed together by the delete-all step in the second test.
		store(5, 3, "观影有奖", false);
		store(6, 3, "投票赢好礼", false);
	}

	@After
	public void tearDown() {
		stop();
	}

	/**
	 * The time string appends the id to a fixed prefix, so a higher id gives a later time; the
	 * newest-first checks depend on that order.
	 */
	private void store(int id, int type, String title, boolean read) {
		MessageBean bean = new MessageBean();
		bean.setId(id);
		bean.setType(type);
		bean.setTitle(title);
		bean.setDescription(title + "。");
		bean.setTime("2013-11-2" + id + " 10:00:00");
		bean.setPushId("p" + id);
		bean.setRead(read);
		MessageDao.insert(ctx, bean);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void unreadCountsPerTypeAndOpeningAListMarksOnlyItsMessagesRead() throws Exception {
		logIn("13800000001", "123456");
		UserCenterNewActivity centre = open(UserCenterNewActivity.class, null);
		// Five unread: every stored message except id 2.
		assertEquals("5", text(centre, R.id.tv_remind_num));

		click(centre, R.id.btn_msg);
		// The intent the centre started is built into a kept controller, so the same message
		// screen can be paused and resumed at the end.
		ActivityController<MessageActivity> messages = org.robolectric.Robolectric.buildActivity(MessageActivity.class,
				org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity()).setup();
		MessageActivity screen = messages.get();
		assertEquals("(2)", text(screen, R.id.tv_msg_order_num));
		// The system row shows type 1's single unread message; the click below on its row opens
		// that type's list.
		assertEquals("(1)", text(screen, R.id.tv_msg_os_remain_num));
		assertEquals("(0)", text(screen, R.id.tv_msg_live_remain_num));
		assertEquals("(2)", text(screen, R.id.tv_msg_activity_remain_num));
		assertEquals("(0)", text(screen, R.id.tv_msg_mark_num));

		click(screen, R.id.ll_msg_os_remain);
		MessageListActivity list = openNext(screen, MessageListActivity.class);
		assertTrue(texts(list.findViewById(R.id.message_list)).contains("系统维护通知"));
		// Unread counts are keyed by the type as a string; only type 1 drops to zero once its list
		// has been shown.
		Map<String, Integer> unread = MessageDao.getUnreadCounts(ctx);
		assertEquals(0, (int) unread.get("1"));
		assertEquals(2, (int) unread.get("0"));
		assertEquals(2, (int) unread.get("3"));
		// the other messages are as they were, newest first
		assertEquals("综艺更新", MessageDao.queryByType(ctx, "0").get(0).getTitle());
		// queryByType returns read messages too, so index 2 is the oldest of ids 3, 2 and 1, which
		// is id 1.
		assertEquals("新片上线", MessageDao.queryByType(ctx, "0").get(2).getTitle());

		// The count drops to zero only after the resume, which shows the screen reads its counts
		// again on resume.
		messages.pause().resume();
		assertEquals("(0)", text(screen, R.id.tv_msg_os_remain_num));
		assertEquals("(2)", text(screen, R.id.tv_msg_order_num));
	}

	@Test
	public void selectedMessagesAndThenAllOfAType() throws Exception {
		// The list's type travels as the string extra "message".
		MessageListActivity list = open(MessageListActivity.class,
				new android.content.Intent(ctx, MessageListActivity.class).putExtra("message", "0"));
		ListView rows = (ListView) list.findViewById(R.id.message_list);
		// All three type 0 messages are listed, including the read one.
		assertEquals(3, rows.getAdapter().getCount());

		click(list, R.id.message_edit_clear);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_del_favorite).getVisibility());
		// Position 1 is message 2 in newest-first order; the two titles left afterwards show that
		// exactly that message was deleted.
		View second = rows.getAdapter().getView(1, null, rows);
		((CheckBox) second.findViewById(R.id.meeesage_ck)).setChecked(true);
		click(list, R.id.btn_del_seleted_favorite);
		assertEquals(2, MessageDao.queryByType(ctx, "0").size());
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("综艺更新", ((MessageBean) rows.getAdapter().getItem(0)).getTitle());
		assertEquals("新片上线", ((MessageBean) rows.getAdapter().getItem(1)).getTitle());
		// Deleting within type 0 leaves type 1 untouched.
		assertEquals(1, MessageDao.queryByType(ctx, "1").size());

		MessageListActivity activities = open(MessageListActivity.class,
				new android.content.Intent(ctx, MessageListActivity.class).putExtra("message", "3"));
		click(activities, R.id.message_edit_clear);
		click(activities, R.id.btn_del_all_favorite);
		// Delete-all acts only after its dialog is confirmed.
		confirmDialog();
		assertEquals(0, MessageDao.queryByType(ctx, "3").size());
		assertEquals(View.VISIBLE, activities.findViewById(R.id.message_nodata).getVisibility());
		// Clearing type 3 leaves the two remaining type 0 messages in place.
		assertEquals(2, MessageDao.queryByType(ctx, "0").size());
	}
}
