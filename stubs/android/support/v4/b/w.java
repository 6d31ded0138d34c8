// Stand-in for the Android support library's FragmentManager, under the name the code calls.
// It carries the framework FragmentManager of an activity, on which dialogs are shown (see q).
package android.support.v4.b;

import android.app.FragmentManager;

public class w {
  final FragmentManager manager;

  public w(FragmentManager manager) {
    this.manager = manager;
  }
}
