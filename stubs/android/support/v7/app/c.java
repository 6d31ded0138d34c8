// Stand-in for the Android support library's AppCompatActivity, under the name the code calls:
// e() is its fragment manager, a(Toolbar) sets the action bar, g() returns the action bar or null.
// It works on the framework Activity's own fragment manager and action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.b.w;
import android.support.v7.widget.Toolbar;

public class c extends Activity {
  public w e() {
    return new w(getFragmentManager());
  }

  public void a(Toolbar toolbar) {
    setActionBar(toolbar);
  }

  public a g() {
    ActionBar actionBar = getActionBar();
    return actionBar == null ? null : new a(actionBar);
  }
}
