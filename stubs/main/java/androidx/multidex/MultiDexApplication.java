// Stand-in for androidx.multidex's MultiDexApplication, which Maven Central does not serve: a plain
// Application, since the host this game runs in here loads every class without secondary dex files.
package androidx.multidex;

import android.app.Application;

/**
 * No attachBaseContext here; the library's calls MultiDex.install(this) there.
 */
public class MultiDexApplication extends Application {
}
