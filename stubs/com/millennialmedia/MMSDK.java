// Stand-in for the Millennial Media SDK, which no registry here serves: the SDK's global settings.
package com.millennialmedia;

public class MMSDK {
    static AppInfo appInfo;

    public static void setAppInfo(AppInfo appInfo) {
        MMSDK.appInfo = appInfo;
    }
}
