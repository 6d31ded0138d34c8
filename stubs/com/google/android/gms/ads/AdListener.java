// Stand-in for Google Play services' ad listener (com.google.android.gms.ads.AdListener).
// With no ad network only onAdFailedToLoad happens: AdView reports every load through it.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdOpened() {
  }

  public void onAdLeftApplication() {
  }

  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
