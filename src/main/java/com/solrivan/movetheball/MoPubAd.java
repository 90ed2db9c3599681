/*
 * Wraps one MoPub interstitial tied to an activity. The constructor creates it and registers this
 * object as its listener, and loadAd starts a fetch. The loaded callback shows the ad at once, so
 * each load leads straight to display when the ad arrives. The other callbacks do nothing, and
 * destroyAd releases the interstitial.
 */
package com.solrivan.movetheball;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubAd implements MoPubInterstitial.InterstitialAdListener {
	 private static final String MOPUB_INTERSTITIAL_AD_UNIT_ID = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
	 private MoPubInterstitial interstitial;

	 
	 public MoPubAd(Context context){
	        
        // The cast means the context passed in must be an Activity, otherwise a ClassCastException
        // is thrown.
        interstitial = new MoPubInterstitial((Activity) context,
				MOPUB_INTERSTITIAL_AD_UNIT_ID);
		interstitial.setInterstitialAdListener(this);
		
	}
	 

			@Override
			public void onInterstitialClicked(MoPubInterstitial ad) {
				
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial ad) {
				
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial ad,
					MoPubErrorCode errorCode) {
				
			}

			// show the ad as soon as it has finished loading
			@Override
			public void onInterstitialLoaded(MoPubInterstitial ad) {  if (interstitial.isReady() )  
				{ 
				interstitial.show(); }
			}

			@Override
			public void onInterstitialShown(MoPubInterstitial ad) {
				
			}
			public void destroyAd(){

				interstitial.destroy();
			}
			public void loadAd(){			
			
			interstitial.load(); 
				
		}
	


}
