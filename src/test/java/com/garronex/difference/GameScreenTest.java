/*
 * Plays whole levels through taps on the game stage, as a player would: from the menu into level
 * 1, finding differences, missing, using hints and running out of hearts. SPOTS are the
 * picture-301 centres from GameRulesTest moved by (105, 30), the left picture's place on the
 * stage, so 70,541 becomes 175,571. Windows animate in and out, so each tap on a window button
 * follows enough frames for the button to be there. images flattens a group into atlas names so
 * the tests can count markers, hearts and stars.
 */
package com.garronex.difference;

import static java.util.Collections.frequency;
import static org.junit.Assert.*;

import android.app.Dialog;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garronex.host.Phone;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    // Level 1 (picture 301): its nine differences on the left picture, and a point on no difference
    static final int[][] SPOTS = {{175, 571}, {376, 559}, {577, 547}, {211, 329}, {412, 317}, {553, 365}, {187, 147}, {388, 135}, {589, 123}};
    /**
     * A point inside the left picture that no difference rectangle covers, so each tap there costs
     * a heart.
     */
    static final int MISS_X = 305, MISS_Y = 450;

    @Before
    public void start() throws InterruptedException {
        Phone.startGame(null);
    }

    /** The images a group shows, by atlas region name, "frame" for the NinePatch. */
    private static List<String> images(Group group) {
        List<String> names = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            // Only Image actors have a drawable here; NinePatch drawables are the markers drawn on
            // found differences and count as "frame", while other actor kinds and regions that are
            // not AtlasRegions add nothing, hidden or not.
            Object drawable = actor instanceof Image ? ((Image) actor).getDrawable() : null;
            if (actor instanceof Group)
                names.addAll(images((Group) actor));
            else if (drawable instanceof NinePatchDrawable)
                names.add("frame");
            else if (drawable instanceof TextureRegionDrawable && ((TextureRegionDrawable) drawable).getRegion() instanceof AtlasRegion)
                names.add(((AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name);
        }
        return names;
    }

    @Test
    public void normalLevelPlaysToThePassWindowAndTheNextLevel() {
        // Opens the level select from the menu, waits for it, then picks the first level button.
        Phone.tap(675, 263);
        Phone.frames(10);
        Phone.tap(73, 568);
        GameScreen game = (GameScreen) MyGame.mGame.getScreen();
        assertEquals(0, game.level);

        // The exit window opens over the game; its button at (675, 217) closes it and keeps the
        // same screen.
        Phone.tap(163, 708);
        Phone.frames(10);
        assertTrue(images(game.stage.getRoot()).contains("word_exit"));
        Phone.tap(675, 217);
        Phone.frames(15);
        assertSame(game, MyGame.mGame.getScreen());
        assertFalse(images(game.stage.getRoot()).contains("word_exit"));

        Phone.tap(SPOTS[0][0], SPOTS[0][1]);
        // A found difference is marked on both pictures, once in each clipped group.
        assertEquals(1, frequency(images(game.upScissorGroup), "frame"));
        assertEquals(1, frequency(images(game.downScissorGroup), "frame"));
        assertEquals("1/9", game.progressGroup.progressFont.getText());
        Phone.tap(MISS_X, MISS_Y);
        // A miss costs one of three hearts and leaves progress as it was.
        assertEquals(2, game.heartsGroup.heartNum);
        assertEquals(List.of("heart0", "heart0", "heart1"), images(game.heartsGroup));
        assertEquals("1/9", game.progressGroup.progressFont.getText());

        for (int i = 1; i < SPOTS.length; i++)
            Phone.tap(SPOTS[i][0], SPOTS[i][1]);
        assertEquals("9/9", game.progressGroup.progressFont.getText());
        // After the last difference the pass window needs 30 frames to appear; with one miss it
        // shows two star0 images and one star1, and the saved level moves on to 1.
        Phone.frames(30);
        List<String> shown = images(game.stage.getRoot());
        assertTrue(shown.contains("word_pass"));
        assertEquals(2, frequency(shown, "star0"));
        assertEquals(1, frequency(shown, "star1"));
        assertEquals(1, Settings.getCurrentLevel());

        Phone.tap(675, 201);
        GameScreen next = (GameScreen) MyGame.mGame.getScreen();
        assertEquals(1, next.level);
        Phone.tap(163, 708);
        Phone.frames(10);
        // From the next level's exit window, the third button returns to the level select.
        Phone.tap(675, 347);
        assertTrue(MyGame.mGame.getScreen() instanceof PicLevelScreen);
    }

    @Test
    public void freeHintFindsADifferenceThenAVideoGivesAnother() {
        MyGame.mGame.setScreen(new GameScreen(0));
        GameScreen game = (GameScreen) MyGame.mGame.getScreen();
        Phone.tap(258, 705);
        // The hint plays out over several frames, so frames run until progress changes, up to 90.
        for (int i = 0; i < 90 && game.progressGroup.progress == 0; i++)
            Phone.frame();
        assertEquals(1, game.progressGroup.progress);
        assertEquals(1, frequency(images(game.upScissorGroup), "frame"));
        assertEquals(0, game.hintNum);

        // With no hints left the button opens the hint window; its first button plays a reward
        // video shown as a dialog that closes after 31 frames, granting one hint and a toast
        // without spending it.
        Phone.tap(258, 705);
        Phone.frames(10);
        assertTrue(images(game.stage.getRoot()).contains("word_hint"));
        Phone.tap(675, 214);
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        Phone.frames(31);
        assertFalse(video.isShowing());
        assertEquals(1, game.hintNum);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(images(game.stage.getRoot()).contains("word_hint"));
        assertEquals(1, game.progressGroup.progress);
    }

    @Test
    public void outOfHeartsOffersAReviveElseFailsAndRetries() {
        for (boolean watch : new boolean[] {true, false}) {
            MyGame.mGame.setScreen(new GameScreen(0));
            GameScreen game = (GameScreen) MyGame.mGame.getScreen();
            for (int i = 0; i < 3; i++)
                Phone.tap(MISS_X, MISS_Y);
            assertTrue(game.isFinish);
            // The revive window appears between 12 and 25 frames after the third miss.
            Phone.frames(12);
            assertFalse(images(game.stage.getRoot()).contains("word_revive"));
            Phone.frames(13);
            assertTrue(images(game.stage.getRoot()).contains("word_revive"));
            if (watch) {
                // Watching the video restores one heart and reopens play, so a spot tap counts
                // again.
                Phone.tap(675, 214);
                Phone.frames(31);
                assertEquals(1, game.heartsGroup.heartNum);
                assertFalse(game.isFinish);
                Phone.tap(SPOTS[0][0], SPOTS[0][1]);
                assertEquals(1, game.progressGroup.progress);
            } else {
                // Declining the revive leads to the fail window, whose button retries the same
                // level on a new screen.
                Phone.tap(675, 332);
                Phone.frames(10);
                assertTrue(images(game.stage.getRoot()).contains("word_fail"));
                Phone.tap(675, 201);
                GameScreen retry = (GameScreen) MyGame.mGame.getScreen();
                assertNotSame(game, retry);
                assertEquals(0, retry.level);
            }
        }
    }
}
