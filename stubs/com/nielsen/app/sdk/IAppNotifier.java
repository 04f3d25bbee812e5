// Stand-in for com.nielsen.app.sdk.IAppNotifier of the Nielsen App SDK, which is not served.
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int eventCode, String description);
}
