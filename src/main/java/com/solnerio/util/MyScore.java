/*
 * Keeps a current score and a running total that grow together but reset separately. grow adds a
 * bonus based on the count: 3 adds 4, 7 adds 12, 12 adds 22 and 20 adds 35. A count of 0, a
 * negative count or 30 and above adds the count plus 1.
 */
package com.solnerio.util;

public class MyScore {
	private int score = 0;
	private int totalScore = 0;
	
	public void grow(int num_){
		int temp = 1;
		if(num_>=1 && num_<5){
			temp = num_+1;
		}else if(num_>=5 && num_<10){
			temp = num_+5;
		}else if(num_>=10 && num_<15){
			temp = num_+10;
		}else if(num_>=15 && num_<30){
			temp = num_+15;
		}else{
			temp = num_+1;
		}
		score += temp;
		totalScore += temp;
	}
	
	public int currentScore(){
		return score;
	}
	
	public int currentTotalScore(){
		return totalScore;
	}
	
	public void resetScore(){
		score = 0;
	}
	
	public void resetTotalScore(){
		totalScore = 0;
	}
}
