/*
 * Tracks a level starting at 1. isLevelUp passes once a score reaches 200 plus 100 per level, e.g.
 * 300 at level 1.
 */
package com.solnerio.util;

public class MyLevel {
	private int level = 1;
	private int Score = 200;
	
	public int current(){
		return level;
	}
	public void nextLevel(){
		level += 1;
	}
	
	public boolean isLevelUp(int score_){
		return (score_ >= Score+level*100);
	}
	
	public void resetLevel(){
		level = 1;
	}
}
