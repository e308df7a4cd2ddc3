/*
 * Keeps two pixmaps of the same size, each with its own texture: a model pixmap and a paint
 * pixmap. Each editing method changes one pixmap on the CPU and then re-uploads it with
 * Texture.draw so the GPU copy matches. The fillColor methods are the exception: they leave the
 * upload to flush. The flood fill writes paint pixels but reads the model pixmap to find where to
 * stop, while the stamp methods write straight into the model pixmap. The actor draws only the
 * paint texture, and dispose frees both pixmaps and both textures.
 */
package com.garronex.difference;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Stack;

public class PaintImage extends Image {
    private int COLOR_WHITE = Color.WHITE.toIntBits();
    private Pixmap mModelPixmap;
    private Pixmap mPaintPixmap;
    private Texture texturePaint;
    private Texture textureModel;
    /**
     * needToDraw uses these model dimensions as the bounds for both pixmaps, so the paint pixmap
     * must be at least this large.
     */
    int w, h;
    /**
     * Fraction of 255 that a model pixel's blue byte must exceed to be fillable; 0.5 gives a
     * threshold of 127.5.
     */
    final float CRITICAL_VALUE = 0.5f;
    /**
     * Stores both pixmaps by reference; dispose frees them, so they must not be disposed elsewhere
     * while this actor is in use.
     */
    public PaintImage(Pixmap model, Pixmap paint) {
        setSize(model.getWidth(), model.getHeight());
        w = model.getWidth();
        h = model.getHeight();
        mModelPixmap = model;
        mPaintPixmap = paint;
        textureModel = new Texture(model);
        textureModel.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texturePaint = new Texture(paint);
        texturePaint.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        textureModel.draw(mModelPixmap, 0, 0);//绘制背景
    }

    /**
     * Flood-fills the region under the touch point and uploads the result. touchY counts from the
     * bottom, but pixmap rows start at the top, so it is flipped: with height 600, touchY 100
     * becomes row 500.
     */
    public void setColor(int touchX, int touchY, Color color) {
        // drawPixel in the fill uses the pixmap's current colour, so the colour must be set before
        // seed_filling runs.
        mPaintPixmap.setColor(color);
        seed_filling(touchX, (int) (getHeight() - touchY), color);
        texturePaint.draw(mPaintPixmap, 0, 0);
    }

    /**
     * Stamps a radius-4 dot with y flipped as in setColor, but does not upload; call flush once
     * after a series of dots.
     */
    public void fillColor(int touchX, int touchY, Color color) {
        mPaintPixmap.setColor(color);
        mPaintPixmap.fillCircle(touchX, (int) getHeight() - touchY, 4);
    }

    public void fillColor(int touchX, int touchY, Color color, int r) {
        mPaintPixmap.setColor(color);
        mPaintPixmap.fillCircle(touchX, (int) getHeight() - touchY, r);
    }

    public void flush(){
		texturePaint.draw(mPaintPixmap, 0, 0);
	}

    //种子填充填色
    private void seed_filling(int x, int y, Color color) {
        // Four-neighbour flood fill with an explicit stack, so large regions do not deepen the
        // call stack. Each pixel is painted before it is pushed, and needToDraw rejects pixels
        // that already hold new_color, so each pixel is pushed at most once and the loop ends. The
        // seed is only tested here; it gets painted when a painted neighbour reaches it.
        int new_color = Color.rgba8888(color);
        if ((needToDraw(new Point(x, y), new_color))) {
            Stack<Point> points = new Stack();
            points.push(new Point(x, y));
            while (!points.empty()) {
                Point t = points.pop();
                Point[] p = new Point[4];
                int[][] s = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
                for (int i = 0; i < 4; i++) {
                    p[i] = new Point(t.x + s[i][0], t.y + s[i][1]);
                    if ((needToDraw(p[i], new_color))) {
                        mPaintPixmap.drawPixel(p[i].x, p[i].y);
                        points.push(p[i]);
                    }
                }
            }
        }
    }

