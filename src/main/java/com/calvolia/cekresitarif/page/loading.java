/*
 * Shows a loading layout with a banner ad and keeps a static reference to itself while it exists.
 * onCreate requests the ad and hides the banner if loading fails; onDestroy sets the reference
 * back to null.
 */
package com.calvolia.cekresitarif.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.resta.cek_resta.R;

public class loading extends AppCompatActivity {
  private AdView adView;
  /**
   * Set in onCreate and cleared in onDestroy; if two instances are alive, destroying either one
   * clears it.
   */
  public static Activity currentActivity;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.c, R.anim.d);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    overridePendingTransition(R.anim.a, R.anim.b);
    setContentView(R.layout.page_loading);

    adView = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {

      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        // GONE rather than INVISIBLE, so a failed ad takes up no space in the layout.
        adView.setVisibility(View.GONE);
      }

      @Override
      public void onAdOpened() {

      }

      @Override
      public void onAdLeftApplication() {

      }

      @Override
      public void onAdClosed() {

      }
    });

    currentActivity = this;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    currentActivity = null;
  }
}
