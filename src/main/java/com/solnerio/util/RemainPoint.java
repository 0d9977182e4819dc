/*
 * Cycles through nine fixed point values. next returns the value at the cursor and advances,
 * wrapping from the last to the first, so the tenth call repeats the first. isGrow is true at
 * cursor 2, 5, 7 or 8.
 */
package com.solnerio.util;

public class RemainPoint {
	private int[] points = {3,2,1,3,2,1,2,1,1};
	private int[] growUpIndex = {2,5,7,8};
	private int cursor = 0;
	
	public int next(){
		int current = points[cursor];
		if((cursor+1) >= points.length)
			cursor = 0;
		else
			cursor +=1;
		
		return current;
	}
	
	public int current(){
		return points[cursor];
	}
	
	public int cursor(){
		return cursor;
	}
	
	public boolean isGrow(){
		for(int i=0; i!=growUpIndex.length; i++){
			if(growUpIndex[i] == cursor) return true;
		}
		return false;
	}
	
	public void resetPoint(){
		cursor = 0;
	}
}