    //判断是否可以填色
    private boolean needToDraw(Point point, int newcolor) {
        // Out-of-range points stop the fill, which keeps getPixel and drawPixel inside the
        // pixmaps.
        if (point.x < 0 || point.x >= w || point.y < 0 || point.y >= h) {
            return false;
        }

        // getPixel returns RGBA8888, so 0xff00 >> 8 is the blue byte and & 0xff is alpha. A pixel
        // is fillable if its paint colour differs from the new colour and the model pixel has blue
        // above 127.5 or is not fully opaque. Opaque black 0x000000FF (blue 0, alpha 255) is a
        // border; opaque white 0xFFFFFFFF (blue 255) is filled.
        int old_model_color = mModelPixmap.getPixel(point.x, point.y);
        int old_paint_color = mPaintPixmap.getPixel(point.x, point.y);
        return old_paint_color != newcolor
                && (((0xff00 & old_model_color) >> 8) > 255 * CRITICAL_VALUE
                || (old_model_color & 0xff) < 255);
    }

    class Point {
        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        int x;
        int y;
    }

    /**
     * Copies pixmap into the model pixmap. Adding half the width cancels the subtraction below, so
     * x is the left edge and y the vertical centre. For example, a 40×40 pixmap at (100, 200)
     * covers columns 100–139 and rows 180–219. Unless needFix is set, only model pixels with
     * non-zero alpha are replaced.
     */
    public void drawPixmap(Pixmap pixmap, float x, float y, boolean needFix) {
        x += pixmap.getWidth() / 2;
        for (int i = 0; i < pixmap.getWidth(); i++) {
            for (int j = 0; j < pixmap.getHeight(); j++) {
                int _x = (int) (i + x - pixmap.getWidth() / 2);
                int _y = (int) (j + y - pixmap.getHeight() / 2);
                // Targets off the image are clamped to the nearest edge pixel rather than skipped,
                // so several source pixels can land on the border.
                if (_x < 0) _x = 0;
                else if (_x >= (int) getWidth()) _x = (int) getWidth() - 1;
                if (_y < 0) _y = 0;
                else if (_y >= (int) getHeight()) _y = (int) getHeight() - 1;
                if ((mModelPixmap.getPixel(_x, _y) & 0xff) > 0 || needFix)
                    mModelPixmap.drawPixel(_x, _y, pixmap.getPixel(i, j));
            }
        }
        textureModel.draw(mModelPixmap, 0, 0);
    }
	
	 /**
     *
     * @param section Pixmap Pixmap with color for paint as section
     * @param model Pixmap Pixmap as paint model
     * @param x float as coordinate
     * @param y float as coordinate
     */
    public void drawPixmapForPaint(Pixmap section, Pixmap model, float x, float y) {
        // Uses model as a stencil centred on (x, y). Each stencil pixel with non-zero alpha maps
        // to one target pixel, clamped to the image edge. Only targets whose alpha is above 200
        // take the section pixel at (_x - 40, _y - 20).
        for (int i = 0; i < model.getWidth(); i++) {
            for (int j = 0; j < model.getHeight(); j++) {
                if ((model.getPixel(i, j) & 0xff) > 0) {
                    int _x = (int) (i + x - model.getWidth() / 2);
                    int _y = (int) (j + y - model.getHeight() / 2);
                    if (_x < 0) _x = 0;
                    else if (_x >= (int) getWidth()) _x = (int) getWidth() - 1;
                    if (_y < 0) _y = 0;
                    else if (_y >= (int) getHeight()) _y = (int) getHeight() - 1;
                    if ((mModelPixmap.getPixel(_x, _y) & 0xff) > 200) {
                        mModelPixmap.drawPixel(_x, _y, section.getPixel(_x - 40, _y - 20));
                    }
                }
            }
        }
        textureModel.draw(mModelPixmap, 0, 0);//绘制背景

    }

