/*
 * Level selection screen: twelve horizontal pages of 90 level buttons each, with a dot indicator
 * for the page. show builds the stage, makes it the input processor and scrolls to the page that
 * holds the saved level. Each button's look and action depend on how its index compares with
 * current_level: below is finished, equal is current, above is locked. The back button and the
 * back key both open MenuScreen, and hide disposes the stage.
 */
package com.garronex.difference;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;

public class PicLevelScreen implements Screen  {
	MyStage stage;
	Color color = new Color(0.6745098f,0.627451f,0.9647059f,1);
	boolean btn_lock = false;
	/**
	 * Read once when the screen is created. With -1 every index is greater, so all levels appear
	 * locked and no initial scroll happens.
	 */
	int current_level = Settings.getCurrentLevel();
	@Override
	public void show() {
		MyGame.mHandler.hideNative();
		MyGame.mHandler.hideBanner();
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);


		new TImage(Assets.getTexture("level_bg2")).add(stage);

		new TImage(Assets.getRegion("btn_back"))
		.add(stage).pos(16,665).isButton(new TImage.TClickListener() {
			@Override
			public void onClicked(TImage target) {
				MyGame.mGame.setScreen(new MenuScreen());
			}
		},1);

		new TImage(Assets.getRegion("select_title"))
		.add(stage).pos(675, 745, Align.top);

		PagedScrollPane pane = new PagedScrollPane();
		pane.setupOverscroll(200,2000,2000);
		for(int i = 0 ; i <12; i ++){
			pane.addPage(new Page(i));
		}
		pane.setup();
		pane.setSize(1350, 600);
		pane.setScrollSpeedRate(1);
		pane.setFlingTime(0.2f);
		pane.setFlingStopTime(0.1f);
		pane.setY(25);
		stage.addActor(pane);

		Indicator indicator = new Indicator(12);
		pane.setIndicator(indicator);
		indicator.setPosition(675-indicator.getWidth()/2, 20);
		stage.addActor(indicator);

