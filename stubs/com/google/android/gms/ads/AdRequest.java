// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad request, and the answer
// that this stand-in gives to a load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers a load on the main looper: a unit id of the form ca-app-pub-... loads, any other is an
     * invalid request.
     */
    static void answer(String adUnitId, AdListener listener, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Success turns only on the id prefix here; the real SDK requests an ad from its
            // servers.
            if (adUnitId != null && adUnitId.startsWith("ca-app-pub-")) {
                onLoaded.run();
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
