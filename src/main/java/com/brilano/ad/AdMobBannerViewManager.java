/*
 * Keeps AdMob banner controllers in a list ordered by descending priority and decides which one is
 * on screen. showBanner hides every banner, stores the requested orientations, then asks
 * getBestController for the first controller in that order whose cacheSucceeded() is true.
 * onOrientationChanged and onCacheSucceeded repeat that choice and hide the previous controller
 * when a different one wins. The stored orientation flags are shared state: hideBanner clears
 * them, and onCacheSucceeded shows a banner only while at least one flag is set, so a cache
 * finishing after hideBanner does not display anything.
 */
package com.brilano.ad;

import com.zegame.ad.AdmobBannerViewController;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class AdMobBannerViewManager {
    private final static String TAG = "adchannel_admob";

    /**
     * Filled only by insertItem; index i here matches index i of the array from
     * queryBannerAdStateByChannel.
     */
    private ArrayList<AdmobBannerViewItem> m_data = new ArrayList<AdmobBannerViewItem>();

    /**
     * Controller chosen for display, or null after hideBanner or when no controller had a
     * successful cache at selection time.
     */
    private AdmobBannerViewController m_currentController;
    /**
     * Both flags hold the orientations from the last showBanner; both false means no banner is
     * wanted.
     */
    private boolean m_landscapeSupported = false;
    private boolean m_portraitSupported = false;

    public void insertItem(AdmobBannerViewController controller, int priority) {
        AdmobBannerViewItem item = new AdmobBannerViewItem(controller, priority);

        // Keep items ordered by descending priority; equal priorities keep insertion order.
        int index = 0;
        // Only a strictly lower priority stops the scan: with priorities [5, 3, 3], inserting 3
        // lands at index 3 and inserting 4 lands at index 1.
        for (; index < m_data.size(); ++index) {
            if (m_data.get(index).getPriority() < item.getPriority()) {
                break;
            }
        }

        m_data.add(index, item);
    }

    public void showBanner(boolean landscapeSupported, boolean portraitSupported) {
        // Hiding every controller, not just the current one, ensures no previously shown banner
        // stays visible if a different controller is chosen.
        hideAllBanner();

        setOrientationSettings(landscapeSupported, portraitSupported);

        // If this is null, the saved flags let onCacheSucceeded show the first banner that
        // finishes caching.
        m_currentController = getBestController();
        if (null == m_currentController) {
            ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
            return;
        }
        m_currentController.showBannerAd(landscapeSupported, portraitSupported);
    }

    public void onOrientationChanged() {
        AdmobBannerViewController controller = getBestController();

        // If the current controller has changed, we need to hide the one.
        if (m_currentController != controller) {
            if (null != m_currentController) {
                m_currentController.hideBannerAd();
            }
            m_currentController = controller;
        }

        // Then, Update the orientation for current controller.
        if (null == m_currentController) {
            ZenLog.print(TAG, "[banner_orientationChanged], the banner ad has not been loaded.");
            return;
        }
        m_currentController.onOrientationChanged();
    }

    public void hideBanner() {
        unsetOrientationSettings();

        // With the selection cleared, the next onCacheSucceeded or onOrientationChanged treats the
        // chosen controller as a new selection.
        m_currentController = null;

        hideAllBanner();
    }

    public void setBannerPosition(int pos) {
        for (int i = 0; i < m_data.size(); ++i) {
            AdmobBannerViewController controller = m_data.get(i).getController();
            controller.setBannerPosition(pos);
        }
    }
    
    public boolean getLandscapeSupported() {
        return m_landscapeSupported;
    }
    
    public boolean getPortraitSupported() {
        return m_portraitSupported;
    }

    /**
     * Selection is rerun instead of using the unit id, so a lower-priority unit finishing its
     * cache does not replace a higher-priority banner already cached.
     */
    public void onCacheSucceeded(String admobUnitId) {
        AdmobBannerViewController controller = getBestController();
        if (m_currentController != controller)
        {
            if (null != m_currentController)
            {
                m_currentController.hideBannerAd();
            }
            m_currentController = controller;
        }

        if (null == m_currentController)
        {
            ZenLog.print(TAG, "the current controller should not be null");
            return;
        }

        // Only shows when a showBanner request is still outstanding, i.e. hideBanner has not
        // cleared the flags.
        if ( m_landscapeSupported || m_portraitSupported )
        {
            m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
        }
    }

    /**
     * Reports 1 or 0 per controller in priority order; [1, 0] means the highest-priority unit is
     * cached and the next is not.
     */
    int[] queryBannerAdStateByChannel() {
        int[] ret = new int[m_data.size()];
        for (int i = 0; i < m_data.size(); i++) {
            AdmobBannerViewController controller = m_data.get(i).getController();
            ret[i] = controller.cacheSucceeded() ? 1 : 0;
        }
        return ret;
    }

    /**
     * Scans every item even after a match, so each controller with a failed cache gets
     * loadBannerAd called on every selection.
     */
    private AdmobBannerViewController getBestController() {
        AdmobBannerViewController ret = null;

        for (int i = 0; i < m_data.size(); i++) {
            AdmobBannerViewController controller = m_data.get(i).getController();
            if (controller.cacheSucceeded() && ret == null)
            {
                ret = controller;
                ZenLog.print(TAG, "admob banner unit ["
                        + controller.getAdmobUnitId() + "] with priority ("
                        + m_data.get(i).getPriority() + ") is chosen");
            } else if (controller.cacheFailed())
            {
                controller.loadBannerAd();
            }
        }

        return ret;
    }

    private void setOrientationSettings(boolean landscapeSupported,
                                        boolean portraitSupported) {
        m_landscapeSupported = landscapeSupported;
        m_portraitSupported = portraitSupported;
    }

    private void unsetOrientationSettings() {
        m_landscapeSupported = false;
        m_portraitSupported = false;
    }

    /**
     * Package-private; hides each controller without touching the selection or orientation flags.
     */
    void hideAllBanner() {
        for (int i = 0; i < m_data.size(); i++) {
            AdmobBannerViewController controller = m_data.get(i).getController();
            controller.hideBannerAd();
        }
    }
}
