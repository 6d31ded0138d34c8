// Stand-in for the Android support library's AppCompatActivity: its fragment manager and action
// bar are the framework Activity's own.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
  public FragmentManager getSupportFragmentManager() {
    // This returns a new wrapper on each call, unlike the library's single manager.
    return new FragmentManager(getFragmentManager());
  }

  public void setSupportActionBar(Toolbar toolbar) {
    setActionBar(toolbar);
  }

  public ActionBar getSupportActionBar() {
    android.app.ActionBar actionBar = getActionBar();
    return actionBar == null ? null : new ActionBar(actionBar);
  }
}
