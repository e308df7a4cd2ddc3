// Stand-in for the device's EGL (the GPU), on the host's class path ahead of android-all: Robolectric
// never loads javax.* in its sandbox, so android-all's EGLContext would reach native-only code. This
// one hands out an EGL10 that reports one ES2-capable config and answers everything else with nothing.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                // Sets num_config (args[4]) to 1 but fills no configs; a real EGL fills both.
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
