// Stand-in for Google Play services' ad listener (com.google.android.gms.ads.AdListener).
// a() .. d() are the other ad events (shown, closed, left for another app, loaded): with no ad
// network none of them happens; AdView reports every load through onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void a() {
  }

  public void b() {
  }

  public void c() {
  }

  public void d() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
