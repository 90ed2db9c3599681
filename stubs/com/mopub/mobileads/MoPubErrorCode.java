// Stand-in for MoPub's error codes, which cannot be had here: the stand-in interstitial never fails.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
