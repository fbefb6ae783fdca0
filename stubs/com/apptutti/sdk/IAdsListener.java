// Stand-in for the Apptutti ad SDK's ad listener.
package com.apptutti.sdk;

public interface IAdsListener {
	void onAdsLoaded();

	void onAdsComplete();
}
