package com.zalvafen.tyikan.ui.activity;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.zalvafen.tyikan.GuideActivity;
import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.database.LiveChannelsProvider;
import com.zalvafen.tyikan.service.TYSXService;
import com.zalvafen.tyikan.testing.ShadowSdkSandboxActivityAuthority;
import com.zalvafen.tyikan.util.AppUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the launcher's LoadingActivity against the stub server, up to MainActivity, its five
 * tabs (opened through MainActivity's own LocalActivityManager, as its TabHost does) and the
 * first-launch guide. Each screen is printed (its visible texts) and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchChainTest {

	private static final String[] TABS = { "recommended", "channel", "live", "interactive", "users" };

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void launcherReachesMainItsTabsAndTheGuide() throws Exception {
		// the launcher stores the font baseline itself
		serve(ConnectivityManager.TYPE_WIFI);
		Context ctx = context();

		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		show("1-loading", loading);
		Intent main = nextStarted();
		assertNotNull("LoadingActivity opens the main screen", main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		Intent service = shadowOf(loading).getNextStartedService();
		assertEquals(TYSXService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(TYSXService.class, service).create().startCommand(0, 1);
		System.out.println("== TYSXService started");

		// the start-up tasks fill the tables from the stub server's index JSON
		waitFor(() -> LiveChannelsProvider.queryLiveChannels(ctx).size() >= 3);
		assertEquals(3, LiveChannelsProvider.queryLiveChannels(ctx).size());
		assertEquals("21111111000000050000000000101802", FreeLiveIdHelper.getFreeLiveId(ctx, "11111111000000050000000000101802"));
		assertTrue(FreeProductProvider.isFreeProductExist(ctx, "1000000065"));

		// MainActivity shows its first tab, and on the first launch the guide over it; paging
		// through the guide to its last page starts the first tab's loading
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		openTab(home, 0);
		show("2-main", home);
		Intent guideIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		show("3-guide", guide);
		Gallery pages = (Gallery) guide.findViewById(R.id.guide_gallery);
		for (int i = 0; i < pages.getCount() - 1; i++) {
			pages.performItemClick(pages.getSelectedView(), i, i);
			ShadowLooper.idleMainLooper();
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue("the guide closes on its last page", guide.isFinishing());
		assertFalse(AppUtils2.isFirstLaunch(ctx));

		for (int i = 0; i < TABS.length; i++) {
			Activity tab = openTab(home, i);
			List<String> texts = show((4 + i) + "-" + TABS[i], home);
			assertFalse(TABS[i] + " stays open", tab.isFinishing());
			if (i == 0) {
				assertTrue("the recommended page comes from the server", texts.contains("城南旧事"));
			}
		}
	}

	/**
	 * A click on the bottom tab; its screen goes into the tab content, as MainActivity's TabHost
	 * puts it there (Robolectric's TabHost starts no tab activity).
	 */
	private static Activity openTab(MainActivity home, int i) throws InterruptedException {
		MainActivity.menuGroup.getChildAt(i).performClick();
		assertEquals(TABS[i], home.tabHost.getCurrentTabTag());
		Intent content = shadowOf(shadowOf(home.tabHost).getSpecByTag(TABS[i])).getContentAsIntent();
		View screen = home.getLocalActivityManager().startActivity(TABS[i], content).getDecorView();
		FrameLayout tabContent = (FrameLayout) home.findViewById(android.R.id.tabcontent);
		tabContent.removeAllViews();
		tabContent.addView(screen);
		settle(screen);
		Activity tab = home.getLocalActivityManager().getActivity(TABS[i]);
		assertEquals(content.getComponent().getClassName(), tab.getClass().getName());
		return tab;
	}

	/** Lets the screen's requests to the stub server come back: until its texts stay the same for half a second. */
	private static void settle(View screen) throws InterruptedException {
		String before = null;
		for (int i = 0, same = 0; i < 100 && same < 10; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			List<String> texts = texts(screen);
			same = texts.toString().equals(before) ? same + 1 : 0;
			before = texts.toString();
		}
	}

	/** Prints the screen's visible texts and draws it to target/screens/<name>.png. */
	private static List<String> show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		List<String> texts = texts(root);
		System.out.println("== " + name + ": " + texts);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return texts;
	}
}
