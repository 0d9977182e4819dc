/*
 * Draws one grid cube as a scene2d actor whose sprite follows the actor's position, size and
 * rotation. SetAction moves the actor to an offset start point and adds a MoveToAction back to
 * where it stood, so a cube appears to slide into its cell. The downward offset comes from
 * Manager_Box.moveDownCounts at this actor's index.
 */
package com.solnerio.util;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class Actor_Box extends Actor {

	/**
	 * Cell index into Manager_Box.moveDownCounts; it must be set before a MOVE_DOWN or
	 * MOVE_DOWN_RIGHT action.
	 */
	public int index;
	public BoxActionType actionType = BoxActionType.NONE;
	private Sprite sprite;
	private int type;

	public Actor_Box(Sprite s, int type) {
		sprite = s;
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	@Override
	public void setPosition(float x, float y) {
		sprite.setPosition(x, y);
		super.setPosition(x, y);
	}

	@Override
	public void setSize(float width, float height) {
		sprite.setSize(width, height);
		super.setSize(width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		sprite.setPosition(getX(), getY());
		sprite.setSize(getWidth(), getWidth());
		sprite.setRotation(getRotation());
		sprite.draw(batch);
		super.draw(batch, parentAlpha);
	}

	public Rectangle getBounds() {
		return sprite.getBoundingRectangle();
	}

	public void SetAction(BoxActionType type) {
		// Asking for the current type again does nothing, so a running slide is not restarted. Any
		// other type clears running actions; DROP and NONE then leave actionType unchanged.
		if (actionType != type) {
			clearActions();
			if (type == BoxActionType.START) {
				actionType = type;
				// The target is captured from the current position before the actor is moved to
				// its start 7 widths toward smaller x, and it slides back over 0.8 s.
				MoveToAction moveAction = Actions.moveTo(getX(), getY(), 0.8f);				
				setPosition(getX()-getWidth()*7, getY());
				addAction(moveAction);
			}else
				if (type == BoxActionType.WAIT) {
					actionType = type;
				}else
					if (type == BoxActionType.MOVE_DOWN) {
						actionType = type;
						MoveToAction moveAction = Actions.moveTo(getX(), getY(), 0.5f);
						int count = Manager_Box.getInstance().moveDownCounts[index];
						// Starts count heights higher in y; e.g. y 200, height 40 and count 2
						// start at 280 and slide to 200 in 0.5 s.
						setPosition(getX(), getY()+(getHeight()*(count)));
						addAction(moveAction);
					}else
						if (type == BoxActionType.MOVE_RIGHT) {
							actionType = type;
							MoveToAction moveAction = Actions.moveTo(getX(), getY(), 0.5f);							
							// One width toward smaller x, matching the one-column shift Box
							// records in moveRightCubes.
							setPosition(getX()-getWidth(), getY());													
							addAction(moveAction);
						}
						else if (type == BoxActionType.MOVE_DOWN_RIGHT) {
							actionType = type;
							MoveToAction moveTo = Actions.moveTo(getX(), getY(), 0.5f);
							int count = Manager_Box.getInstance().moveDownCounts[index];
							setPosition(getX()-getWidth(), getY()+(getHeight()*(count)));
							addAction(moveTo);
						}
		}			
	}
}
