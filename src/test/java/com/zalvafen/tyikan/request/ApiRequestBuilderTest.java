/*
 * Checks the URLs that ApiRequestBuilder builds: the order of parameters and the MD5 signature,
 * the login parameters taken from saved preferences with the password masked in the log, and the
 * defaults of the program search. The names helper keeps the raw order of the query, which Uri
 * does not expose. Order checks use that helper, and values come from Uri.
 */
package com.zalvafen.tyikan.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestBuilderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Splits the raw query on '&' and keeps each name up to its '='; a pair without '=' would make
	 * substring throw, because indexOf returns -1.
	 */
	private static List<String> names(String url) {
		List<String> names = new ArrayList<String>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			names.add(pair.substring(0, pair.indexOf('=')));
		}
		return names;
	}

	@Test
	public void signedUrlIsSortedWithoutEmptyValuesAndEndsWithTimeAndSign() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", "/clt4/home/clt4/qt/mfpid/index.json");
		// A whitespace-only value, which the builder is expected to leave out of the URL.
		params.put("blank", " ");
		String url = ApiRequestBuilder.getInstance().buildOmsPathUrl(params);

		assertTrue(url.startsWith("https://api.video.example/v2/Internet?"));
		Uri uri = Uri.parse(url);
		assertEquals("getIndex", uri.getQueryParameter("f"));
		assertEquals("omspath", uri.getQueryParameter("type"));
		assertEquals("/clt4/home/clt4/qt/mfpid/index.json", uri.getQueryParameter("path"));

		List<String> names = names(url);
		assertFalse(names.contains("blank"));
		// No token is present because nothing in this test saved one.
		assertFalse("no token saved yet", names.contains("token"));
		// Every name except the last two (time, sign) is signed and must already be in ascending
		// order.
		List<String> signed = names.subList(0, names.size() - 2);
		List<String> sorted = new ArrayList<String>(signed);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, signed);
		assertEquals("time", names.get(names.size() - 2));
		assertEquals("sign", names.get(names.size() - 1));

		// Rebuilds the signed text as sorted "name=value" pairs joined by '&', followed by
		// "&time=<time>&" with a trailing '&', for example "a=1&b=2&time=123&". Decoded values are
		// used, so the signature covers the unencoded text.
		StringBuilder plain = new StringBuilder();
		for (String name : signed) {
			if (plain.length() > 0) {
				plain.append('&');
			}
			plain.append(name).append('=').append(uri.getQueryParameter(name));
		}
		plain.append("&time=").append(uri.getQueryParameter("time")).append('&');
		assertEquals(Md5Utils.md5(plain.toString()), uri.getQueryParameter("sign"));
	}

	@Test
	public void loginUrlCarriesSavedAccountAndHidesPasswordInLog() {
		AppUtils2.savePhone(context, "13300000001");
		AppUtils2.savePassword(context, "secret-pw");
		// Clears earlier logs, so only what the URL build logs is inspected.
		ShadowLog.clear();

		Uri uri = Uri.parse(ApiRequestBuilder.getInstance().buildLoginUrl(context));

		assertEquals("mobilelogin", uri.getQueryParameter("f"));
		assertEquals("13300000001", uri.getQueryParameter("uname"));
		assertEquals("secret-pw", uri.getQueryParameter("upass"));
		assertEquals("1", uri.getQueryParameter("flogin"));
		boolean logged = false;
		// Every log line must omit the password, and at least one must show it masked as
		// "upass=***".
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg.contains("secret-pw"));
			logged |= item.msg.contains("upass=***");
		}
		assertTrue(logged);
	}

	@Test
	public void programSearchKeepsGivenOrderbyAndJoinsOtherAttrs() {
		List<org.apache.http.NameValuePair> extra = new ArrayList<org.apache.http.NameValuePair>();
		extra.add(new org.apache.http.message.BasicNameValuePair("orderby", "playcount"));
		Uri uri = Uri.parse(ApiRequestBuilder.getInstance().buildProgramSearchUrl("1", 0, 0, extra,
				new String[] { "a", "b" }));
		assertEquals("playcount", uri.getQueryParameter("orderby"));
		assertEquals("a,b", uri.getQueryParameter("otherAttrs"));
		// With both numbers given as 0, the URL carries pno 1 and psize 10; the second call shows
		// that a nonzero pno, 2, is kept.
		assertEquals("1", uri.getQueryParameter("pno"));
		assertEquals("10", uri.getQueryParameter("psize"));
		// With null extras, orderby falls back to createtime.
		Uri defaults = Uri.parse(ApiRequestBuilder.getInstance().buildProgramSearchUrl("1", 2, 20, null, null));
		assertEquals("createtime", defaults.getQueryParameter("orderby"));
		assertEquals("2", defaults.getQueryParameter("pno"));
	}
}