    /**
     * Overrides the tint setter to recolour the model pixmap without calling super. Color.a is a
     * float from 0 to 1 and the cast truncates it, so only fully opaque pixels are recoloured;
     * alpha 0.5 gives (int) 0.5 = 0 and the pixel is left alone.
     */
    @Override
    public void setColor(float r, float g, float b, float a) {
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                int alpha = (int) new Color(mModelPixmap.getPixel(x, y)).a;
                if (alpha != 0)
                    mModelPixmap.drawPixel(x, y, Color.rgba8888(r, g, b, a));
            }
        }
        textureModel.draw(mModelPixmap, 0, 0);//绘制背景
    }

    /**
     * Same stencil, clamping and alpha-above-200 test as drawPixmapForPaint, but every accepted
     * pixel gets the one colour.
     */
    public void drawColorForPaint(Color color, Pixmap model, float x, float y) {
        for (int i = 0; i < model.getWidth(); i++) {
            for (int j = 0; j < model.getHeight(); j++) {
                if ((model.getPixel(i, j) & 0xff) > 0) {
                    int _x = (int) (i + x - model.getWidth() / 2);
                    int _y = (int) (j + y - model.getHeight() / 2);
                    if (_x < 0) _x = 0;
                    else if (_x >= (int) getWidth()) _x = (int) getWidth() - 1;
                    if (_y < 0) _y = 0;
                    else if (_y >= (int) getHeight()) _y = (int) getHeight() - 1;
                    if ((mModelPixmap.getPixel(_x, _y) & 0xff) > 200) {
                        mModelPixmap.drawPixel(_x, _y, Color.rgba8888(color));
                    }
                }
            }
        }
        textureModel.draw(mModelPixmap, 0, 0);
    }

    /**
     * Stamps the whole paint pixmap in one colour into the model pixmap, centred on (x, y), with y
     * flipped against h.
     */
    public void drawWithPaint(int x, int y, Color color) {
        y = h - y;
        for (int i = 0; i < mPaintPixmap.getWidth(); i++) {
            for (int j = 0; j < mPaintPixmap.getHeight(); j++) {
                // Despite its name, alpha is 254 minus the paint pixel's blue byte, so a pixel is
                // stamped only where blue is below 174. Blue 0 gives 254 and is drawn; blue 200
                // gives 54 and is not.
                int alpha = 254 - ((mPaintPixmap.getPixel(i, j) & 0xff00) >> 8);
                if (alpha > 80) {
                    int _x = x + i - mPaintPixmap.getWidth() / 2;
                    int _y = y + j - mPaintPixmap.getHeight() / 2;
                    // Unlike the other stamp methods, positions off the image are skipped rather
                    // than clamped.
                    if (_x >= 0 && _x < (int) getWidth() && _y >= 0 && _y < (int) getHeight()) {
                        mModelPixmap.drawPixel(_x, _y, Color.rgba8888(color));
                    }
                }
            }
        }

        textureModel.draw(mModelPixmap, 0, 0);
    }

    public Texture getTexture() {
        return textureModel;
    }

    /**
     * Returns the live paint pixmap; edits made through it appear only after flush.
     */
    public Pixmap getPixmap() {
        return mPaintPixmap;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the paint texture is drawn; the model texture reaches the screen only through
        // getTexture().
        batch.draw(texturePaint, getX(), getY());
    }

    /**
     * Frees all four native resources; the actor must not be drawn or edited afterwards.
     */
    public void dispose() {
        mModelPixmap.dispose();
        mPaintPixmap.dispose();
        textureModel.dispose();
        texturePaint.dispose();
    }

    /**
     * Fills the whole paint pixmap with one colour and uploads it at once.
     */
    public void clearWithColor(Color color) {
        mPaintPixmap.setColor(color);
        mPaintPixmap.fill();
        flush();
    }

}
