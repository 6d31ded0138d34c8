// Stand-in for the Android support library's ActionBar, under the name the code calls:
// b() shows and c() hides the framework action bar it wraps.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
  private final ActionBar actionBar;

  a(ActionBar actionBar) {
    this.actionBar = actionBar;
  }

  public void b() {
    actionBar.show();
  }

  public void c() {
    actionBar.hide();
  }
}
