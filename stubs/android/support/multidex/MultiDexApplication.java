// Stand-in for the Android support library's MultiDexApplication, the base the code extends.
// The code uses nothing of it beyond the framework Application.
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library, attachBaseContext does not install MultiDex.
 */
public class MultiDexApplication extends Application {
}
