/*
 * Snaps a horizontally scrolling pane to page boundaries. addPage lays actors side by side, 1350
 * apart, in one container. act watches panning, dragging and flinging, and on the first frame
 * after all three stop, scrollToPage moves to a page edge. Each frame act also reports the current
 * page index to the indicator, if one is set.
 */
package com.garronex.difference;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyScrollPane;

// Horizontally paged scroll pane with a fixed page width of 1350
class PagedScrollPane extends MyScrollPane
{

    /**
     * True while recent frames had panning, dragging or flinging; the frame it falls back to false
     * triggers the snap.
     */
    private boolean wasPanDragFling = false;
    private int childrenCount = 0;
    private Group container;
    private IndicatorInterface mIndicator;
    public PagedScrollPane()
    {
        super(null);
        container = new Group();
    }
    public void setIndicator(IndicatorInterface indicator){
        mIndicator = indicator;
    }
    public void setup(){
        setWidget(container);
    }
    public void addPages(Actor... actors){
        for(int i = 0;i< actors.length;i++){
            addPage(actors[i]);
        }
    }
    public void addPage(Actor actor){
        actor.setX(childrenCount*1350);
        childrenCount++;
        container.addActor(actor);

        // The container's height follows the last page added.
        container.setSize(childrenCount*1350,actor.getHeight());
    }
    @Override
    public void act (float delta) {
        super.act(delta);
        if(mIndicator!=null) {
            mIndicator.setPosition(getIndex());
        }
        if(wasPanDragFling && ! isPanning() && ! isDragging() && ! isFlinging())
        {
            wasPanDragFling = false;
            scrollToPage();
        }
        else if(isPanning() || isDragging() || isFlinging())
        {
            wasPanDragFling = true;
        }

    }
    public int getIndex(){
        // Clamped so that overscroll still maps to a valid page, e.g. scrollX 700 is past page 0's
        // midpoint of 675 but before 2025, giving 1.
        float scrollX = MathUtils.clamp(getScrollX(), 0, getMaxX());

        if(childrenCount>0) {
            for (int i = 0; i < childrenCount; i++) {
                if (scrollX < i * 1350 + 1350 * 0.5) {
                    return i;
                }
            }
        }
        return 0;
    }
    // Snaps to the page whose horizontal center lies past the current scroll position
    private void scrollToPage()
    {
        float scrollX = getScrollX();
        float pageX = 0;

        // No snap at either end; if scrollX is past every midpoint, the loop leaves pageX at the
        // last page.
        if(scrollX >= getMaxX() || scrollX <= 0) return;
        Array<Actor> pages = container.getChildren();
        if(pages.size>0)
        {
            for(Actor page: pages)
            {
                pageX = page.getX();
                if(scrollX < (pageX + page.getWidth() * 0.5))
                {
                    break;
                }
            }

            setScrollX(pageX);
        }
    }
}
