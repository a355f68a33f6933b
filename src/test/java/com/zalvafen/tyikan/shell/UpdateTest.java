package com.zalvafen.tyikan.shell;

import static com.zalvafen.stub.AppTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvafen.tyikan.MainActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SystemSettingActivity;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.service.TYSXService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upgrade offer: at launch (MainActivity.checkUpdate) and on request (UpdateTask). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final Context ctx = context();

	@After
	public void tearDown() {
		TYSXService.downloadStatus = -1;
		stop();
	}

	private static void installedVersion(Context ctx, String version) {
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = version;
	}

	/**
	 * The launcher's upgrade answer for an older app: MainActivity offers the update; "update now"
	 * downloads the APK, which the stub does not have, so the failed download's record is what
	 * TYSXService resumes when the network comes back.
	 */
	@Test
	public void olderAppIsOfferedTheUpdateAndItsFailedDownloadIsKeptForResuming() throws Exception {
		start();
		installedVersion(ctx, "0.9");
		Bundle upgrade = JsonParser.getInstance().parseUpgrade(new ApiClient(ctx).getUpgradeData(ctx));
		Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtras(upgrade)).setup();
		assertEquals(ctx.getString(R.string.dialog_update_title, "1.0"), dialogTitle());

		clickDialog(R.id.dialog_factory_bt_cancle);
		assertTrue(waitFor(() -> TYSXService.downloadStatus != -1));
		DownloadInfo record = DownloadsHelper.getDownloadByContentId(ctx,
				new DownloadInfo(ctx, upgrade.getString("path")).contentId);
		assertNotNull(record);
		assertEquals(record.id, TYSXService.downloadStatus);
	}

	@Test
	public void updateCheckOnRequestTellsWhetherThereIsANewerVersion() throws Exception {
		start();
		check();
		assertEquals(ctx.getString(R.string.no_update), dialogMessage());

		installedVersion(ctx, "0.9");
		check();
		assertEquals(ctx.getString(R.string.dialog_update_title, "1.0"), dialogTitle());
	}

	/** The settings screen's "check for updates", and the answer's dialog awaited. */
	private static void check() throws Exception {
		Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.user_center_check_update).performClick();
		assertTrue(waitFor(() -> dialogTitle() != null));
	}
}
