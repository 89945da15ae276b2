// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): loadAd reports
// onAdLoaded on the main thread; show() reports onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdLoaded();
			}
		});
	}

	public void show() {
		// Unlike the real ad, this opens even if nothing has loaded, and throws without a
		// listener.
		listener.onAdOpened();
	}
}
