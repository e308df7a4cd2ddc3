/*
 * Shows a modal panel that asks for the product of two random digits and toggles child mode when
 * the answer is right. The constructor builds the panel and ten number buttons, then adds itself
 * to the menu screen's stage, so creating the object is enough to show it. Each button release
 * appends one digit, and the second digit runs checkAnswer. checkAnswer locks input, shows a right
 * or wrong mark, slides the panel away and removes the dialog. The close button runs the same
 * slide-out without checking anything.
 */
package com.garronex.difference;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.ImageFont;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

import java.util.ArrayList;
import java.util.List;

public class ParentMode extends Group {
    MenuScreen menuScreen;
    /**
     * Digits entered so far, from 0 to 2. It is never reset, so each dialog takes exactly one
     * attempt.
     */
    int answer_len = 0;
    /**
     * Holds the entered digits, tens digit first.
     */
    int[] answerDigits = new int[2];
    int answer ;
    boolean isRight = false;
    Color  quesColor = MyUtils.getColor(65,91,104);
    public ParentMode(MenuScreen menuScreen){
        // Added before the panel so it is drawn beneath it.
        addActor(PopWindows.getZhezhao());
        this.menuScreen = menuScreen;
        final Group bgGroup = new Group();
        Image bg = new Image(Assets.menuAtlas.findRegion("parent_bg"));
        bgGroup.addActor(bg);
        bgGroup.setSize(bg.getWidth(),bg.getHeight());
        // MathUtils.random(9) includes 9, so each factor is 0–9 and the product is 0–81.
        int first = MathUtils.random(9);
        int second = MathUtils.random(9);
        answer = first * second;
        ImageFont fontNum1 = new ImageFont(Assets.menuAtlas.findRegion("num_select"),10);
        fontNum1.color(quesColor).pos(114,237).setText(""+first);
        bgGroup.addActor(fontNum1);
        ImageFont fontNum2 = new ImageFont(Assets.menuAtlas.findRegion("num_select"),10);
        fontNum2.color(quesColor).pos(231,237).setText(""+second);
        bgGroup.addActor(fontNum2);
        List<NumberButton> numberButtons = new ArrayList<NumberButton>();
        for(int i = 0 ; i < 10 ; i++){
            final NumberButton button = new NumberButton(i);
            // Five buttons per row, 100 pixels apart. Digits 0–4 sit at y 120 and 5–9 at y 35; for
            // example, 7 goes to x 248, y 35.
            button.setPosition(i%5 * 100 + 48,120 - i /5 * 85);
            bgGroup.addActor(button);
            button.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                         int button1) {
                    button.setTouchDown();
                    // Returning true makes this listener receive the matching touchUp.
                    return true;
                }
                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button1) {
                    button.setTouchUp();
                    // The digit is taken on release wherever the finger ends up.
                    if(answer_len < 2){
                        answerDigits[answer_len] = button.number;
                        ImageFont fontAnswer = new ImageFont(Assets.menuAtlas.findRegion("num_select"),10);
                        // Entered digits appear at x 355 and x 425.
                        fontAnswer.color(quesColor).pos(355 + 70 *answer_len,237).setText(""+button.number);
                        bgGroup.addActor(fontAnswer);
                        answer_len ++;
                        if(answer_len == 2){
                            // checkAnswer disables the panel, so a third press never reaches
                            // answerDigits.
                            checkAnswer(bgGroup);
                        }
                    }
                }
            });
            numberButtons.add(button);
        }
        new TImage(Assets.menuAtlas.findRegion("btn_close"))
                .pos(528,365)
                .add(bgGroup)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage clicked) {
                        close(ParentMode.this,bgGroup);
                    }
                },1);

        addActor(bgGroup);
        // Centres the panel on x = 675.
        bgGroup.setPosition(675-bgGroup.getWidth()/2,150);

        menuScreen.stage.addActor(this);

    }

    private void checkAnswer(final Group group){
        // Disabled first so no more digits can be entered while the result is shown.
        group.setTouchable(Touchable.disabled);
        // The entry is always read as two digits, so a one-digit product needs a leading zero. For
        // example, 2 × 3 = 6 must be entered as 0 then 6, and 9 × 9 as 8 then 1.
        if((answer == answerDigits[0]*10+answerDigits[1])){
            new TImage(Assets.menuAtlas.findRegion("right"))
                    .add(group)
                    .pos(485,227).addAction(Actions.sequence(Actions.alpha(0,0.3f),Actions.alpha(1,0.3f)));
            MyUtils.playSound("tick");
            // isRight flags success for the closing action below. A wrong answer still closes the
            // dialog, but without the toggle.
            isRight = true;
        }else{
            MyUtils.playSound("cha");
            new TImage(Assets.menuAtlas.findRegion("wrong"))
                    .add(group)
                    .pos(485,227);
        }

            // After one second the panel moves down by its top in 0.1 s, so its top ends at the
            // parent's bottom edge. The inline action then applies the result and the dialog is
            // removed.
            group.addAction(Actions.sequence(Actions.delay(1), Actions.moveBy(0, -group.getTop(), 0.1f),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            // A right answer flips the mode. Leaving child mode shows the banner;
                            // entering it hides the banner and swaps the menu's parent button
                            // image.
                            if(isRight){
                                if(MyGame.mHandler.isChildMode()){
                                    MyGame.mHandler.setChildMode(false);
                                    MyGame.mHandler.showBanner();
                                }else{
                                    MyGame.mHandler.setChildMode(true);
                                    MyGame.mHandler.hideBanner();
                                    menuScreen.btn_parent.setDrawable(new TextureRegionDrawable(Assets.menuAtlas.findRegion("btn_parent0")));

                                }
                            }
                            // Returning true ends this action in one frame, so the sequence moves
                            // on to removal.
                            return true;
                        }
                    },Actions.removeActor(ParentMode.this)));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    /**
     * Same slide-out as checkAnswer but without the delay or result. Input is disabled for the
     * slide, and parent is removed at the end.
     */
    private void close(final Group parent, final Group group){
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(Actions.moveBy(0, -group.getTop(), 0.1f),Actions.removeActor(parent)));
    }


    class NumberButton extends Group{
        public int number;
        TImage bg;
        public NumberButton(int number){
            this.number = number;
            bg =  new TImage(Assets.menuAtlas.findRegion("button")).add(this);
            ImageFont fontNum = new ImageFont(Assets.menuAtlas.findRegion("num_select"),0.8f);
            fontNum.setText(""+number);
            addActor(fontNum);
            setSize(bg.getWidth(),bg.getHeight());
            // Centres the digit on the button, 3 pixels left of centre.
            fontNum.setPosition(getWidth()/2-3,getHeight()/2,Align.center);

        }

        private void setTouchDown(){
            bg.setColor(Color.GRAY);
        }

        private void setTouchUp(){
            bg.setColor(Color.WHITE);
        }

    }

    /**
     * Draws only the left part of the progress region. setProgress(p) sets the region width to p
     * times the actor's width, so 0.5 on a 200-pixel actor shows 100 pixels. Because it scales the
     * actor's width rather than the current region width, repeated calls do not compound.
     */
    class Progress extends Actor {
        TextureRegion region ;

        public Progress(){
            region  =  new TextureRegion(Assets.menuAtlas.findRegion("progress"));
            setSize(region.getRegionWidth(), region.getRegionHeight());
            setProgress(0);
        }
        @Override
        public void draw (Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            batch.draw(region, getX(), getY());
        }

        public void setProgress(float progress){
            region.setRegionWidth((int)(getWidth()*progress));
        }
    }
}
