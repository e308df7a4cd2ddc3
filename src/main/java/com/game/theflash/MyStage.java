/*
 * A stage whose viewport maps the fixed Settings.WIDTH by Settings.HEIGHT world onto the whole
 * screen, and which lets one screen hear every key press and mouse scroll through single-slot
 * callbacks. Each setter replaces the previous callback, and null turns it off.
 */
package com.game.theflash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.garronex.difference.Settings;

/**
 * A stage on the game's Settings.WIDTH x Settings.HEIGHT coordinates, stretched over the screen. The
 * screens never resize it, so it takes the screen's size when it is made.
 */
public class MyStage extends Stage {
    public interface KeyAction {
        void onKey(int keycode);
    }

    public interface ScrollAction {
        void onScroll(float x, float y);
    }

    KeyAction keyAction;
    ScrollAction scrollAction;

    public MyStage() {
        super(new StretchViewport(Settings.WIDTH, Settings.HEIGHT));
        // Centring the camera puts world (0,0) at the screen's bottom-left corner.
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    public MyStage(Batch batch) {
        super(new StretchViewport(Settings.WIDTH, Settings.HEIGHT), batch);
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    /**
     * Actors are added in argument order, so later ones draw on top.
     */
    public void addActor(Actor... actors) {
        for (Actor actor : actors)
            addActor(actor);
    }

    /** The action gets every key pressed, before the actors do. */
    public void setMyKeyAction(KeyAction keyAction) {
        this.keyAction = keyAction;
    }

    public void setScrolled(ScrollAction scrollAction) {
        this.scrollAction = scrollAction;
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyAction != null)
            keyAction.onKey(keyCode);
        // The action does not change the return value: the key still goes on to the focused
        // actors.
        return super.keyDown(keyCode);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (scrollAction != null)
            scrollAction.onScroll(amountX, amountY);
        // Scrolls reach the callback and then the stage's actors alike.
        return super.scrolled(amountX, amountY);
    }
}
