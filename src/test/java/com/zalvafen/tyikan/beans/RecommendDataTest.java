/*
 * Builds a RecommendData from JSON with Gson, including its nested schedule, and adds one schedule
 * field the JSON does not hold. It then writes the object to a Parcel, rewinds and reads a copy
 * back through CREATOR. Every field must survive, nested ones included.
 */
package com.zalvafen.tyikan.beans;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendDataTest {

	@Test
	public void parcelKeepsTheItemAndItsScheduleForTheNextScreen() {
		RecommendData data = new Gson().fromJson("{\"title\":\"Evening news\",\"cover\":\"/c.jpg\",\"clickType\":3,"
				+ "\"contentId\":\"c9\",\"liveId\":\"L1\",\"livescheduleinfo\":{\"pId\":\"p7\",\"state\":2,\"lotteryid\":\"y1\"}}",
				RecommendData.class);
		// tvDuration is absent from the JSON, so its survival below shows the parcel code itself
		// carries it.
		data.getLivescheduleinfo().tvDuration = "45'";

		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);
		// Writing leaves the position at the end; without the rewind reading would start past the
		// data.
		parcel.setDataPosition(0);
		RecommendData copy = RecommendData.CREATOR.createFromParcel(parcel);
		// The parcel is returned to its pool once the copy is built.
		parcel.recycle();

		assertEquals("Evening news", copy.getTitle());
		assertEquals("/c.jpg", copy.getCover());
		assertEquals(3, copy.getClickType());
		assertEquals("c9", copy.getContentId());
		assertEquals("L1", copy.getLiveId());
		assertEquals("p7", copy.getLivescheduleinfo().getpId());
		assertEquals(2, copy.getLivescheduleinfo().getState());
		assertEquals("y1", copy.getLivescheduleinfo().getLotteryid());
		assertEquals("45'", copy.getLivescheduleinfo().tvDuration);
	}
}
