package com.solrivan.movetheball;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdTest {

	@Test
	public void loadShowsTheAdOnceLoadedAndDestroyEndsIt() {
		MoPubAd ad = new MoPubAd(Robolectric.buildActivity(Activity.class).get());
		ad.loadAd();
		assertEquals(1, ShadowLog.getLogsForTag("MoPubInterstitial").size());
		ad.destroyAd();
		ad.loadAd();
		// The count stays at one, so the second load showed nothing.
		assertEquals(1, ShadowLog.getLogsForTag("MoPubInterstitial").size());
	}
}
