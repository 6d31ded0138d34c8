// Stand-in for Google Play services' ad request (com.google.android.gms.ads.AdRequest).
// The callers build it without options; AdView answers every request itself (no ad network).
package com.google.android.gms.ads;

public final class AdRequest {
  private AdRequest() {
  }

  public static final class Builder {
    public Builder() {
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
