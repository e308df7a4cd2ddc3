/*
 * An Image subclass whose setters return the image, so an actor can be built, placed and added in
 * one chain; isButton turns it into a tap target that plays the shared click sound. makeColorImage
 * gives a full-stage tinted backdrop from a single white pixel.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garronex.difference.Assets;
import com.garronex.difference.Settings;

/** An Image with chainable setters; isButton makes it a button that clicks. */
public class TImage extends Image {
    public interface TClickListener {
        void onClicked(TImage target);
    }

    public TImage(TextureRegion region) {
        super(region);
    }

    public TImage(Texture texture) {
        super(texture);
    }

    public TImage(NinePatch patch) {
        super(patch);
    }

    /** A stage-sized overlay of one colour; it takes the touches meant for what lies under it. */
    public static TImage makeColorImage(Color color) {
        // A white pixel tinted by the actor colour yields any colour, and the image stretches it
        // to the stage size.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The pixmap can go once its pixels are uploaded into the texture.
        pixmap.dispose();
        return new TImage(texture).size(Settings.WIDTH, Settings.HEIGHT).color(color);
    }

    public TImage add(Group group) {
        group.addActor(this);
        return this;
    }

    public TImage add(Stage stage) {
        stage.addActor(this);
        return this;
    }

    public TImage pos(float x, float y) {
        setPosition(x, y);
        return this;
    }

    public TImage pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }

    public TImage originCenter() {
        setOrigin(Align.center);
        return this;
    }

    public TImage size(float width, float height) {
        setSize(width, height);
        return this;
    }

    public TImage color(Color color) {
        setColor(color);
        return this;
    }

    public TImage alpha(float alpha) {
        // Only the alpha channel changes; red, green and blue are kept.
        getColor().a = alpha;
        return this;
    }

    public TImage scale(float scale) {
        setScale(scale);
        return this;
    }

    public TImage name(String name) {
        setName(name);
        return this;
    }

    public TImage visible(boolean visible) {
        setVisible(visible);
        return this;
    }

    public TImage disableTouch() {
        setTouchable(Touchable.disabled);
        return this;
    }

    public float width() {
        return getWidth();
    }

    public float height() {
        return getHeight();
    }

    public TImage isButton(TClickListener listener) {
        return isButton(listener, 0);
    }

    /** A tap plays the click sound and calls the listener; type 1 also greys the image while pressed. */
    public TImage isButton(TClickListener listener, int type) {
        addListener(new ClickListener() {
            // The colour to restore, saved again at each accepted press.
            final Color released = new Color();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // ClickListener refuses a press that should not start a click, such as a second
                // one while already pressed; then nothing greys.
                if (!super.touchDown(event, x, y, pointer, button))
                    return false;
                if (type == 1) {
                    // Saving the current colour first means a tinted image returns to its tint,
                    // not to white.
                    released.set(getColor());
                    setColor(Color.GRAY);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The colour is put back before super.touchUp, which is where clicked fires, so
                // the listener sees the image's usual colour and may change it; this also runs
                // when the finger slides off before lifting.
                if (type == 1)
                    setColor(released);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each isButton call adds another ClickListener, so calling it twice makes one tap
                // play the sound and call back twice.
                MyUtils.playSound(Assets.sound_btnDown);
                listener.onClicked(TImage.this);
            }
        });
        return this;
    }
}
