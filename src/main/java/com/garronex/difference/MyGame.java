/*
 * Runs the game's start-up: create sets up the stage, starts asset loading and opens the
 * preferences. render then draws a loading page until the asset manager finishes and the splash
 * has lasted over 1.5 seconds, after which it shows MenuScreen and hands every later frame to the
 * active screen. The constructor stores the platform handler and the game instance in static
 * fields, which other screens use to switch screens and make platform calls. Separate file-system
 * helpers build a level JSON list from image names, and find which candidate images match a
 * reference image, by corner pixel color, at the position encoded in its file name.
 */
package com.garronex.difference;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.IActivityRequestHandler;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.io.File;
import java.util.ArrayList;

public class MyGame extends Game {
    /**
     * Set in the constructor; other screens reach platform calls, such as hiding banners, through
     * this static.
     */
    public static IActivityRequestHandler mHandler;
    public static MyGame mGame;
    public static boolean inGame = false;
    public static ShapeRenderer shapeRenderer;
    /**
     * Actor that draws a texture region cropped horizontally to the loading fraction; its full
     * width is the region's width at construction.
     */
    public class LoadingProgressBar extends Actor {
        TextureRegion textureRegion;
        public LoadingProgressBar () {
            textureRegion = new TextureRegion();
            setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());

