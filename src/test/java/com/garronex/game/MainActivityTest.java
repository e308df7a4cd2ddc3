/*
 * Tests the Android activity behind the game: the event lines and interstitial counters driven by
 * gamePause, the banner overlay, the dialogs and store page behind showPrivacy, reward video
 * playback, and where Settings is stored. start launches the game and clears the log so events
 * sees only lines from the test itself. The banner and reward-video tests advance Robolectric's
 * main looper by hand, because those calls post their work to it.
 */
package com.garronex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.garronex.difference.GameScreen;
import com.garronex.difference.MyGame;
import com.garronex.difference.Settings;
import com.garronex.host.Phone;
import com.jallerel.vivo.R;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity game;

    @Before
    public void start() throws Exception {
        game = Phone.startGame(null).get();
        ShadowLog.clear();
    }

    /** The VivoAds.onEvent lines logged since the last call, as "NAME: VALUE". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Only VVSDK messages starting with "event " count; the six-character prefix is cut off,
        // and clearing the log makes the next call start empty.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VVSDK"))
            if (item.msg.startsWith("event "))
                events.add(item.msg.substring(6));
        ShadowLog.clear();
        return events;
    }

    @Test
    public void eventNamesFollowModeAndLevelBand() {
        List<String> want = new ArrayList<>();
        // gamePause's first argument picks the event: 2 passes, 4 fails, 5 uses a hint, and 1
        // pauses.
        int[] types = {2, 4, 5};
        String[] names = {"pass_level", "fail_level", "use_hint"};
        for (int i = 0; i < 3; i++) {
            game.gamePause(types[i], 7, false);
            for (int level : new int[] {800, 801, 1600, 1601})
                game.gamePause(types[i], level, true);
            // Normal-mode levels log the bare name; new-mode levels get a band suffix with
            // inclusive bounds: 800 gives 2, 801 and 1600 give 3, 1601 gives 4.
            want.addAll(List.of(names[i] + ": 7", names[i] + "2: 800", names[i] + "3: 801", names[i] + "3: 1600", names[i] + "4: 1601"));
        }
        game.gamePause(1, -1, false);
        want.add("pause: -1");
        assertEquals(want, events());
    }

    @Test
    public void interstitialCountersResetOnlyWhenAnAdShows() {
        // With the threshold lowered to 2, three rounds leave the pass and fail counts at 2 when
        // no ad shows, and pause_count stays 0.
        game.FINISH_AD_THRESHOLD = 2;
        MainActivity.pass_count = MainActivity.fail_count = MainActivity.pause_count = 0;
        for (int i = 0; i < 3; i++) {
            game.gamePause(2, 1, false);
            game.gamePause(4, 1, false);
            game.gamePause(1, -1, false);
        }
        assertEquals(List.of(2, 2, 0), List.of(MainActivity.pass_count, MainActivity.fail_count, MainActivity.pause_count));
        // With isTest set an ad shows once the threshold is met, and only the counter of the event
        // that showed it resets: a pass clears pass_count but leaves fail_count at 2.
        game.isTest = true;
        game.gamePause(2, 1, false);
        assertEquals(List.of(0, 2), List.of(MainActivity.pass_count, MainActivity.fail_count));
        game.gamePause(4, 1, false);
        assertEquals(0, MainActivity.fail_count);
    }

    @Test
    public void bannerOverlayShowsAndHidesOnTheMainLooper() {
        assertEquals(View.GONE, game.layout.getVisibility());
        assertEquals(1, game.layout.getChildCount());
        // showBanner posts to the main looper, so the overlay stays hidden until the looper is
        // idled.
        game.showBanner();
        assertEquals(View.GONE, game.layout.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, game.layout.getVisibility());
        game.hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, game.layout.getVisibility());
    }

    @Test
    public void privacyFeedbackAndRatingRoutes() {
        int[][] routes = {{0, R.string.user_agreement_title, R.string.user_agreement}, {1, R.string.privacy_title, R.string.privacy_policy},
                {-1, R.string.feedback_title, R.string.feedback}};
        for (int[] route : routes) {
            // Routes 0, 1 and -1 open an alert whose title and message are the matching strings.
            game.showPrivacy(route[0]);
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(game.getString(route[1]), dialog.getTitle().toString());
            assertEquals(game.getString(route[2]), dialog.getMessage().toString());
        }
        // Route 2 instead starts a view intent for the app's own store page, built from its
        // package name.
        game.showPrivacy(2);
        Intent rate = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), rate.getDataString());
    }

    @Test
    public void rewardVideoPaysOnlyAGivenScreen() {
        assertTrue(game.isVideoAvailable());
        // A second request while the first video plays is refused.
        assertTrue(game.playVideoAd(null, 0));
        assertFalse(game.playVideoAd(null, 0));
        // A video started without a screen finishes without a toast, so no reward is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnifiedVivoRewardVideoAd.PLAY_MILLIS));
        assertEquals(0, ShadowToast.shownToastCount());
        GameScreen screen = new GameScreen(0);
        MyGame.mGame.setScreen(screen);
        // Passing the current GameScreen makes the finished video show the hint reward toast and
        // log one useProp event.
        assertTrue(game.playVideoAd(screen, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnifiedVivoRewardVideoAd.PLAY_MILLIS));
        assertEquals("恭喜，您获得了1次提示！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("useProp: hint"), events());
    }

    @Test
    public void settingsLandInTheVivoChannelsPreferences() {
        // setMusic writes MUSIC_ON into the preferences file named here, which reads back as
        // false.
        Settings.setMusic(false);
        assertFalse(game.getSharedPreferences("com.funnystar.spot.vivo.v2.playerprefs", Context.MODE_PRIVATE).getBoolean(Settings.MUSIC_ON, true));
    }
}
