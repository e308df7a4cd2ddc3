/*
 * Shared helpers for the screens: sound and music that obey the stored Settings flags, cutting a
 * strip into equal regions, wiring checkable music and sound buttons, and debug dragging for
 * layout. The button wiring keeps one convention: a checked button means that channel is off.
 */
package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.garronex.difference.Assets;
import com.garronex.difference.Settings;

public class MyUtils {
    /** Loops the music, while the music setting is on. */
    public static void playBgMusic(Music music) {
        if (music != null && Settings.getMusic()) {
            // Looping is set before play, so the track repeats from its first pass.
            music.setLooping(true);
            music.play();
        }
    }

    /** Plays the sound, while the sound setting is on; a missing sound plays nothing. */
    public static void playSound(Sound sound) {
        if (sound != null && Settings.getSound())
            sound.play();
    }

    public static void playSound(String name) {
        playSound(Assets.getSound(name));
    }

    /** Cuts the region into count glyphs of equal width, left to right. */
    public static TextureRegion[] getSplitTextureRegions(TextureRegion region, int count) {
        TextureRegion[] regions = new TextureRegion[count];
        // Integer division drops leftover pixels at the right: a 105-pixel strip cut into 10 gives
        // 10-pixel regions and 5 unused columns; a count of 0 throws ArithmeticException.
        int width = region.getRegionWidth() / count;
        for (int i = 0; i < count; i++)
            regions[i] = new TextureRegion(region, i * width, 0, width, region.getRegionHeight());
        return regions;
    }

    /** Shows the stored music setting; a tap toggles it and starts or stops the music. */
    public static void initMusicBtn(CheckButton button, Music music) {
        // The state is set before the listener is added, so showing the stored setting neither
        // toggles it nor plays a sound.
        button.setChecked(!Settings.getMusic());
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Settings.setMusic(!button.isChecked());
                // The setting is saved before the click sound, and that sound obeys the sound
                // flag, not the music one.
                playSound(Assets.sound_btnDown);
                if (button.isChecked())
                    music.stop();
                else
                    playBgMusic(music);
            }
        });
    }

    /** Shows the stored sound setting; a tap toggles it. */
    public static void initSoundBtn(CheckButton button) {
        button.setChecked(!Settings.getSound());
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Saving first means this click already follows the new setting: turning sound on
                // plays it, turning it off stays silent.
                Settings.setSound(!button.isChecked());
                playSound(Assets.sound_btnDown);
            }
        });
    }

    public static void setCenterOrigin(Actor actor) {
        actor.setOrigin(Align.center);
    }

    /** A colour from 0-255 channels. */
    public static Color getColor(int r, int g, int b) {
        // For example 255, 128, 0 gives r 1.0, g about 0.502 and b 0.
        return new Color(r / 255f, g / 255f, b / 255f, 1);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return Vector2.dst(x1, y1, x2, y2);
    }

    /** For laying out, while Settings.DEBUG: the actor can be dragged, and its position is logged. */
    public static void setTouchTrack(Actor actor) {
        if (!Settings.DEBUG)
            return;
        actor.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Touch coordinates are in the actor's own space, so moving by the offset from the
                // touch-down point keeps that point under the finger.
                actor.moveBy(x - getTouchDownX(), y - getTouchDownY());
                Gdx.app.log("touchTrack", actor.getX() + "," + actor.getY());
            }
        });
    }
}
