// Stand-in for the Android support library's DialogFragment, under the names the code calls:
// a(inflater, container, state) builds its view, a() dismisses, b() is its dialog, i() its
// activity, b(boolean) sets it cancelable, a(w, tag) and show(w, tag) show it.
// It is the framework DialogFragment, shown on the framework FragmentManager that w carries.
package android.support.v4.b;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class q extends DialogFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return a(inflater, container, savedInstanceState);
  }

  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  public void a() {
    dismiss();
  }

  public Dialog b() {
    return getDialog();
  }

  public Activity i() {
    return getActivity();
  }

  public void b(boolean cancelable) {
    setCancelable(cancelable);
  }

  public void a(w manager, String tag) {
    show(manager.manager, tag);
  }

  public void show(w manager, String tag) {
    show(manager.manager, tag);
  }
}
