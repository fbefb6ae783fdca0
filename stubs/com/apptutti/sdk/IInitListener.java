// Stand-in for the Apptutti ad SDK's init listener.
package com.apptutti.sdk;

public interface IInitListener {
	void onInitialized(UserInfo userInfo);

	void onInitializeFailed(String msg);
}
