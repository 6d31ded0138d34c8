// Stand-in for the Android support library's ActivityCompat, under the names the code calls:
// a(activity, permission) tells whether to show the rationale for a permission,
// a(activity, permissions, requestCode) requests permissions. Both ask the framework Activity.
package android.support.v4.b;

import android.app.Activity;

public class a {
  public static boolean a(Activity activity, String permission) {
    return activity.shouldShowRequestPermissionRationale(permission);
  }

  public static void a(Activity activity, String[] permissions, int requestCode) {
    activity.requestPermissions(permissions, requestCode);
  }
}
