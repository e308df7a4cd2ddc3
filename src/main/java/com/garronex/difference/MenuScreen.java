/*
 * Main menu that builds a background, a rocking title, music and sound toggles, play and new-level
 * buttons, a parent-mode button and, off iOS, a row of policy and feedback links. These controls
 * forward to the platform handler in MyGame. Play and new switch screens only when the handler
 * reports a sign-in. Level data is initialised once per process, on the first show. writeLevelData
 * converts data.json into lines of Java source written to a local file.
 */
package com.garronex.difference;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.game.theflash.CheckButton;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class MenuScreen implements Screen {
	MyStage stage;
	/**
	 * Static, so it survives new MenuScreen instances and only the first show calls
	 * LevelData.init.
	 */
	static boolean isFirstLogin = true;
	TImage btn_parent;
	@Override
	public void show() {
		MyGame.mHandler.initAd();
		MyGame.mHandler.hideBanner();
		if (isFirstLogin) {
			isFirstLogin = false;
			LevelData.init();
		}
		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);

		new TImage(Assets.getTexture("loading")).add(stage);
		// Rotations of +5, -10 and +5 degrees over 2.4 seconds end back at the start angle, so the
		// loop rocks without drifting.
		new TImage(Assets.getRegion("title")).originCenter().pos(440, 406).add(stage).addAction(forever(sequence(rotateBy(5, 0.6f), rotateBy(-10, 1.2f), rotateBy(5, 0.6f))));

		CheckButton music_btn = new CheckButton(Assets.getRegion("btn_music0"), Assets.getRegion("btn_music1"));
		music_btn.setPosition(1253, 650);
		
		MyUtils.initMusicBtn(music_btn, Assets.music_bgmain);
		
		CheckButton sound_btn = new CheckButton(Assets.getRegion("btn_sound0"), Assets.getRegion("btn_sound1"));
		sound_btn.setPosition(1150, 650);
		MyUtils.initSoundBtn(sound_btn);
		stage.setMyKeyAction(e -> {if(e==Keys.BACK){MyGame.mHandler.esc();}});


		MyUtils.playBgMusic(Assets.music_bgmain);
		stage.addActor(music_btn);
		stage.addActor(sound_btn);

		new TImage(Assets.getRegion("btn_play")).originCenter().pos(675, 213, Align.bottom).add(stage).isButton(e -> {
			if(MyGame.mHandler.isSignIn())
			MyGame.mGame.setScreen(new PicLevelScreen());
		}, 1).addAction(forever(sequence(scaleBy(-0.1f, -0.1f, 0.3f), scaleBy(0.1f, 0.1f, 0.3f))));
		new TImage(Assets.getRegion("btn_new")).originCenter().pos(1010, 213, Align.bottom).add(stage).isButton(e -> {
			if(MyGame.mHandler.isSignIn())
			MyGame.mGame.setScreen(new NewLevelScreen());
		}, 1);
		// The parent button reads from menuAtlas directly and picks its image from the handler's
		// child-mode flag.
		btn_parent = new TImage(Assets.menuAtlas.findRegion(MyGame.mHandler.isChildMode() ? "btn_parent0" : "btn_parent1")).add(stage).pos(1047, 650).isButton(e -> new ParentMode(this));
		

		if (Gdx.app.getType() != Application.ApplicationType.iOS) {
			new TImage(Assets.getRegion("btn_user")).add(stage).pos(28, 700).isButton(e -> MyGame.mHandler.showPrivacy(0));
			new TImage(Assets.getRegion("btn_privacy")).add(stage).pos(128, 700).isButton(e -> MyGame.mHandler.showPrivacy(1));
			new TImage(Assets.getRegion("btn_feed")).add(stage).pos(228, 700).isButton(e -> MyGame.mHandler.showPrivacy(-1));
			// These two links share one position, and each is shown only when its handler flag is
			// set.
			new TImage(Assets.getRegion("btn_del")).add(stage).pos(328, 700).visible(MyGame.mHandler.isHuawei()).isButton(e -> MyGame.mHandler.showPrivacy(2));
			getTImage("btn_more.png").add(stage).pos(328, 700).visible(MyGame.mHandler.isOppo()).isButton(e -> MyGame.mHandler.showPrivacy(2));
		}

	}
	Texture moreTexture;
	/**
	 * Loads the texture directly rather than through the AssetManager, so Assets.dispose does not
	 * release it; dispose() does.
	 */
	TImage getTImage(String str) {
		moreTexture = new Texture(str);
		moreTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return new TImage(moreTexture);
	}
	int offset = 1350;

	void writeLevelData() {

		Json json = new Json();

		Data data = json.fromJson(Data.class, Gdx.files.internal("data.json"));
		String mOut = "";
		for (int i = 0; i < data.level.length; i++) {

			LvlData d = data.level[i];
			String diffs = "";

			for (int j = 0; j < d.filenames.length; j++) {
				String s = d.filenames[j];
				// Keeps characters 7 and 8 of each filename plus everything from its last
				// underscore; for example, "abcdefgXY_p_3.jpg" becomes "XY_3.jpg".
				diffs += s.substring(7, 9) + s.substring(s.lastIndexOf("_"), s.length());
				if (j < d.filenames.length - 1) {
				
					diffs += ",";
				}
			}
			// Each entry becomes one source line keyed from 201 upward; the first level writes
			// levelData.put(201,"...");.
			mOut +=  "levelData.put("+(201+i)+",\""+diffs+"\");\n";
		}

		FileHandle file = Gdx.files.local("temp.txt");
		// The false flag overwrites temp.txt instead of appending to it.
		file.writeString(mOut, false);
	}

	/**
	 * Loads outside the AssetManager, so the caller owns the texture and must dispose it.
	 */
	Texture getTex(String str) {
		Texture t = new Texture(str);
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return t;
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		if (moreTexture != null)
			moreTexture.dispose();
	}

	/**
	 * Filled by libGDX Json from data.json by field name: a top-level "level" array whose entries
	 * carry lvl and filenames.
	 */
	public static class LvlData {
		int lvl;
		String[] filenames;
	}

	public static class Data {
		LvlData[] level;
	}
}
