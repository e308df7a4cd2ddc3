/*
 * Runs one scripted play session in a Robolectric test: it launches the splash from the package's
 * launcher intent, answers its consent dialog, waits for the splash to start the next activity,
 * hands that intent to Phone, then replays the taps property step by step. After every step report
 * prints the screen, the visible actors, the settings and any new log lines, dialog or toasts;
 * logsShown, toastsShown and dialogShown remember what was already printed so each appears once.
 */
package com.garronex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.theflash.ImageFont;
import com.garronex.difference.MyGame;
import com.garronex.difference.Settings;
import com.garronex.host.Phone;
import com.jallerel.sdk.SplashActivity;
import com.jallerel.vivo.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as a phone would, with Robolectric as its host: the launcher intent, the splash
 * and its privacy dialog, MainActivity and the game, then taps on the stage (1350x745, y up), each
 * given on the command line. After each step it prints the screen, what it shows, the saved
 * settings and the log lines.
 *
 * mvn -q test -Dtest=GameStart -Dtaps="675,263 back" [-Dprivacy=disagree] [-Dseed=N]
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    int logsShown, toastsShown;
    Dialog dialogShown;

    @Test
    public void play() throws Exception {
        Phone.acceptAudio();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the splash through create, start and resume, so any dialog it opens then
        // is already showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no showing dialog the splash asked nothing, and the run goes on to wait for the
        // next activity.
        if (dialog != null && dialog.isShowing()) {
            print("== privacy dialog: " + ((TextView) dialog.findViewById(R.id.dialog_text)).getText());
            // Any value but "disagree", or none at all, answers agree.
            boolean agree = !"disagree".equals(System.getProperty("privacy"));
            print("== the player taps " + (agree ? "agree" : "disagree"));
            dialog.findViewById(agree ? R.id.btn_confirm : R.id.btn_cancel).performClick();
            if (!agree) {
                // A disagreement ends the run here, after reporting whether Process.killProcess
                // was called for this process.
                print("process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
                logs();
                return;
            }
        }
        Intent next = null;
        // The main looper is advanced 100 ms at a time, up to 100 times, so 10 seconds of clock;
        // if nothing starts, next stays null and the next line throws NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        print("== the splash ends and starts " + next.getComponent().getClassName());
        logs();
        Phone.startGame(next);
        if (System.getProperty("seed") != null) // the same question at the parent gate, run after run
            MathUtils.random.setSeed(Long.parseLong(System.getProperty("seed")));
        report("start");
        String taps = System.getProperty("taps", "").trim();
        // The property splits on whitespace, and an empty one runs no steps; a step is "back" or
        // "x,y" in stage units, e.g. "675,263", and anything else fails to parse.
        for (String step : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            if (step.equals("back")) {
                Phone.key(KeyEvent.KEYCODE_BACK);
            } else {
                String[] xy = step.split(",");
                Phone.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            Phone.frames(60);
            report(step);
        }
    }

    void report(String step) {
        Object screen = MyGame.mGame.getScreen();
        print("== after " + step + ": " + (screen == null ? "loading" : screen.getClass().getSimpleName()));
        // Actors are listed only while the input processor is a Stage itself.
        if (Gdx.input.getInputProcessor() instanceof Stage)
            show(((Stage) Gdx.input.getInputProcessor()).getRoot());
        print("  settings " + Settings.prefs.get());
        logs();
    }

    /** Each visible image, digit string and label on the stage, by name, with its stage position. */
    void show(Group group) {
        // Groups are walked rather than printed, and a hidden group hides all its children.
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible())
                continue;
            if (actor instanceof Group) {
                show((Group) actor);
                continue;
            }
            // The actor's local origin, its bottom-left corner, carried to stage coordinates
            // through its parents.
            Vector2 at = actor.localToStageCoordinates(new Vector2());
            // Actors wholly outside 0..Phone.WIDTH by 0..Phone.HEIGHT are left out, those partly
            // inside are listed; width and height are unscaled.
            if (at.x >= Phone.WIDTH || at.y >= Phone.HEIGHT || at.x + actor.getWidth() <= 0 || at.y + actor.getHeight() <= 0)
                continue;
            String what = actor instanceof Image ? "image " + name((Image) actor)
                    : actor instanceof ImageFont ? "digits \"" + ((ImageFont) actor).getText() + "\""
                    : actor instanceof Label ? "label \"" + ((Label) actor).getText() + "\"" : actor.getClass().getSimpleName();
            print("  " + what + " at " + Math.round(at.x) + "," + Math.round(at.y) + " size " + Math.round(actor.getWidth())
                    + "x" + Math.round(actor.getHeight()));
        }
    }

    static String name(Image image) {
        if (image.getDrawable() instanceof NinePatchDrawable)
            return "frame";
        if (!(image.getDrawable() instanceof TextureRegionDrawable))
            return "?";
        TextureRegion region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
        // Atlas regions give their atlas name; other regions give the path of their texture's
        // file, and textures built from pixmaps, such as makeColorImage's, give "plain colour".
        if (region instanceof AtlasRegion)
            return ((AtlasRegion) region).name;
        Texture texture = region.getTexture();
        return texture.getTextureData() instanceof FileTextureData
                ? ((FileTextureData) texture.getTextureData()).getFileHandle().path() : "plain colour";
    }

    void logs() {
        // Only lines added since the last call are read; INFO and above print, plus every line
        // under the VVSDK tag, which VivoAds uses for its debug lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsShown, ShadowLog.getLogs().size()))
            if (item.type >= Log.INFO || item.tag.equals("VVSDK"))
                print("  log " + item.tag + ": " + item.msg);
        logsShown = ShadowLog.getLogs().size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog prints once, only when it differs from the one seen last time and is still
        // showing; AlertDialogs show title and message, others such as CommonDialog their class
        // name.
        if (dialog != dialogShown && dialog != null && dialog.isShowing())
            print("  dialog " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + ": "
                    + shadowOf((AlertDialog) dialog).getMessage() : dialog.getClass().getSimpleName()));
        dialogShown = dialog;
        // toastsShown catches up with the shown count, one line per new toast.
        for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++)
            print("  toast " + ShadowToast.getTextOfLatestToast());
    }

    static void print(String line) {
        System.out.println(line);
    }
}
