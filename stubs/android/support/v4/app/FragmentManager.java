// Stand-in for the Android support library's FragmentManager. It carries the framework
// FragmentManager of an activity, on which dialogs are shown (see DialogFragment).
package android.support.v4.app;

public class FragmentManager {
  final android.app.FragmentManager manager;

  public FragmentManager(android.app.FragmentManager manager) {
    this.manager = manager;
  }
}
