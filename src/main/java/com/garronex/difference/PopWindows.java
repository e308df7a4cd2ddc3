/*
 * Builds the game's popups on a scene2d stage: the level result, reward-video offers, revive,
 * pause, locked level, level target and rating prompt, plus a loading spinner. Five windows share
 * one recipe. An outer group holds a half-transparent black image from getZhezhao and a dialog
 * group sized to its dialog_bg background and centred on the 1350x745 screen.
 * setWindowScaleUpAction animates the dialog in, and setWindowScaleDownAction shrinks it and then
 * removes the outer group. Buttons switch screens through MyGame.mGame, call MyGame.mHandler, or
 * read and advance the level progress kept in Settings.
 */
package com.garronex.difference;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class PopWindows {
    /**
     * Shorthand for the five-argument form with isStageClear false, so a pass also reports
     * GAME_PASS to the handler.
     */
    public static void showFinishWindow(MyStage stage,int level,int star,boolean isNewLevel){
        showFinishWindow(stage,level,star,isNewLevel,false);
    }

    public static void showFinishWindow(MyStage stage,int level,int star,boolean newlevel,boolean isStageClear){
        Group group = new Group();
        group.addActor(getZhezhao());

        Group dialogGroup = new Group();
        TImage bg = new TImage(getRegion("dialog_bg")).add(dialogGroup);
        dialogGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(dialogGroup);
        // 675,372 is roughly the centre of the 1350x745 screen (372.5 rounded down); sizing the
        // group to its background first gives Align.center a real width and height to centre on.
        dialogGroup.setPosition(675f,372f, Align.center);
        setWindowScaleUpAction(dialogGroup);
        group.addActor(dialogGroup);
        stage.addActor(group);

        // The menu button leaves to NewLevelScreen in the new-level mode and to PicLevelScreen
        // otherwise.
        new TImage(getRegion("btn_menu")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,167,Align.center).isButton(t->{
            if(newlevel){
                MyGame.mGame.setScreen(new NewLevelScreen());
            }else{
            MyGame.mGame.setScreen(new PicLevelScreen());
            }
        },1);

        // Positions of the three star slots inside the dialog; any star count above zero takes the
        // pass branch.
        int[][]pos = {{114,290},{222,289},{331,290}};
        if(star>0){
            for(int i=0;i<3;i++){
                // Filled slots take star0 and the rest star1, e.g. star 2 gives star0, star0,
                // star1; a star count above 3 still fills only three slots.
                if(i<star)
                    new TImage(getRegion("star0")).pos(pos[i][0],pos[i][1]).add(dialogGroup);
                else
                new TImage(getRegion("star1")).pos(pos[i][0],pos[i][1]).add(dialogGroup);
            }
            // With isStageClear true the GAME_PASS report to the handler is skipped, but the
            // progress update below still runs.
            if(!isStageClear)
                MyGame.mHandler.gamePause(Settings.GAME_PASS,level,newlevel);
            int current_level = Settings.getCurrentLevel();
            // Progress moves only when the finished level is the stored frontier of its mode: with
            // a stored current level of 5, passing level 5 stores 6, while replaying level 3
            // leaves it at 5.
            if(level == (newlevel?Settings.getNewCurrentLevel():current_level)){
                if (newlevel)
                    Settings.setNewCurrentLevel(level + 1);
                else
                    Settings.setCurrentLevel(level + 1);
            }

            new TImage(getRegion("word_pass")).pos(dialogGroup.getWidth()/2f,395,Align.center).add(dialogGroup);
            new TImage(getRegion("btn_next")).add(dialogGroup).pos(dialogGroup.getWidth() / 2, 64, Align.center).isButton(t->{
                // The next level wraps to 0 after the last shown level of the mode, 1079 in the
                // normal mode and 2159 in the new mode; any other level goes to level+1.
                int nlevel = newlevel?(level==Settings.show_new_max_level-1)?0:level+1:(level==Settings.show_max_level-1)?0:level+1;
                MyGame.mGame.setScreen(new GameScreen(nlevel,newlevel));
            },1);
        }else {  //游戏失败
            // Reached when star is zero or negative; every slot shows the empty star.
            MyGame.mHandler.gamePause(Settings.GAME_FAIL,level,newlevel);
            for(int i=0;i<3;i++){
                new TImage(getRegion("star1")).pos(pos[i][0],pos[i][1]).add(dialogGroup);
            }
            new TImage(getRegion("word_fail")).pos(dialogGroup.getWidth()/2f,395,Align.center).add(dialogGroup);
            // Retry rebuilds GameScreen for the same level and mode.
            new TImage(getRegion("btn_retry")).add(dialogGroup).pos(dialogGroup.getWidth()/2,64,Align.center).isButton(t->{
                MyGame.mGame.setScreen(new GameScreen(level,newlevel));
            });
        }
    }

    /**
     * Offers a reward for watching a video ad; type is passed straight to playVideoAd, and any
     * type other than TYPE_HINT shows the skip text.
     */
    public static void showGetPropWindow(MyStage stage,GameScreen screen, final int type){
        Group group = new Group();
        group.addActor(getZhezhao());

        Group dialogGroup = new Group();
        TImage bg = new TImage(getRegion("dialog_bg")).add(dialogGroup);
        dialogGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(dialogGroup);
        dialogGroup.setPosition(675f,372f, Align.center);
        setWindowScaleUpAction(dialogGroup);
        group.addActor(dialogGroup);
        stage.addActor(group);

        new TImage(getRegion("btn_cancel")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,195,Align.center)
                .isButton(t-> setWindowScaleDownAction(dialogGroup,group),1);
        if(type==Settings.TYPE_HINT)
            new TImage(getRegion("word_hint")).pos(dialogGroup.getWidth()/2f,328,Align.center).add(dialogGroup);
        else
            new TImage(getRegion("word_skip")).pos(88,265).add(dialogGroup);
        new TImage(getRegion("btn_watch")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,77,Align.center)
                .isButton(t->{
                    // This window closes whatever playVideoAd returns, unlike the revive window,
                    // which closes only on a true result.
                    MyGame.mHandler.playVideoAd(screen,type);
                    setWindowScaleDownAction(dialogGroup, group);
                },1);
    }

    //复活窗口
    public static void showReviveWindow(MyStage stage,GameScreen screen){

        Group group = new Group();
        group.addActor(getZhezhao());

        Group dialogGroup = new Group();
        TImage bg = new TImage(getRegion("dialog_bg")).add(dialogGroup);
        dialogGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(dialogGroup);
        dialogGroup.setPosition(675f,372f, Align.center);
        setWindowScaleUpAction(dialogGroup);
        group.addActor(dialogGroup);
        stage.addActor(group);


        // Declining a revive drops the overlay at once, with no shrink animation, and opens the
        // finish window with zero stars, which takes the failure branch and reports GAME_FAIL.
        new TImage(getRegion("btn_cancel")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,195,Align.center).isButton(t->{
            MyUtils.playSound("fail");
            group.remove();
            showFinishWindow(stage,screen.level,0,screen.isNewLevel);
        }, 1);

        new TImage(getRegion("word_revive")).pos(dialogGroup.getWidth()/2f,328,Align.center).add(dialogGroup);
        new TImage(getRegion("btn_watch")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,77,Align.center).isButton(t->{
            // The window stays open when playVideoAd returns false, leaving both buttons usable.
            if(MyGame.mHandler.playVideoAd(screen,Settings.TYPE_HEART))
            setWindowScaleDownAction(dialogGroup, group);
        },1);
    }

    //暂停窗口
    public static void showConfirmWindow(MyStage stage,boolean isnewlevel){
        Group group = new Group();
        group.addActor(getZhezhao());

        Group dialogGroup = new Group();
        TImage bg = new TImage(getRegion("dialog_bg")).add(dialogGroup);
        dialogGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(dialogGroup);
        dialogGroup.setPosition(675f,372f, Align.center);
        setWindowScaleUpAction(dialogGroup);
        group.addActor(dialogGroup);
        stage.addActor(group);

        // Reports the pause with -1 in place of a level.
        MyGame.mHandler.gamePause(Settings.GAME_PAUSE,-1,isnewlevel);

        new TImage(getRegion("btn_exit")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,210,Align.center).isButton(t->{
            if(isnewlevel){
                MyGame.mGame.setScreen(new NewLevelScreen());
            }else {
                MyGame.mGame.setScreen(new PicLevelScreen());
            }
        },1);

        new TImage(getRegion("word_exit")).pos(dialogGroup.getWidth()/2f,363,Align.center).add(dialogGroup);
        new TImage(getRegion("btn_resume")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,80,Align.center)
                .isButton(t-> {
                    // Resuming calls hideNative on the handler before the window shrinks away.
                    MyGame.mHandler.hideNative();
                    setWindowScaleDownAction(dialogGroup, group);
                },1);
    }

    //关卡锁定窗口
    public static void showLock(MyStage stage){

        Group group = new Group();
        group.addActor(getZhezhao());

        Group dialogGroup = new Group();
        TImage bg = new TImage(getRegion("dialog_bg")).add(dialogGroup);
        dialogGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(dialogGroup);
        dialogGroup.setPosition(675f,372f, Align.center);
        setWindowScaleUpAction(dialogGroup);
        group.addActor(dialogGroup);
        stage.addActor(group);

        new TImage(getRegion("word_prompt")).pos(dialogGroup.getWidth()/2f,280,Align.center).add(dialogGroup);
        // The only button closes the window and changes nothing else.
        new TImage(getRegion("btn_know")).add(dialogGroup).pos(dialogGroup.getWidth()/2f,96,Align.center).isButton(t->{
            setWindowScaleDownAction(dialogGroup,group);
        },1);
    }

    /**
     * Shows a level banner and target panel with no buttons. It is centred horizontally at 675 and
     * sits 150 up from the bottom, and it dismisses itself.
     */
    public static void showTargetWindow(Group parent, GameScreen screen){
        Group group = new Group();
        group.addActor(getZhezhao());

        Group bgGroup = new Group();
        TImage bg = new TImage(getRegion("setting_bg")).add(bgGroup);
        bgGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(bgGroup);
        bgGroup.setPosition(675-bgGroup.getWidth()/2f,150);
        new TImage(getRegion("caidai")).pos(bgGroup.getWidth()/2,188,Align.center).add(bgGroup);
        // The label adds 1 to show_level, so index 0 displays as 1.
        Label lv = new Label("关卡"+(screen.show_level+1),Assets.fz24Style);
        bgGroup.addActor(lv);
        lv.setPosition(bgGroup.getWidth()/2f-lv.getPrefWidth()/2f,197);
        setWindowScaleUpAction(bgGroup);
        group.addActor(bgGroup);
        parent.addActor(group);
        Label label = new Label("本关目标",Assets.fz24Style);
        label.setAlignment(Align.center);
        label.setPosition(bgGroup.getWidth()/2f-label.getPrefWidth()/2f,125);
        bgGroup.addActor(label);
        new TImage(getRegion("gold_icon")).add(bgGroup).pos(114,53);
        // The 0.3 s pop-in runs during the 2.4 s delay. The panel then shrinks to zero over 0.3 s,
        // about 2.7 s in all, and the last action removes the whole overlay, the dimming image
        // included.
        bgGroup.addAction(sequence(delay(2.4f),scaleTo(0f,0f,0.3f, Interpolation.circleIn),new Action() {
            @Override
            public boolean act(float delta) {
                group.remove();
                return false;
            }
        }));
    }

    /**
     * Uses the same panel layout as the target window, but its two buttons close it instead of a
     * timer.
     */
    public static void showCommentWindow(Group parent, GameScreen screen){
        Group group = new Group();
        group.addActor(getZhezhao());

        Group bgGroup = new Group();
        TImage bg = new TImage(getRegion("setting_bg")).add(bgGroup);
        bgGroup.setSize(bg.getWidth(),bg.getHeight());
        MyUtils.setCenterOrigin(bgGroup);
        bgGroup.setPosition(675-bgGroup.getWidth()/2f,150);
        new TImage(getRegion("caidai")).pos(bgGroup.getWidth()/2,188,Align.center).add(bgGroup);
        Label lv = new Label("评论",Assets.fz24Style);
        bgGroup.addActor(lv);
        lv.setPosition(bgGroup.getWidth()/2f-lv.getPrefWidth()/2f,197);
        setWindowScaleUpAction(bgGroup);
        group.addActor(bgGroup);
        parent.addActor(group);
        Label label = new Label("亲，玩得开心吗?抽时间\n给个评论好吗?",Assets.fz24Style);
        // When isCommentOpen is true the text is swapped before layout, so the centring below uses
        // the final text's width.
        if(MyGame.mHandler.isCommentOpen()){
            label.setText("亲,现在五星好评将会\n获得20个宝石哦!");
        }
        label.setAlignment(Align.center);
        label.setPosition(bgGroup.getWidth()/2f-label.getPrefWidth()/2f,100);
        bgGroup.addActor(label);
        new TImage(getRegion("btn_later")).add(bgGroup).pos(41,19).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage t) {

                setWindowScaleDownAction(bgGroup,group);
                // The later button starts the shrink, then calls commentLater on the handler.
                MyGame.mHandler.commentLater();
            }
        },1);


        new TImage(getRegion("btn_commet")).add(bgGroup).pos(178,19).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage t) {
                setWindowScaleDownAction(bgGroup, group);
                // The comment button calls commentNow and then rate on the handler after starting
                // the shrink.
                MyGame.mHandler.commentNow();
                MyGame.mHandler.rate();
            }
        },1);
    }

    public static TextureAtlas.AtlasRegion getRegion(String name){
        return Assets.getRegion(name);
    }
    public static TextureAtlas.AtlasRegion getRegion(String name,int index){
        // Looks up a numbered region directly in mainAtlas; findRegion returns null when nothing
        // matches.
        return Assets.mainAtlas.findRegion(name,index);
    }

    /**
     * Pops an actor in over 0.3 s. It stays hidden until it is snapped to 0.1 scale, so it never
     * draws at full size first, then grows to 1.2 in 0.2 s and settles back by -0.2 to 1.0 in 0.1
     * s. Scaling is about the actor's origin, which is why callers centre the origin first.
     */
    public static void setWindowScaleUpAction(Actor actor){
        actor.setVisible(false);
        actor.addAction(sequence(scaleTo(0.1f,0.1f),visible(true),
                scaleTo(1.2f,1.2f,0.2f, Interpolation.sine),
                scaleBy(-0.2f,-0.2f,0.1f,Interpolation.sine)));
    }

    /**
     * Closes over 0.35 s: it bounces to 1.2 in 0.1 s, then shrinks by 1.2 to zero in 0.25 s, and
     * only then removes remove. In each call here that is the outer overlay group, so the dimming
     * image leaves together with the dialog.
     */
    public static void setWindowScaleDownAction(Actor actor,Actor remove){
        actor.addAction(sequence(scaleTo(1.2f,1.2f,0.1f,Interpolation.sineOut),
                scaleBy(-1.2f,-1.2f,0.25f,Interpolation.sineIn),removeActor(remove)));
    }

    public static TImage getZhezhao(){
        // Each call makes a new black colour image at half alpha, laid under a window's content.
        return TImage.makeColorImage(new Color(0,0,0,0.5f));
    }

    /**
     * Builds a 1350x745 loading overlay with a spinner that turns 360 degrees every 2 s forever;
     * the caller adds it to a stage and has to remove it.
     */
    public static Group getWaiting(){
        Group group = new Group();
        group.setSize(Settings.WIDTH,Settings.HEIGHT);
        group.addActor(getZhezhao());
        new TImage(getRegion("waiting")).originCenter().pos(group.getWidth()/2f,group.getHeight()/2f,Align.center)
                .add(group).addAction(forever(rotateBy(360,2)));
        return group;
    }
}
