// Stand-in for the Android support library's ContextCompat, under the name the code calls:
// a(context, permission) checks a permission through the framework Context.
package android.support.v4.c;

import android.content.Context;

public class b {
  public static int a(Context context, String permission) {
    return context.checkSelfPermission(permission);
  }
}
