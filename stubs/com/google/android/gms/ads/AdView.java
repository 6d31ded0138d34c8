// Stand-in for Google Play services' banner view (com.google.android.gms.ads.AdView).
// There is no ad network here: every load is answered, on the main thread, with a "no fill"
// failure to the ad listener, as the real view does when no ad is served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private static final String TAG = "Ads";
  // The ad server's answer when it has no ad to give (AdRequest.ERROR_CODE_NO_FILL).
  private static final int ERROR_CODE_NO_FILL = 3;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private AdListener adListener;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdListener(AdListener listener) {
    this.adListener = listener;
  }

  /**
   * The request is never read, and no ad size or ad unit id has to be set first, unlike the real
   * AdView, which needs both before loadAd and sends the request out; here every load ends in the
   * same no-fill failure.
   */
  public void loadAd(AdRequest request) {
    // The answer comes later, as from the network, so a listener set right after loadAd hears it.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "no ad network: ad failed to load (no fill)");
        if (adListener != null) {
          adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
      }
    });
  }
}
