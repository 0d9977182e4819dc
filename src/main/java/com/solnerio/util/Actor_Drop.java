/*
 * Fragment actor drawn with its own sprite, used for the falling pieces that Manager_Box pools.
 * draw() copies the actor's position, rotation, size and the parent alpha to the sprite each
 * frame.
 */
package com.solnerio.util;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.solnerio.screen.GameScreen;

public class Actor_Drop extends Actor {

	private Sprite sprite;
	public int type = -1;
	
	public Actor_Drop(Sprite sprite) {
		this.sprite = sprite;
	}

	public void SetAction() {		
		clearActions();
		
		int rand_x = MathUtils.random(-100, -10);
		int rand_y = MathUtils.random(50, 100);
		
		// The move target built here is replaced two lines down by the current position, so the
		// action returns the actor from its start 7 widths toward smaller x to where it was, over
		// 10000 seconds; the rotation target is getX() minus rand_y degrees, reached over 8000
		// seconds.
		MoveToAction moveAction = Actions.moveTo(getX()+rand_x, getY()-GameScreen.sCubeSize*15-rand_y, 10000);
		RotateToAction rotateAction = Actions.rotateTo(getX()-rand_y, 8000);
		moveAction.setX(getX());
		moveAction.setY(getY());
		setPosition(getX()-getWidth()*7, getY());
		addAction(moveAction);	
		addAction(rotateAction);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		sprite.setPosition(getX(), getY());
		sprite.setRotation(getRotation());
		sprite.setSize(getWidth(), getHeight());
		sprite.draw(batch, parentAlpha);
	}
}
