// Stand-in for the Apptutti ad SDK: no ad is shown. A rewarded video counts as watched at once,
// and exit() closes the activity that init was given.
package com.apptutti.sdk;

import android.app.Activity;

public class ApptuttiSDK {
	private static final ApptuttiSDK instance = new ApptuttiSDK();
	private Activity activity;

	public static ApptuttiSDK getInstance() {
		return instance;
	}

	public void init(Activity activity, IInitListener listener) {
		this.activity = activity;
		listener.onInitialized(new UserInfo());
	}

	public void interstitialAd() {
	}

	public void rewardedVideoAd(IAdsListener listener) {
		listener.onAdsLoaded();
		listener.onAdsComplete();
	}

	public boolean isSupport(String feature) {
		return "exit".equals(feature);
	}

	public void exit() {
		activity.finish();
	}
}
