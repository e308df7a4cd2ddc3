/*
 * Builds an ImageButton from two regions: the first is its up image and the second its checked
 * image, and with no down image a press keeps showing the up one.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** A two-state image button: a tap flips it; unchecked shows the on region, checked the off one. */
public class CheckButton extends ImageButton {
    public CheckButton(TextureRegion onRegion, TextureRegion offRegion) {
        super(new TextureRegionDrawable(onRegion), null, new TextureRegionDrawable(offRegion));
    }
}
