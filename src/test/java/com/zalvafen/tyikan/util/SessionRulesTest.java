/*
 * Checks two singletons. ActivityStack finishes a screen only after a record naming its class has
 * been added. UserSession asks for a restart only when the stamp it is given differs from the one
 * before.
 */
package com.zalvafen.tyikan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

	/**
	 * Its own class, so the record's clsName matches this screen and not the other one.
	 */
	public static class Recorded extends Activity {
	}

	@Test
	public void finishActivityClosesTheRecordedScreenOnce() {
		Activity recorded = Robolectric.buildActivity(Recorded.class).setup().get();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityStack stack = ActivityStack.getInstance();
		stack.addActivity(recorded);
		stack.addActivity(other);
		Bundle record = new Bundle();
		record.putString("clsName", Recorded.class.getName());
		stack.finishActivity(record);
		assertFalse("not recorded yet", recorded.isFinishing());

		stack.addRecord(record);
		stack.finishActivity(record);
		assertTrue(recorded.isFinishing());
		assertFalse(other.isFinishing());
		// The stack is a process-wide singleton, so other is taken off it before the next test.
		stack.removeActivity(other);
	}

	@Test
	public void needsRestartOnlyWhenTheSessionStampChanges() {
		float stamp = AppUtils2.getSessionStamp();
		// The first call stores the stamp; its result is ignored.
		UserSession.getInstance().needsRestart(stamp);
		assertFalse(UserSession.getInstance().needsRestart(stamp));
		assertTrue(UserSession.getInstance().needsRestart(stamp * 2));
	}
}
