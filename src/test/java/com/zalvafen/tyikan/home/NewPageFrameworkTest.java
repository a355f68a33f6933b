/*
 * Runs HomeActivity in the AppTesting environment and inspects the fragments it builds. The find
 * helper locates a fragment by class among the activity's fragments and their direct children, and
 * each test waits for those fragments before reading their views. The tests cover the chained home
 * areas, the focus list adapter and a click hand-off, then Back handling with the exit dialog,
 * then the channel and live tabs' pages and a grid click.
 */
package com.zalvafen.tyikan.home;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.ComplexActivity;
import com.zalvafen.tyikan.HomeActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.fragment.HomeBottemFragment;
import com.zalvafen.tyikan.fragment.update.AreaCodeNewRecommendNew;
import com.zalvafen.tyikan.fragment.update.Areacode5NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode8NewFragment;
import com.zalvafen.tyikan.fragment.update.ScrollLoadFragment;
import com.zalvafen.tyikan.fragment.update.ViewPagerFragment;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The newer page framework: ScrollLoadFragment (HomeActivity's home tab) chains the home index's
 * areas one request after another; ViewPagerFragment (its channel tab) gives each tab its fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPageFrameworkTest {

	@After
	public void tearDown() {
		stop();
	}

	/**
	 * Returns the first fragment of the given class, checking each top-level fragment before its
	 * children; the search goes one level deep and gives null if nothing matches.
	 */
	private static Fragment find(HomeActivity home, Class<?> kind) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f;
			}
			// The fragment list may hold null entries, so a null fragment is skipped before its
			// child manager is used; isInstance on null is false.
			List<Fragment> inner = f == null ? null : f.getChildFragmentManager().getFragments();
			for (int i = 0; inner != null && i < inner.size(); i++) {
				if (kind.isInstance(inner.get(i))) {
					return inner.get(i);
				}
			}
		}
		return null;
	}

	private static String focusTitle(View row) {
		return ((TextView) row.findViewById(R.id.fragment_recommend_focus_item_title)).getText().toString();
	}

	@Test
	public void theHomeTabChainsEveryAreaOfTheIndex() throws Exception {
		HomeTesting.start();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// HomeBottemFragment's presence marks the home screen as built, and the other fragments
		// are looked up only after it.
		assertTrue(waitFor(() -> find(home, HomeBottemFragment.class) != null));
		View page = find(home, ScrollLoadFragment.class).getView();
		List<String> texts = texts(page);
		// the focus list (area 2), the hot movies (4), and a code this framework does not build (1)
		assertTrue(texts.toString(), texts.contains("热播电影"));
		assertTrue(texts.contains("欢乐厨房"));
		// The unbuilt area is shown as the unsupport string formatted with areaCode:1.
		assertTrue(texts.contains(home.getString(R.string.unsupport, "areaCode:1")));
		// the series area (5) fills its focus list though the home screen was started without extras
		ListView focus = (ListView) find(home, Areacode5NewFragment.class).getView().findViewById(R.id.ll_focus_item);
		assertNotNull(focus.getAdapter());
		assertEquals(2, focus.getAdapter().getCount());
		// a row that the list hands back for another position shows that position's item
		String second = focusTitle(focus.getAdapter().getView(1, null, focus));
		View recycled = focus.getAdapter().getView(0, null, focus);
		assertFalse(second.equals(focusTitle(recycled)));
		assertEquals(second, focusTitle(focus.getAdapter().getView(1, recycled, focus)));

		// the home-made area hands its clicks on to the dispatcher
		View homemade = find(home, Areacode8NewFragment.class).getView();
		findText(homemade, "纪实").performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(ComplexActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("/clt4/home/clt4/pd/zh/doc/index.json", open.getStringExtra("clickParam"));
	}

	@Test
	public void backOnTheChannelTabReturnsToTheHomeTab() throws Exception {
		HomeTesting.start();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(waitFor(() -> find(home, HomeBottemFragment.class) != null));
		// Switches to the channel tab first, so the first Back has a tab to return from.
		home.findViewById(R.id.tab_channel).performClick();
		settle();
		// Back on another tab goes to the home tab; Back there only asks to exit. Neither undoes a tab switch.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(R.id.tab_home, ((RadioGroup) home.findViewById(R.id.tab)).getCheckedRadioButtonId());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.dialog_exit_message), dialogMessage());
		// Cancelling the exit dialog must leave the activity open on the home tab, its page shown
		// and the channel pager hidden.
		clickDialog(R.id.dialog_factory_bt_cancle);
		settle();
		assertTrue(find(home, ScrollLoadFragment.class).getView().isShown());
		assertFalse(find(home, ViewPagerFragment.class).getView().isShown());
		assertFalse(home.isFinishing());
	}

	@Test
	public void theChannelAndLiveTabsGiveEachTabItsFragment() throws Exception {
		Context ctx = HomeTesting.start();
		AppUtils2.setLoggedIn(ctx, true);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_channel).performClick();
		settle();
		final ViewPagerFragment channel = (ViewPagerFragment) find(home, ViewPagerFragment.class);
		// Waits until the channel pager's first child is an AreaCodeNewRecommendNew whose view
		// holds a programme name; getFragments can be null before any child is added.
		assertTrue(waitFor(() -> {
			List<Fragment> tabs = channel.getChildFragmentManager().getFragments();
			return tabs != null && tabs.get(0) instanceof AreaCodeNewRecommendNew && tabs.get(0).getView() != null
					&& texts(tabs.get(0).getView()).contains("星河远航");
		}));
		assertTrue(texts(channel.getView()).contains("轻松看"));
		// the page is on screen, not under the loading layer
		assertTrue(channel.getView().isShown());
		// The loading container must be GONE once the tab has loaded.
		assertEquals(View.GONE, home.findViewById(R.id.load_image_container).getVisibility());

		View tab = channel.getChildFragmentManager().getFragments().get(0).getView();
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.telecomgridview);
		// Taps the first grid cell; the detail Intent is read from the application's shadow and
		// must carry contentId 1002.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("contentId"));

		// the live tab builds its own pages
		home.findViewById(R.id.tab_live).performClick();
		assertTrue(waitFor(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				// A second ViewPagerFragment, not the channel one, must be on screen with its own
				// tab text.
				if (f instanceof ViewPagerFragment && f != channel && f.getView() != null && f.getView().isShown()
						&& texts(f.getView()).contains("卫视")) {
					return true;
				}
			}
			return false;
		}));
	}
}
