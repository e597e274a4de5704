/*
 * Pairs one banner controller with the priority it was inserted with. Both fields are set once in
 * the constructor and are only read after that.
 */
package com.brilano.ad;

import com.zegame.ad.AdmobBannerViewController;

/**
 * A banner controller and the priority it was registered with.
 */
public class AdmobBannerViewItem {
    private final AdmobBannerViewController m_controller;
    private final int m_priority;

    public AdmobBannerViewItem(AdmobBannerViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public AdmobBannerViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }
}
