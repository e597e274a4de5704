// Stand-in for the Millennial Media SDK, which no registry here serves: the app's settings.
package com.millennialmedia;

public class AppInfo {
    String siteId;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
