/*
 * Covers start-up and the main menu's buttons: loading, the music and sound toggles, the
 * agreement, privacy and feedback dialogs, the back key, and the parent gate that switches child
 * mode. shown, which LevelSelectTest also uses, lists the visible images under a group by atlas
 * region name or file path. With it a test can see which window or button state is on screen.
 * Settings changed on one menu must still show after the menu is rebuilt by going to the level
 * select and back.
 */
package com.garronex.difference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garronex.game.MainActivity;
import com.garronex.host.Phone;
import com.jallerel.vivo.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** The names (atlas region or file) of the visible images under g. */
    static List<String> shown(Group g) {
        List<String> names = new ArrayList<>();
        // An invisible group hides everything below it, so its whole subtree is skipped.
        for (Actor a : g.getChildren())
            if (a.isVisible() && a instanceof Group)
                names.addAll(shown((Group) a));
            else if (a.isVisible() && a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
                TextureRegion r = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
                Object data = r.getTexture().getTextureData();
                // Loose textures are named by file path, as for the loading page's background; any
                // other texture data gives an empty name.
                names.add(r instanceof AtlasRegion ? ((AtlasRegion) r).name
                        : data instanceof FileTextureData ? ((FileTextureData) data).getFileHandle().path() : "");
            }
        return names;
    }

    @Test
    public void assetsLoadBehindTheLoadingScreenAndTheMenuWaitsOneAndAHalfSeconds() throws Exception {
        // A fresh AssetManager makes the first start load everything while the second finds it all
        // loaded, so both the cold and the warm path run.
        Assets.assetManager = new AssetManager(); // a new process: nothing loaded yet
        Phone.acceptAudio();
        Set<String> loadingPage = new HashSet<>();
        Set<Object> styles = new HashSet<>(); // each game takes the atlases and style once loaded
        for (int start = 0; start < 2; start++) { // cold, then warm with all loaded
            Robolectric.buildActivity(MainActivity.class).setup();
            Phone.surface();
            int[] frames = {0}; // played before the menu shows
            // Each frame records the loading page's images until a screen is set, within 30000
            // frames; frames counts those played before the menu, and at least 45 must pass even
            // when nothing is left to load.
            assertTrue(Phone.framesUntil(() -> {
                loadingPage.addAll(shown(MyGame.mGame.stage.getRoot()));
                if (MyGame.mGame.getScreen() != null)
                    return true;
                frames[0]++;
                return false;
            }, 30000));
            assertTrue(MyGame.mGame.getScreen() instanceof MenuScreen);
            assertTrue("frames " + frames[0], frames[0] >= 45);
            // Two distinct style objects after two starts show each game builds its own style from
            // the loaded assets.
            styles.add(Assets.fz24Style);
        }
        assertTrue(loadingPage.toString(), loadingPage.contains("bg/loading.jpg") && loadingPage.contains("word_loading.png"));
        // The atlases the game uses are the very objects the asset manager holds.
        assertSame(Assets.assetManager.get("main.txt", TextureAtlas.class), Assets.mainAtlas);
        assertSame(Assets.assetManager.get("level.txt", TextureAtlas.class), Assets.levelAtlas);
        assertSame(Assets.assetManager.get("menu.txt", TextureAtlas.class), Assets.menuAtlas);
        assertEquals(2, styles.size());
        assertNotNull(Assets.sound_btnDown);
    }

    @Test
    public void musicAndSoundButtonsToggleAndKeepTheirSetting() throws Exception {
        Phone.startGame(null);
        assertTrue(Assets.music_bgmain.isPlaying());
        // The music button at (1293, 690) and the sound button at (1190, 690) turn both off and
        // stop the menu music.
        Phone.tap(1293, 690);
        Phone.tap(1190, 690);
        assertFalse(Settings.getMusic());
        assertFalse(Settings.getSound());
        assertFalse(Assets.music_bgmain.isPlaying());
        Phone.tap(675, 263);
        assertTrue(MyGame.mGame.getScreen() instanceof PicLevelScreen);
        // The rebuilt menu must read the off state from Settings for its icons and keep the music
        // stopped; turning both on again restarts it, and the icons switch after one frame.
        Phone.tap(61, 695);
        Phone.frames(2);
        MenuScreen menu = (MenuScreen) MyGame.mGame.getScreen();
        assertTrue(shown(menu.stage.getRoot()).containsAll(List.of("btn_music1", "btn_sound1")));
        assertFalse(Assets.music_bgmain.isPlaying());
        Phone.tap(1293, 690);
        Phone.tap(1190, 690);
        assertTrue(Settings.getMusic() && Settings.getSound() && Assets.music_bgmain.isPlaying());
        Phone.frame();
        assertTrue(shown(menu.stage.getRoot()).containsAll(List.of("btn_music0", "btn_sound0")));
    }

    @Test
    public void agreementPrivacyAndFeedbackOpenTheirDialogsAndBackQuits() throws Exception {
        MainActivity activity = Phone.startGame(null).get();
        // Each row pairs a button's x on the 718 row with the title its dialog must show.
        int[][] buttons = {{73, R.string.user_agreement_title}, {173, R.string.privacy_title}, {273, R.string.feedback_title}};
        for (int[] button : buttons) {
            Phone.tap(button[0], 718);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(button[1]), shadowOf(dialog).getTitle());
            dialog.dismiss();
        }
        assertFalse(activity.isFinishing());
        // The back key on the menu finishes the activity after two frames.
        Phone.key(KeyEvent.KEYCODE_BACK);
        Phone.frames(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theParentGateSwitchesChildModeOnlyForTheRightAnswerAndTheMenuKeepsIt() throws Exception {
        MainActivity activity = Phone.startGame(null).get();
        // The banner is the second child of the content view's first child; showBanner makes it
        // visible before the gate is tried.
        View banner = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        MyGame.mHandler.showBanner();
        boolean child = false;
        for (boolean right : new boolean[] {false, true, true}) { // a wrong answer, then enter and leave
            Phone.frame();
            MenuScreen menu = (MenuScreen) MyGame.mGame.getScreen();
            // The parent button opens the gate as the newest stage actor; a wrong answer is the
            // right one plus one, mod 100, so it always differs.
            Phone.tap(1087, 690);
            ParentMode gate = (ParentMode) menu.stage.getActors().peek();
            int answer = right ? gate.answer : (gate.answer + 1) % 100;
            // Keypad buttons lie in two rows of five: digits 0 to 4 at y 307 and 5 to 9 at y 222,
            // x from 468 in steps of 100, so digit 7 is tapped at 668,222.
            for (int digit : new int[] {answer / 10, answer % 10})
                Phone.tap(375 + digit % 5 * 100 + 48 + 45, 150 + 120 - digit / 5 * 85 + 37);
            assertTrue(shown(gate).contains(right ? "right" : "wrong"));
            Phone.frames(40);
            // After 40 frames the gate has removed itself from the stage.
            assertNull(gate.getStage());
            boolean was = child;
            // Only a right answer flips child mode, and child mode hides the banner.
            child ^= right;
            assertEquals(child ? View.GONE : View.VISIBLE, banner.getVisibility());
            // The open menu shows btn_parent0 if child mode was on before or after this gate, so
            // leaving child mode leaves its icon unchanged; only the menu rebuilt after the level
            // select shows the current mode.
            assertTrue(shown(menu.stage.getRoot()).contains(was || child ? "btn_parent0" : "btn_parent1"));
            Phone.tap(675, 263); // the level select, and back: the menu is shown again
            Phone.tap(61, 695);
            Phone.frames(2);
            menu = (MenuScreen) MyGame.mGame.getScreen();
            assertTrue(shown(menu.stage.getRoot()).contains(child ? "btn_parent0" : "btn_parent1"));
        }
    }
}
