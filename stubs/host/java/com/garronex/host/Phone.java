// Stand-in for the phone's GPU thread, clock and touch screen, which Robolectric lacks: it plays
// GLSurfaceView's GL thread (surface created and changed, then frames), steps time 1/30 s a frame on
// both libGDX's and Android's clocks, and touches the game view as a finger would.
package com.garronex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.garronex.difference.MyGame;
import com.garronex.game.MainActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Phone {
    public static final int WIDTH = 1350, HEIGHT = 745;
    static final long FRAME_MILLIS = 33;
    /**
     * Unlike a real GL10, this one answers every glGetString with "OpenGL ES 2.0", every int call
     * with 0 and all other calls with null.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                    : method.getReturnType() == int.class ? 0 : null);

    static final Field LAST_FRAME_TIME = lastFrameTime();

    static Field lastFrameTime() {
        try {
            Field field = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric's MediaPlayer refuses data sources it knows nothing of: take each as an hour of
     * audio, so that looping music does not flood the main looper with restarts.
     */
    public static void acceptAudio() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    static AndroidGraphics graphics() {
        return (AndroidGraphics) Gdx.graphics;
    }

    /** The surface is created and sized: the game's create() and resize() run. */
    public static void surface() {
        graphics().onSurfaceCreated(GL, null);
        graphics().onSurfaceChanged(GL, WIDTH, HEIGHT);
    }

    /** One frame, 1/30 s after the one before, on libGDX's clock and on Android's main looper. */
    public static void frame() {
        try {
            // Backdating lastFrameTime by 33 ms makes onDrawFrame take a delta of about 1/30 s,
            // whatever real time passed; on a device AndroidGraphics measures the real gap since
            // the last frame.
            LAST_FRAME_TIME.setLong(graphics(), System.nanoTime() - FRAME_MILLIS * 1000000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        graphics().onDrawFrame(GL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Frames until done, for at most maxMillis of real time (assets load on a thread of their own). */
    public static boolean framesUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(1);
        }
        return done.getAsBoolean();
    }

    /** MainActivity, started with the splash's intent, played until the game shows its first screen. */
    public static ActivityController<MainActivity> startGame(Intent intent) throws InterruptedException {
        acceptAudio();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, intent).setup();
        surface();
        framesUntil(() -> MyGame.mGame.getScreen() != null, 30000);
        frames(2);
        return game;
    }

    /** A finger down and up at a stage point (y up); the game sees it on the next frame. */
    public static void tap(float stageX, float stageY) {
        View view = graphics().getView();
        float x = stageX * Gdx.graphics.getWidth() / WIDTH, y = (HEIGHT - stageY) * Gdx.graphics.getHeight() / HEIGHT;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** A key pressed and released on the game view, e.g. KeyEvent.KEYCODE_BACK. */
    public static void key(int keyCode) {
        View view = graphics().getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /**
     * Plays the GL thread from a thread of its own until done: an activity that finishes waits in
     * AndroidGraphics.destroy() for a frame, with no timeout.
     */
    public static Thread pumpFramesUntil(BooleanSupplier done) {
        AndroidGraphics graphics = graphics();
        Thread thread = new Thread(() -> {
            while (!done.getAsBoolean()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                graphics.onDrawFrame(GL);
            }
        }, "fake-GLThread");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
