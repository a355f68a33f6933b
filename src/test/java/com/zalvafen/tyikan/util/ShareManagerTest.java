/*
 * Checks ShareManager's popup. The Sina entry is hidden and the WeChat entry only shows a toast.
 * The message entry starts an SMS intent whose body puts the title and a link between two string
 * resources.
 */
package com.zalvafen.tyikan.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalvafen.tyikan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

	@Test
	public void sharedTextCarriesTheTitleAndTheContentUrl() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareManager share = ShareManager.getInstance(activity);

		share.showShareMenu("Title", "Sub", "/img/a.jpg", "c1", "3");
		// popup is read directly to reach the menu's views.
		View menu = share.popup.getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.tv_sina).getVisibility());
		menu.findViewById(R.id.tv_weixin).performClick();
		assertEquals(activity.getString(R.string.share_weixin_toast), ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.tv_message).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// With five arguments, the link is built from the content id and the type given.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(activity.getString(R.string.dialog_share1) + "Title" + activity.getString(R.string.dialog_share2)
				+ "http://portal.example/portal/480/home/other/gz/khdfx/index.jsp?objectId=c1&cont_type=3&appid=YOUR_APP_ID",
				sms.getStringExtra("sms_body"));

		// A sixth argument switches the link to a page addressed by that id instead of by the
		// content id and type.
		share.showShareMenu("Title", "Sub", "/img/a.jpg", "c1", "3", "w9");
		share.popup.getContentView().findViewById(R.id.tv_message).performClick();
		assertEquals(activity.getString(R.string.dialog_share1) + "Title" + activity.getString(R.string.dialog_share2)
				+ "http://share.example/wap?wid=w9", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
	}
}
