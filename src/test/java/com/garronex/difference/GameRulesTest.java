/*
 * Checks GameScreen's rules directly, without tapping through menus. It covers how a level number
 * maps to its picture and difference count in each mode, where the hit rectangles lie, how zoom is
 * clamped, when the pass window saves progress and which levels start with a free hint. Every test
 * begins from a freshly started game. play swaps in a GameScreen and runs one frame so its stage
 * is laid out before fields are read. The second constructor argument selects the new mode
 * throughout.
 */
package com.garronex.difference;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.garronex.host.Phone;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Before
    public void start() throws InterruptedException {
        Phone.startGame(null);
    }

    /**
     * Reads the screen back from MyGame instead of returning the constructed object, so a screen
     * that setScreen did not take fails the cast or the checks; the single frame lets the screen
     * lay out its groups before positions are read.
     */
    private static GameScreen play(int level, boolean isNew) {
        MyGame.mGame.setScreen(new GameScreen(level, isNew));
        Phone.frame();
        return (GameScreen) MyGame.mGame.getScreen();
    }

    @Test
    public void levelPicksItsPictureAndDifferencesInEachMode() {
        // level, show_level: each wraps onto the first picture of its mode
        for (int[] c : new int[][] {{0, 0}, {233, 233}, {1165, 85}}) {
            // Levels 0, 233 and 1165 (five times 233) all land on the same picture, but show_level
            // wraps only 1165, to 85; 1165 − 85 = 1080 here and 4260 − 2100 = 2160 below, matching
            // the last levels 1079 and 2159 used in the pass-window test.
            GameScreen game = new GameScreen(c[0], false);
            assertEquals("lev301", game.pic_prefix);
            assertEquals(c[1], game.show_level);
            assertEquals(c[0], game.level);
            assertEquals(9, game.TARGET);
            assertEquals(9, game.diffNames.length);
        }
        for (int[] c : new int[][] {{0, 0}, {2130, 2130}, {4260, 2100}}) {
            GameScreen game = new GameScreen(c[0], true);
            assertEquals("0152", game.pic_prefix);
            assertEquals(c[1], game.show_level);
            assertEquals(5, game.TARGET);
            assertEquals(5, game.diffNames.length);
        }
    }

    @Test
    public void hitAreasCoverTheDifferencesInEachMode() {
        GameScreen game = play(0, false);
        // picture 301 (620 high): the centres, y down, of its differences
        int[] xy = {70, 79, 271, 91, 472, 103, 106, 321, 307, 333, 448, 285, 82, 503, 283, 515, 484, 527};
        List<String> want = new ArrayList<>(), got = new ArrayList<>();
        // Flips each y because the listed centres run down from the top while rectangles use stage
        // coordinates with y up; (70, 79) becomes 70,541.
        for (int i = 0; i < xy.length; i += 2)
            want.add(xy[i] + "," + (620 - xy[i + 1]));
        for (Rectangle r : game.rectangles) {
            assertTrue(r.width >= 40 && r.height >= 40);
            got.add(Math.round(r.x + r.width / 2) + "," + Math.round(r.y + r.height / 2));
        }
        // Sorting both lists keeps the check independent of the order the rectangles are stored
        // in.
        Collections.sort(want);
        Collections.sort(got);
        assertEquals(want, got);

        // In the new mode the order matters: rectangle i must sit at at[i], measured in stage
        // coordinates by adding the up group's offset, within one unit.
        game = play(0, true);
        float[][] at = {{50, 491}, {184, 286}, {319, 482}, {453, 277}, {573, 488}};
        for (int i = 0; i < at.length; i++) {
            Rectangle r = game.rectangles[i];
            assertTrue(r.width >= 40 && r.height >= 40);
            assertEquals(at[i][0], game.upScissorGroup.getX() + r.x + r.width / 2, 1);
            assertEquals(at[i][1], game.upScissorGroup.getY() + r.y + r.height / 2, 1);
        }
    }

    @Test
    public void zoomStaysBetweenOneAndTwoAndThePictureCoversItsClip() {
        GameScreen game = play(0, false);
        Actor up = game.upScissorGroup.getChildren().first(), down = game.downScissorGroup.getChildren().first();
        // One notch out at scale 1 leaves the scale at 1, its lower bound; fifteen notches in are
        // more than enough to reach the cap of 2 on both pictures.
        game.scrolled(1);
        assertEquals(1, up.getScaleX(), 0);
        for (int i = 0; i < 15; i++)
            game.scrolled(-1);
        assertEquals(2, up.getScaleX(), 0);
        assertEquals(2, down.getScaleX(), 0);
        // zoomTo clamps its argument the same way: 0.5 gives 1 and 3 gives 2.
        game.zoomTo(0.5f);
        assertEquals(1, up.getScaleX(), 0);
        game.zoomTo(3);
        assertEquals(2, down.getScaleX(), 0);
        // at scale 2 the 568x620 picture's centre may go from 0 to its width and height
        up.moveBy(1000, 1000);
        game.zoomTo(2);
        assertEquals(568, up.getX(Align.center), 0.01);
        assertEquals(620, up.getY(Align.center), 0.01);
        up.moveBy(-3000, -3000);
        game.zoomTo(2);
        assertEquals(0, up.getX(Align.center), 0.01);
        assertEquals(0, up.getY(Align.center), 0.01);
        // The lower picture follows the upper one's position so both show the same region.
        assertEquals(up.getX(), down.getX(), 0);
        assertEquals(up.getY(), down.getY(), 0);
        game.zoomTo(1);
        assertEquals(0, up.getX(), 0.01);
        assertEquals(0, down.getY(), 0.01);
    }

    @Test
    public void passWindowSavesOnlyAtTheFrontierAndNextWrapsToTheFirstLevel() {
        GameScreen game = play(0, false);
        // Finishing level 2 while the saved level is 5 lies behind the frontier, so the saved
        // level is unchanged.
        Settings.setCurrentLevel(5);
        PopWindows.showFinishWindow(game.stage, 2, 3, false);
        assertEquals(5, Settings.getCurrentLevel());
        // Each pair is a mode's last level and whether it is the new mode; after the window's
        // ten-frame entrance, next at (675, 201) must open level 0 of the same mode on a new
        // screen.
        for (int[] c : new int[][] {{1079, 0}, {2159, 1}}) {
            game = play(0, c[1] == 1);
            PopWindows.showFinishWindow(game.stage, c[0], 3, c[1] == 1);
            Phone.frames(10);
            Phone.tap(675, 201);
            GameScreen next = (GameScreen) MyGame.mGame.getScreen();
            assertNotSame(game, next);
            assertEquals(0, next.level);
            assertEquals(c[1] == 1, next.isNewLevel);
        }
    }

    @Test
    public void targetAndCommentWindowsOpenOnTheGameStage() {
        GameScreen game = play(4, false);
        Group root = game.stage.getRoot();
        int before = root.getChildren().size;
        PopWindows.showTargetWindow(root, game);
        PopWindows.showCommentWindow(root, game);
        Phone.frames(10);
        assertEquals(before + 2, root.getChildren().size);
        // The target window is the first actor added, at index before; its second child holds the
        // title label as child 2, whose text is the one built for play(4).
        Group target = (Group) ((Group) root.getChildren().get(before)).getChild(1);
        assertEquals("关卡5", ((Label) target.getChild(2)).getText().toString());
    }

    @Test
    public void onlyTheFirstSixLevelsStartWithAFreeHint() {
        // Levels 0 to 5 start with one hint and level 6 with none, and the new mode follows the
        // same rule.
        assertEquals(1, play(5, false).hintNum);
        assertEquals(0, play(6, false).hintNum);
        assertEquals(1, play(5, true).hintNum);
    }
}
