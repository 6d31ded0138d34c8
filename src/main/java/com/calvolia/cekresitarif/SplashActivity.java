/*
 * Shows a full-screen splash layout for one second, then opens MainActivity and finishes. The
 * action bar and controls are shown or hidden through runnables posted on one shared handler. hide
 * cancels a queued show and queues the system-UI hiding; show does the reverse, so the latest
 * request wins. onCreate toggles once from visible to hidden, and onPostCreate queues another hide
 * after 100 ms.
 */
package com.calvolia.cekresitarif;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.resta.cek_resta.R;

public class SplashActivity
  extends AppCompatActivity {
  private final Handler handler = new Handler();
  private View fullscreenContent;
  private View controlsView;
  private boolean visible;
  private final Runnable hideSystemUiRunnable = new Runnable() {
    @Override
    @SuppressLint({"InlinedApi"})
    public void run() {
      // Immersive sticky mode hides the status and navigation bars, and a swipe reveals them only
      // for a moment.
      SplashActivity.this.fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
          | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  };
  private final Runnable showControlsRunnable = new Runnable() {
    @Override
    public void run() {
      ActionBar actionBar = SplashActivity.this.getSupportActionBar();
      if (actionBar != null) {
        actionBar.show();
      }
      SplashActivity.this.controlsView.setVisibility(View.VISIBLE);
    }
  };
  private final Runnable delayedHideRunnable = new Runnable() {
    @Override
    public void run() {
      SplashActivity.this.hide();
    }
  };
  private final View.OnTouchListener delayHideTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // Hides at once; returning false lets the touch still reach the view's own handling.
      SplashActivity.this.delayedHide(0);
      return false;
    }
  };
  
  private void delayedHide(int delayMillis) {
    // Removing first keeps at most one pending hide, so a later call replaces an earlier delay.
    this.handler.removeCallbacks(this.delayedHideRunnable);
    this.handler.postDelayed(this.delayedHideRunnable, delayMillis);
  }
  
  private void toggle() {
    if (this.visible) {
      hide();
    } else {
      show();
    }
  }
  
  private void hide() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    this.controlsView.setVisibility(View.GONE);
    this.visible = false;
    
    this.handler.removeCallbacks(this.showControlsRunnable);
    // Posted rather than run directly, so the system bars are hidden after the current message,
    // once any queued control show has been cancelled.
    this.handler.postDelayed(this.hideSystemUiRunnable, 0L);
  }
  
  @SuppressLint("InlinedApi")
  private void show() {
    this.fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    this.visible = true;
    
    this.handler.removeCallbacks(this.hideSystemUiRunnable);
    this.handler.postDelayed(this.showControlsRunnable, 0L);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_splash);
    // Starting as visible makes the toggle below call hide.
    this.visible = true;
    this.controlsView = findViewById(R.id.fullscreen_content_controls);
    this.fullscreenContent = findViewById(R.id.fullscreen_content);
    toggle();
    // A separate Handler rather than the shared one, so the removeCallbacks calls in delayedHide,
    // hide and show never cancel this launch.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Left with back during the splash, the app does not open.
        if (SplashActivity.this.isFinishing()) return;
        Intent intent = new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class);
        SplashActivity.this.startActivity(intent);
        // Finishing removes the splash from the back stack, so back from MainActivity doesn't
        // return here.
        SplashActivity.this.finish();
      }
    }, 1000L);
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    
    delayedHide(100);
  }
}