		if(current_level != -1){
			pane.validate();
			// Pages are 90 levels and 1350 pixels wide, so level 200 gives 200 / 90 = 2 and
			// scrollX 2700.
			pane.setScrollX(current_level/90 * 1350);
			pane.updateVisualScroll();
		}
		stage.setMyKeyAction(keycode -> {
			if(keycode == Input.Keys.BACK){
				MyUtils.playSound(Assets.sound_btnDown);
				MyGame.mGame.setScreen(new MenuScreen());
			}
		});
	}
	/**
	 * Builds a solid-colour drawable from a 5×1 pixmap. The pixmap is disposed once the Texture
	 * has uploaded it; the texture stays with the returned drawable.
	 */
	public TextureRegionDrawable getDrawable(Color color){
		Pixmap pixmap = new Pixmap(5,1, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);pixmap.fill();
		Texture texture = new Texture(pixmap);
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		pixmap.dispose();
		return new TextureRegionDrawable(texture);
	}
	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
	}

	@Override
	public void hide() {
		// Disposes the stage on hide; show always builds a new one.
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}
	class Page extends Group{
		final int pageWidth = 1350;
		static final int pageHeight = 600;
		static final int xCount = 15;
		static final int yCount = 6;
		final int horizontal_margin = 20;
		public Page(int page){
			setSize(pageWidth, pageHeight);
			// Page n holds levels n × 90 up to but not including (n + 1) × 90, so page 1 covers
			// 90–179.
			setup(page*xCount*yCount,(page+1)*xCount*yCount);
		}
		public Page(int start, int end){
			setSize(pageWidth, pageHeight);
			setup(start, end);
		}
		public void setup(int min, int max){
			int i = min;
			while(i < max){
				LevelButton cell = new LevelButton(i);
				// The column is i mod 15, in 86-pixel steps from x 40. The row is (i / 15) mod 6
				// counted from the top, in 90-pixel steps. For level 95, column 5 gives x 470, and
				// row 6 mod 6 = 0 gives y 600 − 90 = 510.
				cell.setPosition((i%xCount)*86+40, pageHeight - (((i/xCount)%yCount+1)) * 90 );
				addActor(cell);
				i++;
			}
		}
	}
	/**
	 * One dot per page, laid side by side, with the first dot active at the start. getPrev and
	 * getNext clamp to 0 and max − 1.
	 */
	class Indicator extends Group implements IndicatorInterface {
		int current = 0;
		int max;
		TextureRegion actived;
		TextureRegion inactived;
		final int space = 0;
		ArrayList<Image> dots = new ArrayList<Image>();
		public Indicator(int pageCount){
			max = pageCount;
			actived = PopWindows.getRegion("dot0");
			inactived = PopWindows.getRegion("dot1");
			setSize((inactived.getRegionWidth()+space)*pageCount, inactived.getRegionHeight());
			for(int i = 0 ; i < pageCount ; i ++){
				Image dot ;
				if(i == current){
					dot = new Image(actived);
				}else{
					dot = new Image(inactived);
				}
				dot.setX((inactived.getRegionWidth()+space)*i);
				dots.add(dot);
				addActor(dot);
			}
		}
		public int getPrev(){
			return current - 1 >=0 ? current -1 : 0;
		}
		public int getNext(){
			return current + 1 < max ? current + 1 : max - 1;
		}
		@Override
		public void setPosition(int position){
			if(position == current)
				return;

			// Swaps the old and new dot images; position must lie between 0 and max − 1.
			dots.get(current).setDrawable(new TextureRegionDrawable(inactived));
			current = position;
			dots.get(current).setDrawable(new TextureRegionDrawable(actived));
		}
	}
	class LevelButton extends Group{
		public LevelButton(final int lev){
			// Higher levels are locked and get no click listener. The current level and finished
			// levels use different images but both open the game.
			if(lev > current_level) {
				new TImage(Assets.getRegion("levelBtn2")).add(this);
			}else if(lev ==  current_level){
				new TImage(Assets.getRegion("levelBtn1")).add(this).isButton(new TImage.TClickListener() {
					@Override
					public void onClicked(TImage target) {
						MyGame.mGame.setScreen(new GameScreen(lev,false));
					}
				}, 1);
			}else{
				new TImage(Assets.getRegion("levelBtn0")).add(this).isButton(new TImage.TClickListener() {
					@Override
					public void onClicked(TImage target) {
						MyGame.mGame.setScreen(new GameScreen(lev,false));
					}
				}, 1);
			}
			Group group = new Group();
			group.setSize(66, 66);
			MyUtils.setCenterOrigin(group);
			ImageFont levelNum = new ImageFont(Assets.getRegion("num_level"),0.9f);
			levelNum.setText((lev+1)+"").pos(33,33, Align.center);
			// The label shows lev + 1, so three-digit numbers (from lev 99) are drawn at 0.8 scale
			// and four-digit ones (from lev 999) at 0.7.
			if(lev>=999) {
				group.setScale(0.7f);
			} else if(lev>=99){
				group.setScale(0.8f);
			}
			levelNum.setTouchable(Touchable.disabled);
			addActor(group);
			if(lev < current_level){
				levelNum.color(PicLevelScreen.this.color);
			}
			// Locked levels get no number; finished ones are tinted with the screen colour first.
			if(lev <= current_level) {
				levelNum.addTo(group);
			}
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// btn_lock is shared by all buttons. While one is held, a press on another
					// returns false and is not tracked.
					if(!btn_lock) {
						btn_lock = true;
						LevelButton.this.addAction(Actions.scaleBy(0.1f,0.1f,0.1f));
						return true;
					}else{
						return false;
					}
				}
				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					// Clears the shared lock on every release, even when the finger has moved off
					// the button.
					btn_lock = false;
					LevelButton.this.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f));
					// x and y are in this button's coordinates, so the action runs only if the
					// finger is still over the button on release.
					if(LevelButton.this.hit(x,y,true) != null) {
						MyUtils.playSound(Assets.sound_btnDown);
						// Locked levels show the lock popup instead of starting a game.
						if(lev <= current_level) {
							MyGame.mGame.setScreen(new GameScreen(lev));
						}else{
							PopWindows.showLock(PicLevelScreen.this.stage);
						}
					}
				}
			});
		}
	}
}
