/*
 * Covers the two level pickers and the paged scroll pane beneath them. The normal-mode select
 * opens on the page of the saved level and puts later levels behind a prompt window. The new mode
 * opens its unlocked chapter as pages, and its back button first returns to the chapter grid.
 * Passing a new-mode level advances only the new-mode progress, and the unlocked chapter follows
 * the saved level but stops at the last of twelve. The last test drives PagedScrollPane on a bare
 * stage to pin its drag rate, snapping and fling timing.
 */
package com.garronex.difference;

import static com.garronex.difference.MenuTest.shown;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyStage;
import com.garronex.host.Phone;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
    @Test
    public void levelSelectPagesToTheCurrentLevelLocksLaterLevelsAndOpensEarlierOnes() throws Exception {
        Phone.startGame(null);
        Settings.setCurrentLevel(200);
        Phone.tap(675, 263);
        Phone.frame();
        PicLevelScreen select = (PicLevelScreen) MyGame.mGame.getScreen();
        Array<Actor> actors = select.stage.getActors();
        // Actor indexes follow the order the screen adds them to its stage: 3 is the pane and 4
        // the page indicator; with the saved level at 200, page 2 is current and only the third of
        // the twelve dots is dot0.
        assertEquals(2, ((PagedScrollPane) actors.get(3)).getIndex());
        List<String> dots = shown((Group) actors.get(4));
        assertEquals(12, dots.size());
        assertEquals(2, dots.indexOf("dot0"));
        assertEquals(2, dots.lastIndexOf("dot0"));
        // Tapping a locked level opens the prompt window instead of a game; its button at (675,
        // 233) closes it and the select screen stays.
        Phone.tap(589, 478); // level 202, locked
        Phone.frames(10);
        assertTrue(shown(select.stage.getRoot()).contains("word_prompt"));
        Phone.tap(675, 233);
        Phone.frames(15);
        assertFalse(shown(select.stage.getRoot()).contains("word_prompt"));
        assertSame(select, MyGame.mGame.getScreen());
        // A press released off the button must undo the press scaling and open nothing.
        Actor button = select.stage.hit(589, 478, true).getParent();
        Vector2 down = select.stage.stageToScreenCoordinates(new Vector2(589, 478));
        select.stage.touchDown((int) down.x, (int) down.y, 0, 0);
        select.stage.touchUp(10, 10, 0, 0); // released outside: it shrinks back, and nothing opens
        Phone.frames(10);
        assertEquals(1, button.getScaleX(), 0.001);
        assertFalse(shown(select.stage.getRoot()).contains("word_prompt"));
        // With the saved level at 1, level 2 is open; going back to the menu and in again rebuilds
        // the select screen so it reads the new setting.
        Settings.setCurrentLevel(1);
        Phone.tap(61, 695);
        Phone.tap(675, 263);
        Phone.tap(159, 568); // level 2
        GameScreen game = (GameScreen) MyGame.mGame.getScreen();
        assertEquals(1, game.level);
        assertFalse(game.isNewLevel);
    }

    @Test
    public void newModeOpensTheUnlockedChapterInPagesAndBackShowsTheChaptersWithLaterOnesLocked() throws Exception {
        Phone.startGame(null);
        Phone.tap(1010, 263);
        Phone.frame();
        NewLevelScreen screen = (NewLevelScreen) MyGame.mGame.getScreen();
        // The new mode opens straight on the level pages of the unlocked chapter, here the first:
        // three pages, starting at page 0 with no left arrow.
        assertTrue(screen.smallLevelGroup.isVisible() && !screen.bigLevelGroup.isVisible());
        PagedScrollPane pane = (PagedScrollPane) screen.smallLevelGroup.getChild(0);
        Indicator indicator = (Indicator) screen.smallLevelGroup.getChild(2);
        assertEquals(3, ((Group) pane.getActor()).getChildren().size);
        assertFalse(indicator.arrowLeft.isVisible());
        assertEquals(0, indicator.getPrev());
        for (int page = 1; page <= 2; page++) {
            // Each right-arrow tap scrolls one whole 1350-wide page within one frame, and the dots
            // and left arrow follow the page.
            Phone.tap(1306, 383); // right arrow
            Phone.frame();
            assertEquals(page * 1350, pane.getScrollX(), 0);
            assertEquals(page, shown(indicator).indexOf("dot0"));
            assertEquals(page, shown(indicator).lastIndexOf("dot0"));
            assertTrue(indicator.arrowLeft.isVisible());
        }
        // On the last page the right arrow hides and getNext stays at 2 instead of passing the
        // end.
        assertFalse(indicator.arrowRight.isVisible());
        assertEquals(2, indicator.getNext());
        // Back from the level pages shows the twelve chapter tiles instead of leaving the screen;
        // all but the first carry lock1.
        Phone.tap(61, 695);
        assertTrue(screen.bigLevelGroup.isVisible() && !screen.smallLevelGroup.isVisible());
        List<String> chapters = shown(screen.bigLevelGroup);
        assertEquals(11, Collections.frequency(chapters, "lock1"));
        assertEquals(12, chapters.stream().filter(name -> name.startsWith("new_chap")).count());
        Phone.tap(360, 515); // chapter 2, locked
        Phone.frames(10);
        assertTrue(shown(screen.stage.getRoot()).contains("word_prompt"));
        assertTrue(screen.bigLevelGroup.isVisible());
        Phone.tap(675, 233);
        Phone.frames(15);
        // Tapping the unlocked first chapter returns to its level pages.
        Phone.tap(150, 515);
        assertTrue(screen.smallLevelGroup.isVisible() && !screen.bigLevelGroup.isVisible());
    }

    @Test
    public void aPassedNewModeLevelAdvancesOnlyTheNewModeProgress() throws Exception {
        Phone.startGame(null);
        Phone.tap(1010, 263);
        Phone.tap(160, 610);
        GameScreen game = (GameScreen) MyGame.mGame.getScreen();
        assertTrue(game.isNewLevel);
        assertEquals(0, game.level);
        // These are the new-mode difference centres checked in GameRulesTest, tapped in stage
        // coordinates.
        for (int[] at : new int[][] {{50, 491}, {184, 286}, {319, 482}, {453, 277}, {573, 488}})
            Phone.tap(at[0], at[1]);
        Phone.frames(20);
        assertTrue(shown(game.stage.getRoot()).contains("word_pass"));
        // Only the new-mode saved level moves from 0 to 1; the normal one is untouched.
        assertEquals(1, Settings.getNewCurrentLevel());
        assertEquals(0, Settings.getCurrentLevel());
    }

    @Test
    public void theUnlockedChapterFollowsTheCurrentLevelWithinTwelveChapters() throws Exception {
        Phone.startGame(null);
        Settings.setNewCurrentLevel(2500);
        Phone.tap(1010, 263);
        NewLevelScreen newLevels = (NewLevelScreen) MyGame.mGame.getScreen();
        // At 150 levels per new-mode chapter, 2500 would be chapter 16 and is held at 11, the last
        // of twelve; its pages hold 60, 60 and 30 level buttons.
        assertEquals(11, newLevels.unlock_index);
        PagedScrollPane pane = (PagedScrollPane) newLevels.smallLevelGroup.getChild(0);
        Array<Actor> pages = ((Group) pane.getActor()).getChildren();
        assertEquals(3, pages.size); // 150 levels
        assertEquals(List.of(60, 60, 30), List.of(((Group) pages.get(0)).getChildren().size, ((Group) pages.get(1)).getChildren().size, ((Group) pages.get(2)).getChildren().size));
        Settings.setNewCurrentLevel(400);
        // 400 / 150 rounds down to chapter 2; in the normal mode, whose chapter group holds 72
        // levels, 150 / 72 also gives 2 and 1000 / 72 = 13 is held at 11.
        assertEquals(2, new NewLevelScreen().unlock_index);
        Settings.setCurrentLevel(150);
        assertEquals(2, new LevelScreen().unlock_index);
        Settings.setCurrentLevel(1000);
        MyGame.mGame.setScreen(new LevelScreen());
        Phone.frames(2);
        LevelScreen levels = (LevelScreen) MyGame.mGame.getScreen();
        assertEquals(11, levels.unlock_index);
        assertEquals(72, levels.smallLevelGroup.getChildren().size);
    }

    @Test
    public void aPagedPaneMovesRateTimesTheDragSnapsToTheNearestPageAndStopsFlingsEarly() throws Exception {
        Phone.startGame(null);
        MyStage stage = new MyStage();
        PagedScrollPane pane = new PagedScrollPane();
        // Three 1350-wide pages in a 1350-wide view give a scroll range of 0 to 2700.
        pane.setupOverscroll(1000, 2000, 2000);
        for (int i = 0; i < 3; i++) {
            Actor page = new Actor();
            page.setSize(1350, 600);
            pane.addPage(page);
        }
        pane.setup();
        pane.setSize(1350, 600);
        pane.setScrollSpeedRate(2);
        pane.setFlingStopTime(0.1f);
        stage.addActor(pane);
        pane.validate();
        // finger move; scroll and page index while dragging; scroll after release (-1: overscrolled)
        int[][] drags = {{-400, 800, 1, 1350}, {250, 850, 1, 1350}, {-2500, 3700, 2, -1}};
        // A 400 drag left scrolls 800 at rate 2, nearest page 1, and release snaps to 1350; a 250
        // drag back from 1350 gives 850, still page 1, and snaps back to 1350; a 2500 drag would
        // reach 6350 but stops at 3700, the 2700 limit plus the 1000 overscroll set above, and its
        // spring back is not checked.
        for (int[] drag : drags) {
            stage.touchDown(700, 400, 0, 0);
            stage.touchDragged(700 + drag[0], 400, 0);
            stage.act(1 / 30f);
            assertEquals(drag[1], pane.getScrollX(), 0.5);
            assertEquals(drag[2], pane.getIndex());
            stage.touchUp(700 + drag[0], 400, 0, 0);
            stage.act(1 / 30f);
            if (drag[3] >= 0)
                assertEquals(drag[3], pane.getScrollX(), 0);
        }
        // With a stop time of 0.1 s the fling is still running after 0.05 s and has ended after
        // 0.11 s.
        pane.fling(1, 3000, 0);
        stage.act(0.05f);
        assertTrue(pane.isFlinging());
        stage.act(0.06f);
        assertFalse(pane.isFlinging());
    }
}
