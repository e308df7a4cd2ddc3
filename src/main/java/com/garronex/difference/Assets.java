/*
 * Static registry around one AssetManager. load() only queues the loading background, the three
 * atlases, the other backgrounds, the music and the sound effects, and nothing can be read until
 * the manager finishes. After that, getGameAtlas and getMusic copy the finished assets into the
 * static fields. The lookup helpers read those fields, so calling them earlier finds null atlases
 * or an empty sound map. isLoadingAtlasReady lets a caller show the loading image as soon as that
 * one file is ready.
 */
package com.garronex.difference;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.game.theflash.MyUtils;

import java.util.HashMap;

public class Assets {
	public static AssetManager assetManager=new AssetManager();
	public static TextureAtlas othersAtlas1,othersAtlas2,menuAtlas,mainAtlas,levelAtlas;	
	public static AtlasRegion[] thumbTextures=new AtlasRegion[100];
	public static AtlasRegion[] goldRegion=new AtlasRegion[6];
	public static Music music_menu,music_bgmain;
	public static Sound sound_btnDown;
	public static BitmapFont font;
	public static Skin fz24Style;
	/**
	 * Filled by getAllSounds and keyed by the bare name from soundNames; for example, "click" maps
	 * to the asset at "sounds/click.mp3".
	 */
	public static HashMap<String, Sound> allsounds = new HashMap<String, Sound>();
	
	// 以下资源名字、个数必须互相对应，名字在"assets/sounds"中
	public static final String SOUND_PATH = "sounds/", FONT_PATH = "font/";
	static String[] soundNames = new String[] { "bgm", "click","fail","right","success","wrong" };
		
	public static void load() {
		assetManager.load("bg/loading.jpg", Texture.class);
		assetManager.load("main.txt", TextureAtlas.class);
		assetManager.load("level.txt", TextureAtlas.class);
		assetManager.load("menu.txt", TextureAtlas.class);
		assetManager.load("bg/level_bg.jpg",Texture.class);
		assetManager.load("bg/level_bg2.jpg",Texture.class);
		assetManager.load("bg/game_bg.jpg",Texture.class);
		loadMusic();
		// Registering the manager with Texture lets managed textures be reloaded through it after
		// the graphics context is lost.
		Texture.setAssetManager(assetManager);
	}
		
	public static void getLoading() {
	}
	
	public static void loadMusic() {
		assetManager.load(SOUND_PATH + "bgm.mp3", Music.class);
		loadSounds();
	}

	public static void loadSounds() {
		for (int i = 0; i < soundNames.length; i++) {
			// "bgm" is queued as Music by loadMusic, so it is not queued again here as a Sound;
			// getAllSounds skips it for the same reason.
			if(soundNames[i].equals("bgm")) continue;
			assetManager.load(SOUND_PATH + soundNames[i] + ".mp3", Sound.class);
		}
	}
	
	public static void getAllSounds() {
		for (int i = 0; i < soundNames.length; i++) {
			if(soundNames[i].equals("bgm")) continue;
			allsounds.put(soundNames[i], assetManager.get(SOUND_PATH + soundNames[i] + ".mp3", Sound.class));
		}
		sound_btnDown=getSound("click");
	}

	/**
	 * Returns null for a name that is not in soundNames or is "bgm".
	 */
	public static Sound getSound(String sound) {
		return allsounds.get(sound);
	}
	
	public static boolean isLoadingAtlasReady(){
		return assetManager.isLoaded("bg/loading.jpg");
	}
	/**
	 * Must run after loading finishes, because AssetManager.get throws for an asset that is not
	 * loaded yet. The skin carries a single "default" label style using the built-in font in
	 * white.
	 */
	public static void getGameAtlas(){
		mainAtlas=assetManager.get("main.txt",TextureAtlas.class);
		levelAtlas=assetManager.get("level.txt",TextureAtlas.class);
		menuAtlas=assetManager.get("menu.txt",TextureAtlas.class);
		fz24Style=new Skin();
		fz24Style.add("default", new LabelStyle(new BitmapFont(), Color.WHITE));
	}
	
	public static TextureRegion[] getRegions(TextureAtlas atlas,String name,int hNum){
		return MyUtils.getSplitTextureRegions(atlas.findRegion(name),hNum);
	}
	
	/**
	 * Fills regions[0..num) starting at fromIndex, trying the indexed lookup first and then the
	 * name with the number appended. For example, name "gold", fromIndex 2 and num 3 puts
	 * ("gold",2) or "gold2" in slot 0, up to ("gold",4) or "gold4" in slot 2. regions needs at
	 * least num slots, and a slot stays null when neither form exists.
	 */
	public static void getMultRegion(TextureAtlas atlas, AtlasRegion[] regions, String name,int num,int fromIndex) {
		int size=fromIndex+num;
		for(int i=fromIndex;i<size;i++){
			regions[i-fromIndex]=atlas.findRegion(name, i);
			if(regions[i-fromIndex]==null) regions[i-fromIndex]=atlas.findRegion(name+i);
		}
	}
	
	public static void getMultRegion(TextureAtlas atlas, AtlasRegion[] regions, String name) {
		getMultRegion(atlas, regions, name,regions.length,0);
	}
	
	public static void getMultRegion(TextureAtlas atlas, AtlasRegion[] regions, String name,int num) {
		getMultRegion(atlas, regions, name,num,0);
	}
	public static void getMusic() {
		// The null check makes repeat calls return early, so the sound map and sound_btnDown are
		// filled only once.
		if(music_bgmain!=null) return;
		music_bgmain=assetManager.get(SOUND_PATH + "bgm.mp3");
		getAllSounds();
	}
	
	public static Texture getTexture(String texName){
		// The name maps to "bg/<name>.jpg", so only the names queued in load resolve. The linear
		// filter is set on the shared managed texture on every call.
		Texture t=assetManager.get("bg/"+texName+".jpg",Texture.class);
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return t;
	}
	
	public static AtlasRegion getRegion(String name){
		return mainAtlas.findRegion(name);
	}
	
	public static AtlasRegion getLevelRegion(String name){
		return levelAtlas.findRegion(name);
	}
	
	public static void dispose(){
		if (music_bgmain != null)
			music_bgmain.dispose();
		if (music_menu != null)
			music_menu.dispose();
		if (menuAtlas != null)
			menuAtlas.dispose();
		if (mainAtlas != null)
			mainAtlas.dispose();
		if (levelAtlas != null)
			levelAtlas.dispose();
	}
	
	

}