            setProgress(0);
        }
        public void setProgress (float progress) {
            // Crops the region to a fraction of the actor's width, e.g. width 400 and progress
            // 0.25 give a 100-pixel region; the int cast truncates.
            textureRegion.setRegionWidth((int)(getWidth() * progress));
        }
        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            batch.draw(textureRegion, getX(), getY());
        }
    }
    /**
     * isLoading clears once all assets are loaded, and firstIn clears once the menu is shown;
     * render keeps the loading page while either is true.
     */
    boolean isLoading = true;
    MyStage stage;
    LoadingProgressBar loadingProgressBar;
    /**
     * Guards the one-time build of the loading page once its atlas is ready.
     */
    boolean loadingPageReady = false;
    private boolean firstIn = true;
    /**
     * Seconds elapsed while firstIn is true; the menu is not shown before this exceeds 1.5.
     */
    private float splashDelay = 0f;
    Texture word;

    public MyGame(IActivityRequestHandler handler){
        mHandler = handler;
        mGame = this;
    }
    /**
     * Maps the handler's channel string to a package-style name used as the preferences prefix;
     * any unrecognised channel gives "other".
     */
    String getPackageName(){
        String channel = mHandler.getChannel();
        if (channel.equals("huawei")){
            return "com.funnystar.spot.huawei";
        }else if (channel.equals("xiaomi")){
            return "com.funnystar.spot.mi";
        }else if (channel.equals("oppo")){
            return  "com.funnystar.spot.nearme.gamecenter";
        }else if(channel.equals("vivo")){
            return "com.funnystar.spot.vivo";
        }else{
            return "other";
        }
    }
    @Override
    public void resume(){
        super.resume();
        // Restarts the main background music each time the app resumes.
        MyUtils.playBgMusic(Assets.music_bgmain);
    }
    @Override
    public void create() {
        Gdx.app.log("tag===","create===");
        stage = new MyStage();
        Assets.load();

        // Catching BACK keeps the system back key from leaving the app, so screens handle it
        // through their own key actions.
        Gdx.input.setCatchKey(Input.Keys.BACK,true);
        // Preferences are keyed per channel, e.g. an unrecognised channel reads and writes
        // "other.v2.playerprefs".
        Settings.prefs = Gdx.app.getPreferences(getPackageName()+".v2.playerprefs");
    }

    /**
     * Builds {"level":[{"lvl":"201","filenames":[...]},...]} for levels 201 to 433 from the png
     * names in ./target, hands the string to the handler, prints it and exits the app.
     */
    private void getJsonData() {
        changeFileName("./target");
        String jsonDatas = "{\"level\":[";

        for(int i=201;i<434;i++){
            String levelPart = "lvl"+i+"_";
            jsonDatas+="{\"lvl\":\""+i+"\",\"filenames\":[";
            boolean first = true;
            // Walks backward so that removing index j leaves the unvisited lower indices
            // unchanged; the prefix ends in an underscore, so "lvl201_" does not take "lvl2010_"
            // names.
            for(int j=fileNames.size()-1;j>=0;j--){
                if(fileNames.get(j).startsWith(levelPart)){
                    String filename = fileNames.remove(j);
                    if(first){
                        first = false;
                        jsonDatas+="\""+filename+"\"";
                    }else{
                        jsonDatas+=",\""+filename+"\"";
                    }
                }
            }

            // No comma follows the last level, so the array stays valid JSON.
            if(i==433){
                jsonDatas+="]}";
            }else{
                jsonDatas+="]},";
            }
        }
        jsonDatas+="]}";
        mHandler.unlock(jsonDatas);
        print(jsonDatas);
        Gdx.app.exit();
    }
    private String formatColor(int c){
        String color="";
        // Pixmap pixels are RGBA8888, so bits 24-31 are red, 16-23 green and 8-15 blue; alpha is
        // left out.
        color +="R:"+((c >> 24)&0xff);
        color +=" G:"+((c >> 16)&0xff);
        color +=" B:"+((c >> 8)&0xff);
        return color;
    }
    // RGB channels each differ by less than 5
    private boolean colorMatched(int color1,int color2){
        // Example: red values 200 and 204 pass, while 200 and 205 fail; the alpha byte is not
        // compared.
        if(Math.abs(((color1 >> 24)&0xff)-((color2 >> 24)&0xff))<5
            &&Math.abs(((color1 >> 16)&0xff)-((color2 >> 16)&0xff))<5
            &&Math.abs(((color1 >> 8)&0xff)-((color2 >> 8)&0xff))<5)
                return true;
        return false;
    }
    /**
     * Filled by changeFileName and drained by getJsonData; nothing here clears it, so repeated
     * scans add to it.
     */
    ArrayList<String> fileNames = new ArrayList<String>();
    public void changeFileName(String dirName){

        File source = new File(dirName);
        File[] listFiles = source.listFiles();

        if(listFiles==null||listFiles.length==0){
            print("dir:"+dirName+" is null!");
            return;
        }
        for(File f:listFiles){
            if(!f.isDirectory()){
                String name = f.getName();
                // Keeps files whose last three characters read png in any case, and stores each
                // name without its last four characters, e.g. "lvl201_01.png" becomes "lvl201_01".
                if(name.substring(name.length()-3).toLowerCase().equals("png")){
                    name = name.substring(0,name.length()-4);
                    fileNames.add(name);
                }
            }
        }
    }
    public void getFilesNames(String dirName){
        File source = new File(dirName);
        File[] listFiles = source.listFiles();

        if(listFiles==null||listFiles.length==0){
            print("dir:"+dirName+" is null!");
            return;
        }
        // The reference image's file name carries its placement, which getPoint turns into the
        // top-left position to sample in each candidate.
        Pixmap p = new Pixmap(Gdx.files.absolute("G:/desktop/target2/"+"lvl435_07_normal_449-396.png"));
        Vector2 xy = getPoint("lvl435_07_normal_449-396.png",p);

        int index = 1;
        String nameList = "";
        ArrayList<File> matchFiles = new ArrayList<File>();
        for(File f:listFiles){
            if(!f.isDirectory()){
                String name = f.getName();
                if(name.substring(name.length()-3).toLowerCase().equals("png")){
                    nameList +=index+":"+name+"\n";
                    Pixmap cp = new Pixmap(Gdx.files.absolute(f.getAbsolutePath()));

                    // Compares the candidate's pixel at the reference's top-left position with the
                    // reference's own pixel (0,0).
                    if(colorMatched(p.getPixel(0,0),cp.getPixel((int)xy.x,(int)xy.y))){
                        print("matched:"+name);
                        matchFiles.add(f);
                    }
                    cp.dispose();
                    index++;
                }
            }
        }
        print("Stage1:Match Count:"+matchFiles.size());
        // A single match is moved to a temp folder beside dirName as lvl435.png; with no match,
        // nothing is moved.
        if(matchFiles.size()==1){
            Gdx.files.absolute(matchFiles.get(0).getAbsolutePath())
                .moveTo(Gdx.files.absolute(matchFiles.get(0).getParent()+"/../temp/"+"lvl435"+".png"));
        }else if(matchFiles.size()>1){
            // second pass compares against the bottom-left pixel to narrow the candidates
            int retry = 0;
            for(int k = 0;k<matchFiles.size();k++){
                Pixmap cp = new Pixmap(Gdx.files.absolute(matchFiles.get(k).getAbsolutePath()));
                // The reference's bottom row is height-1, so the candidate is sampled at y plus
                // height-1.
                if(colorMatched(p.getPixel(0,p.getHeight()-1),cp.getPixel((int)xy.x,(int)xy.y+p.getHeight()-1))){
                    Gdx.files.absolute(matchFiles.get(k).getAbsolutePath())
                            .moveTo(Gdx.files.absolute(matchFiles.get(k).getParent()+"/../"
                                    +"temp"+"/"
                                    +"lvl435"+(retry>0?"_"+retry:"")
                                    +".png"));
                    // retry counts the moves so far, naming the files lvl435.png, lvl435_1.png,
                    // lvl435_2.png and so on.
                    retry++;
                }
                cp.dispose();
            }
            print("Stage2:Match Count:"+retry);
        }
        p.dispose();
        print("Over!");
    }
    // Reads the center "x-y" from the file name and returns the pixmap's top-left corner
    private Vector2 getPoint(String file,Pixmap pixmap){
        int start0 = file.lastIndexOf("_");
        int start1 = file.lastIndexOf("-");
        int suffix = file.lastIndexOf(".");

        // Example: for lvl435_07_normal_449-396.png with a 100x80 pixmap, x is 449-50 = 399 and y
        // is 396-40 = 356; with an odd size, integer division rounds the half down.
        int x = Integer.parseInt(file.substring(start0+1,start1))-pixmap.getWidth()/2;
        int y = Integer.parseInt(file.substring(start1+1,suffix))-pixmap.getHeight()/2;

        return new Vector2(x,y);
    }
    private static void print(String s) {
        System.out.println(s);
    }
    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if(firstIn){
            splashDelay += Gdx.graphics.getDeltaTime();
        }
        if(isLoading||firstIn){
            stage.act();
            stage.draw();

            // update() advances the load queue and returns true once everything is loaded, so this
            // branch runs on every frame after loading.
            if(Assets.assetManager.update()){
                // isLoading makes the atlas and music fetch run only once.
                if(isLoading){
                    isLoading = false;
                    Assets.getGameAtlas();
                    Assets.getMusic();
                }
                if(firstIn){
                    if(splashDelay>1.5f){
                        // The menu waits for both the 1.5 seconds and the handler's confirmation
                        // that the splash is done; otherwise the check repeats on the next frame.
                        if(mHandler.splashFinished()){
                            firstIn = false;
                            // The loading page is not drawn again.
                            if(word != null)
                                word.dispose();
                            setScreen(new MenuScreen());
                        }
                    }
                }
            }else{
                // While loading continues, the loading page is built once, as soon as its atlas is
                // available.
                if(!loadingPageReady&&Assets.isLoadingAtlasReady()){
                    loadingPageReady = true;
                    Assets.getLoading();
                    new TImage(Assets.getTexture("loading")).add(stage);

                    word = new Texture("word_loading.png");
                    word.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
                    // The word texture is created on every platform, so the dispose above applies
                    // everywhere, but it is added to the stage only on platforms other than iOS.
                    if(Gdx.app.getType() != Application.ApplicationType.iOS) {
                        new TImage(word).add(stage).pos(675,150,Align.center);
                    }
                }
            }
        }else{
            // After start-up each frame goes to the active screen, and the progress update below
            // is skipped.
            super.render();
            return;
        }
        if(loadingProgressBar!=null){
            loadingProgressBar.setProgress(Assets.assetManager.getProgress());
        }
    }
}
