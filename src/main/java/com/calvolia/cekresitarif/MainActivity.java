/*
 * Hosts one content frame that swaps in one of three inflated page layouts (receipt check, tariff
 * check, promo), chosen from the bottom navigation, the back arrow, the title or the promo button,
 * and builds a fresh page controller for each. Later, the current page is found by comparing the
 * activity title with string resources. That title decides which page object gets delete
 * confirmations, back presses and resume calls. On create it installs a process-wide cookie
 * manager, sets up the views, takes the analytics tracker and posts a splash-message request. A
 * dialog that arrives after state is saved is held until onResume.
 */
package com.calvolia.cekresitarif;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvolia.cekresitarif.etc.MessageDialog;
import com.calvolia.cekresitarif.etc.PromptDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.greenDAO.core;
import com.calvolia.cekresitarif.page.CalvoLiaPage;
import com.calvolia.cekresitarif.page.CekTarifPage;
import com.calvolia.cekresitarif.page.PromoActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.resta.cek_resta.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity
  extends AppCompatActivity
  implements MessageDialog.OnMessageConfirmed, PromptDialog.OnPromptResult {
  /**
   * Static handle assigned in onCreate and returned by getInstance; it stays null until the first
   * onCreate runs.
   */
  private static MainActivity instance;
  BottomNavigationView bottomNavigation;
  /**
   * Set from the current page's back handler; false means the page used the back press itself, and
   * onBackPressed resets it to true afterwards.
   */
  boolean canExit = true;
  private ImageView backImage;
  private CalvoLiaPage calvoLiaPage;
  private CekTarifPage cekTarifPage;
  private FloatingActionButton deleteButton;
  /**
   * True for two seconds after a back press that may exit; a second press inside that window
   * finishes the activity.
   */
  boolean exitPending = false;
  private Tracker tracker;
  private FrameLayout contentFrame;
  private LayoutInflater inflater;
  private String mainTag = "mainPage";
  private View pageView;
  private PromoActivity promoPage;
  private TextView promoButton;
  private TextView titleText;
  /**
   * Request code that onActivityResult matches to recognise the barcode scan result; other codes
   * go to the superclass.
   */
  final int barcodeRequestCode = 991;
  /**
   * True between onSaveInstanceState and the next onResume; while it is set, the splash dialog is
   * parked in pendingMessage instead of being shown.
   */
  private boolean stateSaved = false;
  private MessageDialog pendingMessage;
  /**
   * Returning false for an unknown id leaves the navigation selection unchanged; each known item
   * rebuilds its page through showPage.
   */
  private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
      boolean result = true;
      switch (item.getItemId()) {
        default:
          result = false;
          break;
        case R.id.navigation_cek_resi:
          showPage(Integer.valueOf(R.layout.page_cek_resi), Integer.valueOf(R.string.title_cek_resi));
          break;
        case R.id.navigation_cek_tarif:
          showPage(Integer.valueOf(R.layout.page_cek_tarif), Integer.valueOf(R.string.title_cek_tarif));
          break;
        case R.id.navigation_notifikasi:
          showPage(Integer.valueOf(R.layout.page_promo), Integer.valueOf(R.string.title_notifikasi));
          break;
      }
      return result;
    }
  };
  
  /**
   * Must run after setContentView because every lookup reads the activity layout. It ends by
   * showing the receipt page, so a page object exists before onResume or onBackPressed reach for
   * it.
   */
  private void initViews() {
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    this.deleteButton = ((FloatingActionButton)findViewById(R.id.btnHapus));
    this.titleText = ((TextView)findViewById(R.id.titleApp));
    this.backImage = ((ImageView)findViewById(R.id.imgBack));
    this.promoButton = ((TextView)findViewById(R.id.btnPromo));
    this.bottomNavigation = ((BottomNavigationView)findViewById(R.id.navigation));
    final RelativeLayout relMain = (RelativeLayout)findViewById(R.id.relMain);
    setSupportActionBar(toolbar);
    // Hide the bottom controls while the soft keyboard is shown
    KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
      @Override
      public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
          MainActivity.this.deleteButton.setVisibility(View.GONE);
          MainActivity.this.bottomNavigation.setVisibility(View.GONE);
          CoordinatorLayout.LayoutParams relParams = new CoordinatorLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          // 60 dp is converted to pixels through the display metrics, for example 120 px at
          // density 2.0. With the keyboard up, only the top margin is kept, so the content reaches
          // the bottom edge where the hidden navigation bar was.
          relParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, MainActivity.this.getResources().getDisplayMetrics()), 0, 0);
          relMain.setLayoutParams(relParams);
        } else {
          MainActivity.this.deleteButton.setVisibility(View.VISIBLE);
          MainActivity.this.bottomNavigation.setVisibility(View.VISIBLE);
          CoordinatorLayout.LayoutParams relParams = new CoordinatorLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          // With the keyboard gone, a matching 60 dp bottom margin leaves room for the navigation
          // bar that is shown again.
          relParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, MainActivity.this.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, MainActivity.this.getResources().getDisplayMetrics()));
          relMain.setLayoutParams(relParams);
        }
      }
    });
    this.contentFrame = ((FrameLayout)findViewById(R.id.content));
    final BottomNavigationView navigation = (BottomNavigationView)findViewById(R.id.navigation);
    navigation.setOnNavigationItemSelectedListener(this.navListener);
    // Animated page appearance, 100 ms, is only enabled from Jelly Bean up; older devices swap
    // pages without a transition.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      LayoutTransition transitioner = new LayoutTransition();
      transitioner.setDuration(LayoutTransition.APPEARING, 100L);
      this.contentFrame.setLayoutTransition(transitioner);
    }
    showPage(Integer.valueOf(R.layout.page_cek_resi), Integer.valueOf(R.string.title_cek_resi));
    // Keeps the soft keyboard hidden when the window gains focus, so the first page doesn't open
    // with the keyboard up.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    this.backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.this.showPage(Integer.valueOf(R.layout.page_cek_resi), Integer.valueOf(R.string.title_cek_resi));
        navigation.setSelectedItemId(R.id.navigation_cek_resi);
      }
    });
    this.titleText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.this.showPage(Integer.valueOf(R.layout.page_cek_resi), Integer.valueOf(R.string.title_cek_resi));
        navigation.setSelectedItemId(R.id.navigation_cek_resi);
      }
    });
    this.promoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.this.showPage(Integer.valueOf(R.layout.page_promo), Integer.valueOf(R.string.title_notifikasi));
        navigation.setSelectedItemId(R.id.navigation_notifikasi);
      }
    });
    this.deleteButton.setTag(getString(R.string.label_delete));
  }
  
  /**
   * Discards the page that was showing and inflates a new one, so every call builds a new page
   * object and the old one's state is lost. The title is set both as the activity title and in the
   * toolbar text. onResult, onBackPressed and onResume compare the activity title to find the
   * current page, so the title passed here must match the layout.
   */
  private void showPage(Integer layoutResID, Integer titleId) {
    this.contentFrame.removeAllViews();
    this.inflater = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    // Inflated without a parent, so the root's XML layout attributes are ignored and addView gives
    // it the frame's default parameters.
    this.pageView = this.inflater.inflate(layoutResID.intValue(), null);
    this.contentFrame.addView(this.pageView);
    setTitle(getString(titleId.intValue()));
    this.titleText.setText(getString(titleId.intValue()));
    // The back arrow is hidden only on the receipt page. The promo page hides both the delete and
    // promo buttons, and onResult does nothing there.
    switch (layoutResID.intValue()) {
      default:
        break;
      case R.layout.page_cek_resi:
        this.backImage.setVisibility(View.GONE);
        this.calvoLiaPage = new CalvoLiaPage(this.pageView, getApplication(), this, getSupportFragmentManager());
        this.calvoLiaPage.initPage();
        this.deleteButton.setVisibility(View.VISIBLE);
        this.promoButton.setVisibility(View.VISIBLE);
        break;
      case R.layout.page_cek_tarif:
        this.backImage.setVisibility(View.VISIBLE);
        this.cekTarifPage = new CekTarifPage(this.pageView, getApplication(), this, getSupportFragmentManager());
        this.cekTarifPage.initPage();
        this.deleteButton.setVisibility(View.VISIBLE);
        this.promoButton.setVisibility(View.VISIBLE);
        break;
      case R.layout.page_promo:
        this.backImage.setVisibility(View.VISIBLE);
        this.promoPage = new PromoActivity(this.pageView, getApplication(), this, getSupportFragmentManager());
        this.promoPage.initPage();
        this.deleteButton.setVisibility(View.GONE);
        this.promoButton.setVisibility(View.GONE);
        break;
    }
  }
  
  public static synchronized MainActivity getInstance() {
    return instance;
  }
  
  /**
   * Posts the app's request parameters to the server's splash path. If the JSON reply's res object
   * holds a non-empty msg, that text is shown in a dialog that can't be cancelled. When reboot
   * equals 1, the dialog is built with the splash tag, and onConfirm turns confirming it into
   * leaving the activity.
   */
  private void fetchSplashMessage() {
    StringRequest splashRequest = new StringRequest(Request.Method.POST, ResiUtils.server + "/r/splash/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.w("splash", response);
        try {
          JSONObject jsonObj = new JSONObject(response).getJSONObject("res");
          if ((jsonObj.has("msg")) && (!jsonObj.getString("msg").equals(""))) {
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            MessageDialog msgDialog = new MessageDialog();
            // A reply without a reboot key throws JSONException here; it is caught below, so no
            // dialog is shown.
            if (jsonObj.getInt("reboot") == 1) {
              msgDialog = new MessageDialog("splash");
            }
            msgDialog.setTitle("CalvoLia");
            msgDialog.setMessage(String.valueOf(jsonObj.getString("msg")));
            msgDialog.setCancelable(false);
            // Once the state is saved a dialog can't be shown: onResume shows it.
            if (MainActivity.this.stateSaved) {
              MainActivity.this.pendingMessage = msgDialog;
            } else {
              msgDialog.show(fm, "show msg");
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.i(MainActivity.this.mainTag, "error while cek splash message : " + error.getMessage());
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        return ResiUtils.buildRequestParams(MainActivity.this.getApplication());
      }
    };
    // 7000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry waits just as
    // long.
    splashRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0F));
    // A new queue is made on every call, and its cache is emptied so a stored response is never
    // reused for this request.
    RequestQueue queue = Volley.newRequestQueue(this.activity);
    queue.getCache().clear();
    // Drop every request already queued before sending this one
    queue.cancelAll(new RequestQueue.RequestFilter() {
      @Override
      public boolean apply(Request<?> request) {
        return true;
      }
    });
    queue.add(splashRequest);
    ResiUtils.stopWhenFinished(queue);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    
    // Default handler for java.net connections in the whole process, accepting every cookie; it is
    // installed before any request is sent.
    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    initViews();
    // On a new activity tracker starts null, so this branch runs: the static instance points here,
    // and the tracker comes from the application object, which must be a core or the cast fails.
    if ((this.tracker == null) || (!this.tracker.x())) {
      instance = this;
      this.tracker = ((core)getApplication()).getTracker();
    }
    fetchSplashMessage();
  }
  
  public void trackException(Exception e, String action, String label) {
    // Every reported exception is marked fatal; the description joins the exception text, action
    // and label as "e action:label".
    this.tracker.send(new HitBuilders.ExceptionBuilder().setDescription(e + " " + action + ":" + label).setFatal(true).build());
  }
  
  public void trackScreen(String screenName) {
    this.tracker.setScreenName(screenName);
    this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
  
  public void trackEvent(String category, String action, String label) {
    // Sends an event hit, then a screen-view hit for whichever screen name trackScreen last set.
    this.tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
  
  /**
   * The same object as this; it is set at construction, so it is ready before onCreate uses it for
   * the request queue and toasts.
   */
  Activity activity = this;
  
  @Override
  public void onConfirm(String tag) {
    // Only a dialog created with the splash tag ends the activity when confirmed, and
    // super.onBackPressed skips the double-press rule below.
    if (tag == "splash") {
      super.onBackPressed();
    }
  }
  
  @Override
  public void onResult(boolean isOK) {
    if (isOK) {
      if (String.valueOf(getTitle()).equals(getString(R.string.title_cek_resi))) {
        this.calvoLiaPage.deleteSelectedResi();
      } else if (String.valueOf(getTitle()).equals(getString(R.string.title_cek_tarif))) {
        this.cekTarifPage.deleteHistoryItem();
      } else if (String.valueOf(getTitle()).equals(getString(R.string.title_notifikasi))) {}
    } else {
      Log.w(this.mainTag, "trigger cancel delete");
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == this.barcodeRequestCode) {
      // A result code of 0 with data carries the scan under the Barcode extra; its raw value,
      // trimmed, fills the receipt input. Any other outcome shows a toast.
      if (resultCode == 0) {
        if (data != null) {
          Barcode barcode = data.getParcelableExtra("Barcode");
          String resi = barcode.rawValue.toString();
          resi = resi.trim();
          this.calvoLiaPage.setInput(resi);
        } else {
          Toast.makeText(this.activity, "Barcode tidak di temukan", Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(this.activity, "Barcode tidak di temukan", Toast.LENGTH_LONG).show();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  @Override
  public void onBackPressed() {
    // The current page gets the first claim on back, and its handler's result decides whether the
    // exit logic runs. On the promo page canExit keeps its last value, which is always true after
    // a completed press.
    if (String.valueOf(getTitle()).equals(getString(R.string.title_cek_resi))) {
      this.canExit = this.calvoLiaPage.handleBack();
    } else if (String.valueOf(getTitle()).equals(getString(R.string.title_cek_tarif))) {
      this.canExit = this.cekTarifPage.handleBackPressed();
    } else if (String.valueOf(getTitle()).equals(getString(R.string.title_notifikasi))) {}
    // Two presses within 2000 ms are needed. For example, a press at 0 ms shows the toast, a press
    // at 1500 ms exits, and a press at 2500 ms only shows the toast again.
    if (this.canExit) {
      if (this.exitPending) {
        super.onBackPressed();
      } else {
        this.exitPending = true;
        Toast.makeText(this, "klik Kembali lagi untuk keluar", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            MainActivity.this.exitPending = false;
          }
        }, 2000L);
      }
    } else {
      this.canExit = true;
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    this.stateSaved = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.stateSaved = false;
    // A splash dialog held back while state was saved is shown once here, then dropped.
    if (this.pendingMessage != null) {
      this.pendingMessage.show(getSupportFragmentManager(), "show msg");
      this.pendingMessage = null;
    }
    // Forwards the resume to the current page, found by title, so it can refresh its view.
    if (String.valueOf(getTitle()).equals(getString(R.string.title_cek_resi))) {
      this.calvoLiaPage.onPageResume();
    } else if (String.valueOf(getTitle()).equals(getString(R.string.title_cek_tarif))) {
      this.cekTarifPage.onPageResume();
    } else if (String.valueOf(getTitle()).equals(getString(R.string.title_notifikasi))) {}
  }
}
