/*
 * Checks BaseApplication's background duties under Robolectric without AppTesting's shared steps:
 * uploading the queued action reports, writing a crash to exception.log, and feeding Logger lines
 * into DebugInfo and its screen. Only the upload test starts StubServer itself. tearDown stops the
 * server and turns the static Logger.debugEnabled back on, because one test switches it off and it
 * would otherwise stay off for later tests. waitUntil stands in for AppTesting.await, pairing
 * short real sleeps with idling the main looper.
 */
package com.zalvafen.tyikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.debug.DebugInfo;
import com.zalvafen.tyikan.reporter.ReportLogStore;
import com.zalvafen.tyikan.util.CrashHandler;
import com.zalvafen.tyikan.util.Logger;

import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	/** Runs the main looper, with short real sleeps, until the condition holds (at most 10 s). */
	private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// 10,000,000,000 ns is the 10 s deadline; once it has passed, the assertion fails with the
		// waited-for label.
		long end = System.nanoTime() + 10000000000L;
		while (!condition.call()) {
			assertTrue("timed out waiting: " + what, System.nanoTime() < end);
			// The sleep gives background threads time to run, and idling the looper then runs what
			// they posted to the main thread.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@After
	public void tearDown() {
		StubServer.stop();
		Logger.debugEnabled = true;
	}

	@Test
	public void updateUploadsTheActionReportsAndClearsThem() throws Exception {
		StubServer.start();
		app.getActionReports().add(new ActionReport(ActionReport.ActionType.SHARE, "c1"));
		app.getActionReports().add(new ActionReport(ActionReport.ActionType.MYORDER, null));
		// The queue emptying is the only sign the test has that both reports were uploaded.
		app.update(null);
		waitUntil("reports uploaded", new Callable<Boolean>() {
			public Boolean call() {
				return app.getActionReports().isEmpty();
			}
		});
	}

	@Test
	public void aCrashIsWrittenToExceptionLog() throws Exception {
		// the handler is installed once per process: install it for this test's application
		Field instance = CrashHandler.class.getDeclaredField("instance");
		// The private static instance is cleared by reflection so that onCreate installs the
		// handler again, for this application.
		instance.setAccessible(true);
		instance.set(null, null);
		app.onCreate();

		// The installed default handler is called directly rather than throwing for real, so the
		// test thread lives on to read the log.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		waitUntil("exception.log written", new Callable<Boolean>() {
			public Boolean call() {
				return ReportLogStore.getInstance().readLog("exception.log", app).contains("IllegalStateException: boom");
			}
		});
	}

	@Test
	public void loggedLinesFeedTheDebugLog() {
		Logger.debugEnabled = false;
		// With debugEnabled false, debug lines are dropped while error lines still reach
		// DebugInfo, formatted as "tag: message".
		Logger.debug("core", "hidden line");
		Logger.error("core", "shown line");
		String log = DebugInfo.getInstance().getLog();
		assertTrue(log.contains("core: shown line"));
		assertFalse(log.contains("hidden line"));
	}

	@Test
	public void theDebugScreenListsTheLogOnlyWhileItIsStarted() {
		Logger.error("core", "first line");
		ActivityController<DebugInfoActivity> screen = Robolectric.buildActivity(DebugInfoActivity.class).setup();
		// Idling lets the screen fill its list from the log before it is read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) screen.get().findViewById(R.id.LogPanel);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.append(list.getAdapter().getItem(i)).append('\n');
		}
		assertTrue(shown.toString(), shown.toString().contains("core: first line"));

		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		// The count is taken after destroy; a line logged later must leave it unchanged.
		int count = list.getAdapter().getCount();
		Logger.error("core", "later line");
		ShadowLooper.idleMainLooper();
		assertEquals("a closed screen is fed no more lines", count, list.getAdapter().getCount());
	}
}
