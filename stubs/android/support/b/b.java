// Stand-in for the Android support library's Application base class, under the name the code
// extends. The code uses nothing of it beyond the framework Application.
package android.support.b;

import android.app.Application;

public class b extends Application {
}
