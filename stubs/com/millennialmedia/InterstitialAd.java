// Stand-in for the Millennial Media SDK, which no registry here serves: a full-screen ad of one
// placement. It loads when the app's site id is set; a shown ad is dismissed at once, or fails to show
// on an activity that is finishing; a loaded ad left unshown for an hour expires.
package com.millennialmedia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }

    public static class InterstitialErrorStatus {
        private final String description;

        InterstitialErrorStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private boolean loaded;
    private final Runnable expire = () -> {
        loaded = false;
        listener.onExpired(this);
    };

    private InterstitialAd() {
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        if (placementId == null || placementId.isEmpty()) {
            throw new MMException("the placement id is empty");
        }
        return new InterstitialAd();
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Context and metadata are ignored, and the outcome turns only on the site id in MMSDK with no
     * ad request made, unlike the SDK.
     */
    public void load(Context context, Object metadata) {
        final String siteId = (MMSDK.appInfo == null) ? null : MMSDK.appInfo.siteId;
        handler.post(() -> {
            if (siteId == null || siteId.isEmpty()) {
                listener.onLoadFailed(this, new InterstitialErrorStatus("no site id is set"));
                return;
            }
            loaded = true;
            handler.removeCallbacks(expire);
            handler.postDelayed(expire, EXPIRY_MILLIS);
            listener.onLoaded(this);
        });
    }

    public void show(Context context) throws MMException {
        if (!loaded) {
            throw new MMException("no interstitial is loaded");
        }
        loaded = false;
        handler.removeCallbacks(expire);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            handler.post(() -> listener.onShowFailed(this, new InterstitialErrorStatus("the activity is finishing")));
            return;
        }
        // Shown and closed at once; in the SDK, onClosed comes only when the user dismisses the
        // ad.
        handler.post(() -> {
            listener.onShown(this);
            listener.onClosed(this);
        });
    }
}
