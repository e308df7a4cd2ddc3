/*
 * Shows level selection in two modes: a grid of 12 chapter tiles and, for one chapter, a
 * horizontally paged list of level buttons. The constructor derives the highest open chapter from
 * the saved current level, and that decides which tiles open and which show a lock and a popup.
 * Tapping an open chapter builds the paged list in smallLevelGroup. The back button and the BACK
 * key return from the list to the grid and from the grid to MenuScreen. Levels are zero-based
 * internally and shown one higher, and tapping a reachable level starts GameScreen.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class NewLevelScreen implements Screen {
    /**
     * Number colors: blue for levels up to the current one, grey for later ones.
     */
    Color blue = new Color(0xb0/255f, 0x99/255f, 0xff/255f, 1f);
    Color grey = new Color(0x46/255f, 0x44/255f, 0x45/255f, 1f);
    MyStage stage;
    Group bigLevelGroup = new Group();
    Group smallLevelGroup = new Group();
    /**
     * True while the chapter grid is visible; it decides where back leads.
     */
    boolean showBigLevel = false;

    int current_level;
    int unlock_index;

    final int LEVEL_PER_CHAP = 180;
    public NewLevelScreen(){
        current_level = Settings.getNewCurrentLevel();
        // Each chapter holds 180 levels, e.g. current level 400 gives chapter 2, so chapters 0 to
        // 2 open; the clamp keeps the result among the 12 tiles.
        unlock_index = current_level / LEVEL_PER_CHAP;

        if(unlock_index>11) {
            unlock_index = 11;
        }else if(unlock_index<0){
            unlock_index=0;
        }

    }
    public NewLevelScreen(boolean showBigLevel){
        this();
        // Set after this() runs, so the constructor's state is already in place; show reads it to
        // pick the opening mode.
        this.showBigLevel = showBigLevel;
    }
    /**
     * Builds a 5x1 solid-color drawable; the pixmap is disposed once the texture has been made
     * from it, and the texture is left for the caller to dispose.
     */
    public TextureRegionDrawable getDrawable(Color color){
        Pixmap pixmap = new Pixmap(5, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Nearest,Texture.TextureFilter.Nearest);
        pixmap.dispose();
        return new TextureRegionDrawable(texture);
    }
    @Override
    public void show() {
        MyGame.mHandler.hideNative();
        MyGame.mHandler.hideBanner();

        // A fresh stage is made on each show because hide disposes the previous one.
        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);

        new TImage(Assets.getTexture("level_bg2")).add(stage);
        new TImage(Assets.getRegion("btn_back")).add(stage).pos(16,665).isButton(button -> {
            if(showBigLevel){
                MyGame.mGame.setScreen(new MenuScreen());
            }else{
                changeToBigLevel();
            }
        }, 1);

        stage.addActor(bigLevelGroup,smallLevelGroup);
        for(int i = 0;i < 12;i++){
            final int index = i;
            // Two rows of six tiles, with column i%6 stepping 210 across and row i/6 stepping 300
            // down, e.g. i = 7 sits at (270, 85).
            new TImage(Assets.getLevelRegion("new_chap"+i)).add(bigLevelGroup).pos(60+(i%6)*210,385-i/6*300).isButton(
                    button -> {
                        // Locked tiles stay tappable and show the lock popup instead of opening.
                        if (index > unlock_index) {
                            PopWindows.showLock(stage);
                        } else {
                            changeToSmallLevel(index);
                        }
                    }, 1);
            if (i > unlock_index) {
                // The lock icon ignores touch, so taps reach the tile beneath.
                new TImage(Assets.getRegion("lock1")).add(bigLevelGroup).pos((i%6)*210+145,394-i/6*300).disableTouch();
            }
        }
        if(showBigLevel){
            changeToBigLevel();
        }else{
            // By default the screen opens on the list of the highest unlocked chapter.
            changeToSmallLevel(unlock_index);
        }

        stage.setMyKeyAction(keycode->{
            if (keycode == Input.Keys.BACK){
                MyUtils.playSound(Assets.sound_btnDown);
                if(showBigLevel){
                    MyGame.mGame.setScreen(new MenuScreen());
                }else{
                    changeToBigLevel();
                }
            }
        });
    }

    private void changeToSmallLevel(int index){
        showBigLevel = false;
        smallLevelGroup.setVisible(true);
        bigLevelGroup.setVisible(false);

        // A new scroller is built on each call; changeToBigLevel clears the group so lists do not
        // stack.
        PagedScrollPane scroller=new PagedScrollPane();

        final float scrollerArea= 200;
        scroller.setupOverscroll(scrollerArea,2000,2000);

        // Chapters 0 to 10 have 180 levels; chapter 11 has 2130 - 1980 = 150. Both give 3 pages of
        // up to 60, and the last page ends at the chapter's last level.
        int remain = Settings.new_max_level - index*LEVEL_PER_CHAP;
        int total = remain > LEVEL_PER_CHAP ? LEVEL_PER_CHAP:remain;
        final int levelButtonCount = 60;
        int pageCount = 0;
        for(int i = 0;i < total;i+=levelButtonCount)
        {
            pageCount++;
            // Page ranges are [start, end) in zero-based levels, e.g. chapter 2 gives 360-420,
            // 420-480 and 480-540.
            scroller.addPage(new Page(index*LEVEL_PER_CHAP+i,index*LEVEL_PER_CHAP+Math.min(i+levelButtonCount,total)));
        }
        scroller.setup();
        scroller.setSize(Page.pageWidth,Page.pageHeight);
        scroller.setScrollSpeedRate(1f);
        scroller.setFlingTime(0.2f);
        scroller.setFlingStopTime(0.1f);
        scroller.setY(10);
        smallLevelGroup.addActor(scroller);

        new TImage(Assets.getRegion("dot_bg")).add(smallLevelGroup).pos(634,664);
        Indicator indicator = new Indicator(pageCount,Assets.getRegion("dot0"),Assets.getRegion("dot1"));
        scroller.setIndicator(indicator);

        // Centered on x = 675, half the 1350 page width.
        indicator.setPosition(675f-indicator.getWidth()/2,667);
        smallLevelGroup.addActor(indicator);

        TextureRegion textureRegion = new TextureRegion(Assets.getRegion("arrow_right"));
        textureRegion.flip(true, false);
        indicator.setArrow((new TImage(textureRegion)).add(smallLevelGroup).pos(21,348).isButton(
                button -> {
                    // The arrows jump by whole page widths, to the indicator's previous or next
                    // page index.
                    scroller.setScrollX(indicator.getPrev()*Page.pageWidth);
                }
                ),(new TImage(Assets.getRegion("arrow_right"))).add(smallLevelGroup).pos(1284,348).isButton(
                button -> {
                    scroller.setScrollX(indicator.getNext()*Page.pageWidth);
                }
                )
        );
    }

    private void changeToBigLevel() {
        showBigLevel = true;
        // clear removes the old scroller, indicator and arrows, so the next changeToSmallLevel
        // starts from an empty group.
        smallLevelGroup.clear();
        smallLevelGroup.setVisible(false);
        bigLevelGroup.setVisible(true);
    }
    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }
    class Page extends Group{
        static final int pageWidth = 1350;
        static final int pageHeight = 660;
        final int horizontal_margin = 20;
        public Page(int startLevel,int endLevel)
        {
            setSize(pageWidth,pageHeight);
            setup(startLevel, endLevel);
        }
        public void setup(int startLevel,int endLevel){
            int level = startLevel;
            // level is raised before use, so the buttons cover zero-based levels startLevel to
            // endLevel-1, stopping early past show_new_max_level.
            while(level<endLevel) {
                level++;
                if (level > Settings.show_new_max_level) {
                    break;
                }
                LevelButton levelButton = new LevelButton(level - 1);
                // Ten columns 115 apart and six rows 110 apart on each page, e.g. level 437 lands
                // in column 7, row 1, at (915, 440).
                levelButton.setPosition(110+(level-1)%10*115,550-((level-1)%60)/10*110);
                addActor(levelButton);
            }
        }
        class LevelButton extends Group{

            public LevelButton(int level){
                // Later levels get an image with no tap action, the current level spins once every
                // 3 seconds, and earlier levels replay on tap.
                if(level>current_level){
                    new TImage(Assets.getRegion("btn_level2")).add(this);
                }else if(level == current_level){
                    new TImage(Assets.getRegion("btn_level4")).add(this).isButton(button -> {
                        MyGame.mGame.setScreen(new GameScreen(level,true));
                    },1).originCenter().addAction(Actions.forever(Actions.rotateBy(360f,3f)));
                }else{
                    new TImage(Assets.getRegion("btn_level3")).add(this).isButton(button -> {
                        MyGame.mGame.setScreen(new GameScreen(level,true));
                    },1);
                }
                ImageFont button_text = new ImageFont(Assets.getRegion("num_level"),0.9f);
                // Level 999 is shown as 1000, the first four-digit label, so from there the
                // smaller digit font is used.
                if(level>=999){
                    button_text = new ImageFont(Assets.getRegion("num_level_small"),0.9f);
                }
                button_text.color(level>current_level?grey:blue).setText(""+(level+1)).addTo(this).pos(50,50, Align.center);
                // The text ignores touch, so taps reach the button image.
                button_text.setTouchable(Touchable.disabled);
            }
        }
    }
    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hiding frees the stage, so returning to this screen relies on show building a new one.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
