// Stand-in for androidx.core's ActivityCompat, which Maven Central does not serve: only the member
// the game calls, answered by the platform's own permission check.
package androidx.core.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
