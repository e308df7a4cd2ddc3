/*
 * Scales the user's drag and fling input before ScrollPane sees it, and caps how long any fling
 * runs. Both fields are read at event time, so the setters take effect on the next drag or fling.
 */
package com.game.theflash;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * A ScrollPane whose drags and flings carry scrollSpeedRate times as far, and whose flings stop
 * after at most flingStopTime seconds.
 */
public class MyScrollPane extends ScrollPane {
    float scrollSpeedRate = 1;
    float flingStopTime = Float.MAX_VALUE;

    public MyScrollPane(Actor widget) {
        super(widget);
    }

    public void setScrollSpeedRate(float rate) {
        scrollSpeedRate = rate;
    }

    public void setFlingStopTime(float seconds) {
        flingStopTime = seconds;
    }

    @Override
    public void fling(float flingTime, float velocityX, float velocityY) {
        // With flingStopTime 0.5 and a one-second fling time, the glide lasts 0.5 seconds; the
        // default Float.MAX_VALUE leaves every fling time as given.
        super.fling(Math.min(flingTime, flingStopTime), velocityX, velocityY);
    }

    /** The pane's own drag and fling handling, fed with deltas and velocities times the rate. */
    @Override
    protected ActorGestureListener getFlickScrollListener() {
        // ScrollPane calls this while it is being built and installs the returned listener, so the
        // wrapper below is what receives input, and it forwards only pan and fling to the pane's
        // own listener.
        ActorGestureListener flick = super.getFlickScrollListener();
        return new ActorGestureListener() {
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                flick.pan(event, x, y, deltaX * scrollSpeedRate, deltaY * scrollSpeedRate);
            }

            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                flick.fling(event, velocityX * scrollSpeedRate, velocityY * scrollSpeedRate, button);
            }

            @Override
            public boolean handle(Event event) {
                // super.handle only returns true for input events, so the cast holds; a
                // touch-focus cancel resets this wrapper's gesture tracking instead.
                if (super.handle(event)) {
                    // A touch stops a fling under way.
                    if (((InputEvent) event).getType() == InputEvent.Type.touchDown)
                        MyScrollPane.super.fling(0, 0, 0);
                    return true;
                } else if (event instanceof InputEvent && ((InputEvent) event).isTouchFocusCancel())
                    cancel();
                return false;
            }
        };
    }
}
