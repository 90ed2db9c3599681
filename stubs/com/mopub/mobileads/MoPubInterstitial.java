// Stand-in for MoPub's interstitial, which cannot be had here: with no network, load makes the ad
// ready and calls back onInterstitialLoaded; show logs that an ad was shown and uses it up.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready = false;
	private boolean destroyed = false;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (destroyed) {
			return;
		}
		ready = true;
		if (listener != null) {
			listener.onInterstitialLoaded(this);
		}
	}

	public boolean isReady() {
		return ready;
	}

	public boolean show() {
		if (!ready) {
			return false;
		}
		ready = false;
		Log.d("MoPubInterstitial", "ad shown: " + adUnitId);
		if (listener != null) {
			listener.onInterstitialShown(this);
		}
		return true;
	}

	public void destroy() {
		destroyed = true;
		ready = false;
		listener = null;
	}
}
