/*
 * Draws one texture region through its own shader and restores the batch's previous shader
 * afterwards. Scaling does not shrink the drawing, which always uses scale 1. Instead it sends
 * v_offset = (0, 1 - scaleY) to the shader and lowers the actor from startY by height * (1 -
 * scaleY). For example, height 100 at scaleY 0.25 gives an offset of 0.75 and y = startY - 75.
 */
package com.garronex.difference;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MaskImage extends Actor {
	TextureRegion mTexture;
	ShaderProgram program;
	float startX,startY;
	public MaskImage(TextureRegion texture, ShaderProgram shad) {
		mTexture = texture;
		program = shad;
		setSize(mTexture.getRegionWidth(), mTexture.getRegionHeight());
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		ShaderProgram mShaderProgram = batch.getShader();
		batch.setShader(program);
		batch.draw(mTexture, getX(), getY(), getOriginX(), getOriginY(), mTexture.getRegionWidth(), mTexture.getRegionHeight(), 1, 1, getRotation());
		batch.setShader(mShaderProgram);
	}
	
	/**
	 * Must be called before any scale change, since update measures from startY.
	 */
	public void setStartPos(float x,float y) {
		startX=x;
		startY=y;
		setPosition(startX,startY);
	}
	
	@Override
	public void scaleBy(float x, float y) {
		super.scaleBy(x,y);
		update();
	}
	
	private void update() {
		program.begin();
		program.setUniformf("v_offset", new Vector2(0,1-getScaleY()));
		program.end();
		setPosition(getX(),startY-getHeight()*(1-getScaleY()));
	}
	@Override
	public void setScale(float x, float y) {
		super.setScale(x,y);
		update();
	}
}
