package com.apptutti.sdk;

// Stand-in for the Apptutti ad SDK's ad listener.

public interface IAdsListener {
	void onAdsLoaded();

	void onAdsComplete();
}
