/*
 * Level-select screen with two views on one stage: a grid of twelve chapter tiles, and a 6 by 12
 * grid of level buttons for one chapter. The unlocked chapter comes from the saved current level;
 * chapters beyond it get a lock icon and open a lock popup. The back button or key steps from the
 * level grid to the chapter grid, and from there to MenuScreen. Level buttons start the GameScreen
 * for their level.
 */
package com.garronex.difference;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class LevelScreen implements Screen {
	final int LEVEL_PER_CHAP = 72;
	MyStage stage;
	Color orange = new Color(241 / 255f, 129 / 255f, 79 / 255f, 1);
	Color grey = new Color(70 / 255f, 68 / 255f, 69 / 255f, 1);
	int current_level, unlock_index;
	Group bigLevelGroup = new Group(), smallLevelGroup = new Group();
	boolean showBigLevel = false;
	public LevelScreen() {
		current_level = Settings.getCurrentLevel();
		// Integer division by 72 levels per chapter, clamped to 0..11 to match the twelve tiles;
		// for example, saved level 150 gives chapter 2.
		unlock_index = current_level / LEVEL_PER_CHAP;
		if (unlock_index > 11)
			unlock_index = 11;
		else if (unlock_index < 0)
			unlock_index = 0;
	}
	public LevelScreen(boolean showBigLevel) {
		this();
		this.showBigLevel = showBigLevel;
	}
	@Override
	public void show() {

		MyGame.mHandler.hideNative();
		MyGame.mHandler.hideBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		new TImage(Assets.getTexture("level_bg")).add(stage);
		new TImage(Assets.getRegion("btn_back")).add(stage).pos(16, 665).isButton(e -> {
			if (showBigLevel)
				MyGame.mGame.setScreen(new MenuScreen());
			else
				changeToBigLevel();
		}, 1);

		stage.addActor(bigLevelGroup, smallLevelGroup);
		for (int i = 0; i < 12; i++) {
			final int chap = i;
			// Tiles sit six per row, 210 pixels apart, with the second row 300 pixels lower; for
			// example, i = 7 lands at (270, 85).
			new TImage(Assets.getLevelRegion("chap" + i)).add(bigLevelGroup).pos((i % 6) * 210 + 60, 385 - (i / 6) * 300).isButton(e -> {
				if (chap > unlock_index)
					PopWindows.showLock(stage);
				else
					changeToSmallLevel(chap);
			}, 1);
			if (i > unlock_index) {
				new TImage(Assets.getRegion("lock0")).add(bigLevelGroup).pos((i % 6) * 210 + 143, 394 - (i / 6) * 300).disableTouch();
			}
		}

		// The constructor flag picks the first view; without it, the level grid opens on the
		// highest unlocked chapter.
		if (showBigLevel)
			changeToBigLevel();
		else
			changeToSmallLevel(unlock_index);

		stage.setMyKeyAction(e -> {
			if (e == Keys.BACK) {
				MyUtils.playSound(Assets.sound_btnDown);
				if (showBigLevel)
					MyGame.mGame.setScreen(new MenuScreen());
				else
					changeToBigLevel();
			}
		});
	}
	private void changeToSmallLevel(int chap) {
		showBigLevel = false;
		smallLevelGroup.setVisible(true);
		bigLevelGroup.setVisible(false);
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 12; j++) {
				// Row-major numbering inside the chapter; for example, chapter 2, row 1, column 3
				// gives 144 + 12 + 3 = 159, shown as 160.
				final int level = chap * LEVEL_PER_CHAP + i * 12 + j;
				LevelButton b = new LevelButton(level);
				b.setPosition(j * 110 + 10, 560 - i * 110);
				smallLevelGroup.addActor(b);
			}
		}
	}
	private void changeToBigLevel() {
		showBigLevel = true;
		// Clearing here keeps the level grid from stacking buttons. changeToSmallLevel adds 72 new
		// buttons without removing old ones, and within this screen it is reached again only from
		// the chapter view.
		smallLevelGroup.clear();
		smallLevelGroup.setVisible(false);
		bigLevelGroup.setVisible(true);
	}
	class LevelButton extends Group {
		public LevelButton(final int level) {
			// Levels above the saved one get a plain image with no click handler. The current
			// level spins once every 3 seconds and, like earlier levels, opens its game.
			if (level > current_level)
				new TImage(Assets.getRegion("btn_level2")).add(this);
			else {
				if (level == current_level)
					new TImage(Assets.getRegion("btn_level1")).add(this).isButton(e -> MyGame.mGame.setScreen(new GameScreen(level, false)), 1)
							.originCenter().addAction(forever(Actions.rotateBy(360, 3)));
				else
					new TImage(Assets.getRegion("btn_level0")).add(this).isButton(e -> MyGame.mGame.setScreen(new GameScreen(level, false)), 1);
			}
			ImageFont font = new ImageFont(Assets.getRegion("num_level"), 0.9f);
			font.color(level > current_level ? grey : orange).setText(level + 1 + "").addTo(this).pos(50, 50, Align.center);
			font.setTouchable(Touchable.disabled);
		}
	}
	/**
	 * Builds a 5 by 1 texture of one solid colour. The pixmap is freed once it is uploaded, and
	 * the returned drawable holds the texture.
	 */
	public TextureRegionDrawable getDrawable(Color color) {
		Pixmap pm = new Pixmap(5, 1, Pixmap.Format.RGBA8888);
		pm.setColor(color);
		pm.fill();
		Texture t = new Texture(pm);
		t.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		pm.dispose();
		return new TextureRegionDrawable(t);
	}
	@Override
	public void hide() {
		// Disposing on hide frees the stage whenever another screen replaces this one; show builds
		// a new stage.
		dispose();
	}
	@Override
	public void pause() {

	}
	@Override
	public void render(float arg0) {
		stage.act();
		stage.draw();
	}
	@Override
	public void resize(int arg0, int arg1) {

	}
	@Override
	public void resume() {

	}
	@Override
	public void dispose() {
		stage.dispose();
	}
}
