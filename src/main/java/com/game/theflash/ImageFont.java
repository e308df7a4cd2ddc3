/*
 * Draws a number string glyph by glyph from one texture strip, sizes the actor to the text and
 * tints it with the actor's own colour. The chainable setters return the actor, so creation, text
 * and placement fit in one expression.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Writes digits from a region cut into equal glyphs: 0-9, then "/" as the 11th glyph where the
 * region has one. Its size follows the text.
 */
public class ImageFont extends Actor {
    /**
     * Equal-width slices from MyUtils.getSplitTextureRegions; text may hold only digits, plus '/'
     * when there are at least 11 slices, and the scale-only constructor makes just 10.
     */
    final TextureRegion[] glyphs;
    final float fontScale;
    String text = "";

    public ImageFont(TextureRegion region, float scale) {
        this(region, 10, scale);
    }

    public ImageFont(TextureRegion region, int count) {
        this(region, count, 1);
    }

    public ImageFont(TextureRegion region, int count, float scale) {
        glyphs = MyUtils.getSplitTextureRegions(region, count);
        fontScale = scale;
    }

    public ImageFont color(Color color) {
        setColor(color);
        return this;
    }

    public ImageFont setText(String text) {
        this.text = text;
        // Width grows with the character count: "128" with 20-pixel glyphs at scale 1.5 gives 3 ×
        // 20 × 1.5 = 90 wide.
        setSize(text.length() * glyphs[0].getRegionWidth() * fontScale, glyphs[0].getRegionHeight() * fontScale);
        return this;
    }

    public String getText() {
        return text;
    }

    public ImageFont addTo(Group group) {
        group.addActor(this);
        return this;
    }

    public ImageFont pos(float x, float y) {
        setPosition(x, y);
        return this;
    }

    public ImageFont pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is copied here and put back at the end, so the tint and parentAlpha do
        // not leak into whatever draws next.
        Color before = batch.getColor().cpy();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float glyphWidth = glyphs[0].getRegionWidth() * fontScale;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each character picks its slice by its offset from '0', so '7' draws slice 7, and '/'
            // takes slice 10.
            batch.draw(glyphs[c == '/' ? 10 : c - '0'], getX() + i * glyphWidth, getY(), glyphWidth, getHeight());
        }
        batch.setColor(before);
    }
}
