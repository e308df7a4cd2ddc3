/*
 * A horizontal row of page dots, one per page, each spaced by the region width plus 5 pixels; dot
 * i sits at x = (width + 5) * i, so 20-pixel dots land at 0, 25 and 50. setPosition moves the
 * active image onto the new dot. Once setArrow has supplied both arrows, it hides the left arrow
 * on the first page and the right arrow on the last.
 */
package com.garronex.difference;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.theflash.TImage;

import java.util.ArrayList;

class Indicator extends Group implements IndicatorInterface {

	TextureRegion actived, inactived;
	final int space = 5;
	int max, current = 0;
	ArrayList<Image> dots = new ArrayList<Image>();
	public Indicator(int maxCount, TextureRegion actived, TextureRegion inactived) {
		this.max = maxCount;
		this.actived = actived;
		this.inactived = inactived;
		setSize((inactived.getRegionWidth() + space) * max, this.inactived.getRegionHeight());

		for (int i = 0; i < max; i++) {
			Image dot;
			if (i == current)
				dot = new Image(actived);
			else
				dot = new Image(inactived);
			dot.setX((this.inactived.getRegionWidth() + space) * i);
			dots.add(dot);
			addActor(dot);
		}

	}
	TImage arrowLeft,arrowRight;
	public void setArrow(TImage arrowLeft,TImage arrowRight){
		this.arrowLeft=arrowLeft;
		this.arrowRight=arrowRight;
	}
	
	/**
	 * getPrev and getNext clamp to 0..max-1 instead of wrapping around.
	 */
	public int getPrev() {
		if (current - 1 >= 0)
			return current - 1;
		else
			return 0;
	}

	public int getNext() {
		if (current + 1 < max)
			return current + 1;
		else
			return max - 1;
	}

	@Override
	public void setPosition(int index) {
		if(arrowLeft!=null&&arrowRight!=null){
			arrowLeft.setVisible(index!=0);
			arrowRight.setVisible(index!=max-1);
		}
		// Arrow visibility is updated before this early return. index must lie in 0..max-1, or
		// dots.get throws.
		if(index==current)return;
		dots.get(current).setDrawable(new TextureRegionDrawable(inactived));
		this.current = index;
		dots.get(current).setDrawable(new TextureRegionDrawable(actived));
	}

}
