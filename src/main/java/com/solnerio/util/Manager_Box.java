/*
 * Shared singleton that pools cube and fragment actors per type and holds the per-cell state
 * between the grid and its actors. Box writes moveRightCubes and moveDownCounts, and Actor_Box
 * reads moveDownCounts in SetAction. initCubeActor sizes those arrays and BoxActors to the grid,
 * so it must run before Box shifts or drops cubes, and sprites must be filled before any actor is
 * built. Cell values index the per-type arrays, so each must lie in 0 to box_num-1.
 */
package com.solnerio.util;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.solnerio.screen.GameScreen;

public class Manager_Box {
	
	private static Manager_Box instance;
	
	private Manager_Box() {
		for(int i=0;i!=GameScreen.box_num;i++){
			cubeActorsArray[i] = new Array<Actor_Box>();
		}
		
		dropActors = new Array<Actor_Drop>();
		
		dropActorsArrays = new Array[GameScreen.box_num];
		for(int i=0;i!=GameScreen.box_num;i++){
			dropActorsArrays[i] = new Array<Actor_Drop>();
		}
	}
	
	public static Manager_Box getInstance(){
		// Created on first call; no locking is done.
		if(instance!=null) return instance;
		else {
			instance = new Manager_Box();
			return instance;
		}
	}
	
	public Actor_Box[] BoxActors;	
	/** 创建水果Actor 放入箱子 */
	public void initCubeActor(Box wall){
		// Fresh arrays sized to the grid; empty cells get no actor, and actors come from the pool
		// when one of that type is free.
		BoxActors = new Actor_Box[wall.size];
		moveRightCubes = new boolean[wall.size];
		moveDownCounts = new int[wall.size];
		for(int i = 0;i!=wall.size;i++){
			BoxActors[i] = null;
			if(wall.cubes[i] !=-1){
				BoxActors[i] = getCubeActor(wall.cubes[i]);
				BoxActors[i].actionType = BoxActionType.NONE;
			}
		}
	}
	
	public boolean[] moveRightCubes;
	public int[] moveDownCounts;
	/** 重新创建BoxActor     */
	public void resetCubeActor(Box wall){
		// Reuses the arrays from initCubeActor, so wall must keep the same size; actors start in
		// WAIT, for which SetAction starts no slide.
		for(int i = 0;i!=wall.size;i++){
			BoxActors[i] = null;
			if(wall.cubes[i] !=-1){
				BoxActors[i] = getCubeActor(wall.cubes[i]);
				BoxActors[i].actionType = BoxActionType.WAIT;
			}
		}
	}
	/** 清除箱子右移动画     */
	public void clearMoveRightCubes(){
		for(int i = 0;i!=moveRightCubes.length;i++){
			moveRightCubes[i] = false;
		}
	}
	/** 清除箱子下移动画     */
	public void clearMoveDownCubes(){
		for(int i = 0;i!=moveDownCounts.length;i++){
			moveDownCounts[i] = 0;
		}
	}
	
	private Array<Actor_Box>[] cubeActorsArray = new Array[GameScreen.box_num];
	
	public void recycleCubeActors(Box wall){
		// Pairs each non-empty cell with BoxActors at the same index, so call it while BoxActors
		// still matches wall, before resetCubeActor replaces the entries.
		for(int i = 0;i!=wall.size;i++){
			if(wall.cubes[i] !=-1){
				cubeActorsArray[wall.cubes[i]].add(BoxActors[i]);
			}
		}
	}

	public Array<Actor_Drop> dropActors;
	/** 每种水果预先创建20个碎片Actor */
	public void initDropActors(){
		for(int j = 0;j!=GameScreen.box_num;j++){	
			for(int i=0;i!=20;i++){
				Sprite s1 = new Sprite(sprites[j]);		
				Actor_Drop actor = new Actor_Drop(s1);				
				actor.setSize(GameScreen.sCubeSize, GameScreen.sCubeSize);
				actor.type = j;
				dropActorsArrays[j].add(actor);
			}
		}		
	}
	
	private Array<Actor_Drop>[] dropActorsArrays;
	/** 
	 * 回收 碎片
	 */
	public void recycleDropActors(Actor_Drop actor){
		// Actors built on demand in getDropActor keep type -1, so they are not taken back.
		if(actor !=null && actor.type !=-1)
		dropActorsArrays[actor.type].add(actor);
	}
	/** 
	 * 取出一个碎片Actor，放到(x, y)并设置下落动画
	 * @param index 水果类型
	 */
	public Actor_Drop getDropActor(float x,float y,int index){
		Actor_Drop actor = null;
		// An empty pool yields a new actor instead of failing; taking the last element avoids
		// shifting the array.
		if(dropActorsArrays[index].size == 0){
			Sprite s1 = new Sprite(sprites[index]);		
			actor = new Actor_Drop(s1);				
			actor.setSize(GameScreen.sCubeSize, GameScreen.sCubeSize);
		}else{
			actor = dropActorsArrays[index].get(dropActorsArrays[index].size-1);
			dropActorsArrays[index].removeIndex(dropActorsArrays[index].size-1);
		}
		actor.setPosition(x, y);
		actor.clearActions();
		int rand_x = MathUtils.random(10, 21);
		int rand_angle = MathUtils.random(-369, -109);		
		// Spins to between -369 and -109 degrees over 1.4 s while falling 15 cube sizes and
		// drifting 10 to 21 pixels toward larger x over 2 s.
		actor.addAction(Actions.rotateTo(rand_angle, 1.4f));
		actor.addAction(Actions.moveTo(x+rand_x, y-GameScreen.sCubeSize*15, 2));		
		dropActors.add(actor);
		return actor;
	}
	
	public Sprite[] sprites = new Sprite[GameScreen.box_num];

	public Actor_Box getCubeActor(int index){
		Actor_Box actor;
		// Pops the last pooled actor of this type, or builds one from sprites[index] with its type
		// set to index when the pool is empty.
		if(cubeActorsArray[index].size == 0){
			Sprite s1 = new Sprite(sprites[index]);
			actor = new Actor_Box(s1,index);
			actor.setSize(GameScreen.sCubeSize, GameScreen.sCubeSize);		
		}else{
			actor = cubeActorsArray[index].get(cubeActorsArray[index].size-1);
			cubeActorsArray[index].removeIndex(cubeActorsArray[index].size-1);
		}
		return actor;
	}
}
