/*
 * Sends requests built by RequestFactory.getJson through UserSession's request queue to the
 * StubServer and records which listener callback fires. The listener writes the success and error
 * fields when the main looper runs, so send pumps the looper until one of them is set. An answer
 * with code 0 is parsed into FreeProdut. Any other code reaches onError with that code, and an
 * HTTP failure reaches onError with its status and a fixed text.
 */
package com.zalvafen.tyikan.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.stub.StubServer;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.beans.staticbean.FreeProdut;
import com.zalvafen.tyikan.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestFactoryTest {

	/**
	 * Set only by the listener; JUnit builds a new instance for each test, so both start null.
	 */
	private FreeProdut success;
	private Response error;

	private final RequestFactory<FreeProdut> factory = new RequestFactory<FreeProdut>(
			new RequestFactory.ResponseListener<FreeProdut>() {
				@Override
				public void onSuccess(FreeProdut response) {
					success = response;
				}

				@Override
				public void onError(Response response) {
					error = response;
				}
			});

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private void send(String url) {
		UserSession.getInstance().getRequestQueue().add(factory.getJson(url, new TypeToken<FreeProdut>() {
		}));
		// Waits at most 10 seconds (10,000,000,000 ns), idling the main looper so that queued
		// deliveries run and sleeping 20 ms between rounds. On timeout or interrupt, both fields
		// stay null and the assertions fail.
		long end = System.nanoTime() + 10000000000L;
		while (success == null && error == null && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Wraps a path in the signed omspath URL, the same way the app requests index files.
	 */
	private static String omsPath(String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", path);
		return ApiRequestBuilder.getInstance().buildOmsPathUrl(params);
	}

	@Test
	public void codeZeroIsParsedAndDelivered() {
		send(omsPath("/clt4/home/clt4/qt/mfpid/index.json"));
		assertNull(error);
		assertEquals("1000000065", success.getFreeProdcuts().get(0).getProductId());
	}

	@Test
	public void otherCodeGoesToOnError() {
		send(omsPath("/clt4/home/none/index.json"));
		assertNull(success);
		assertEquals(404, error.getCode());
	}

	@Test
	public void httpFailureBecomesResponseWithStatusAndUnknownText() {
		// A plain URL outside the signed API, so the failure is the HTTP 404 status rather than a
		// JSON code.
		send("http://api.video.example/none/index.json");
		assertNull(success);
		assertEquals(404, error.getCode());
		assertEquals("未知错误", error.getMsg());
	}
}
