// Stand-in for the Android support library's DialogFragment: the framework DialogFragment, shown
// on the framework FragmentManager that the support FragmentManager carries.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
  public void show(FragmentManager manager, String tag) {
    show(manager.manager, tag);
  }
}
