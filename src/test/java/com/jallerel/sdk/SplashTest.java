/*
 * Drives SplashActivity under Robolectric from the app's launch intent and checks four things: the
 * consent dialog, the age badge, the delayed start of MainActivity, and the splash shown again
 * after a long background. Each test builds the activity and clicks views in the dialog
 * ShadowDialog saw last. It then calls started(), which advances the main looper's clock and
 * collects the activities launched in that window. Consent lives in VivoAds.getInstance(), and
 * setPrivacy() grants it before a test builds anything. Robolectric clears ShadowDialog between
 * tests, so getLatestDialog() is null until some dialog shows.
 */
package com.jallerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;
import com.garronex.game.MainActivity;
import com.jallerel.vivo.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    static final String MAIN = MainActivity.class.getName();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package's launcher intent, so each test opens the splash as the home screen would.
     */
    final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    /** Idles the main looper ms, then names the activities started meanwhile. */
    List<String> started(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<String> names = new ArrayList<>();
        // Each getNextStartedActivity() call removes one intent from the queue, so a second
        // started() sees only what launched after the first; started(2900) then started(5000)
        // covers 0 to 2.9 s and then 2.9 to 7.9 s of looper time.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void firstLaunchAsksConsentThenStartsMainOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.privacy_prompt), ((TextView) consent.findViewById(R.id.dialog_text)).getText().toString());
        consent.findViewById(R.id.btn_confirm).performClick();
        assertTrue(VivoAds.getInstance().getPrivacy());
        // MainActivity must not start before 2.9 s and must start exactly once by 7.9 s; a second
        // start would put a second entry in the list.
        assertEquals(List.of(), started(2900));
        assertEquals(List.of(MAIN), started(5000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeingKillsTheProcess() {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // ShadowProcess records the kill rather than ending the JVM, so the test can go on to
        // check that consent stayed false and nothing started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(VivoAds.getInstance().getPrivacy());
        assertEquals(List.of(), started(5000));
    }

    @Test
    public void laterLaunchSkipsConsentAndTheAgeBadgeTellsTheAge() {
        VivoAds.getInstance().setPrivacy();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // With consent already granted, setup shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        splash.findViewById(R.id.age_tag).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        // The age prompt is formatted with the integer resource age_level as its argument.
        assertEquals(app.getString(R.string.age_prompt, app.getResources().getInteger(R.integer.age_level)), text.getText().toString());
        assertEquals(List.of(), started(2900));
        // Without a consent dialog, MainActivity starts between 2.9 s and 3.9 s after setup.
        assertEquals(List.of(MAIN), started(1000));
    }

    @Test
    public void longBackgroundShowsTheSplashOverMainWithoutRelaunch() {
        VivoAds.getInstance().setPrivacy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // A background shorter than BACKGROUND_TIMEOUT by one second must not bring the splash
        // back on restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VivoAds.BACKGROUND_TIMEOUT - 1000));
        main.restart();
        // started(0) drains the queue without moving the clock.
        assertEquals(List.of(), started(0));
        main.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VivoAds.BACKGROUND_TIMEOUT + 1000));
        main.restart();
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        // The default here is true, so a false result means the splash intent explicitly carries
        // NEED_JUMP as false.
        assertFalse(splashIntent.getBooleanExtra(VivoAds.NEED_JUMP, true));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Opened with NEED_JUMP false, the splash finishes without starting MainActivity,
        // uncovering the MainActivity that is already running.
        assertEquals(List.of(), started(5000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentOutlivesVivoAdsAndAJumpOverLiveActivitiesGoesStraightOn() {
        VivoAds.getInstance().setPrivacy();
        // A second VivoAds built with the singleton's keys already reads consent as granted, so
        // consent is not held only by the first instance.
        VivoAds ads = new VivoAds(app, VivoAds.getInstance().keys);
        assertTrue(ads.getPrivacy());
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The new instance counts both live activities, MainActivity and the splash.
        assertEquals(2, ads.getActivityCount());
        // The splash finishes during setup, while another activity is live, yet it still starts
        // MainActivity once.
        assertTrue(splash.get().isFinishing());
        assertEquals(List.of(MAIN), started(5000));
        // No message starting with "fetch" is logged under ActivityLifecycle while this launch
        // runs.
        assertTrue(ShadowLog.getLogsForTag("ActivityLifecycle").stream().noneMatch(item -> item.msg.startsWith("fetch")));
        splash.pause().stop().destroy();
        // Destroying the splash lowers the count by one, leaving MainActivity.
        assertEquals(1, ads.getActivityCount());
    }
}
