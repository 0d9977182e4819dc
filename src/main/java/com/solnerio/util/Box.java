/*
 * Holds the puzzle grid as one int array in column-major order: cell i is in column i / rowNum and
 * row i % rowNum, row 0 is the top, and a higher column index lies to the left (getLeft adds
 * rowNum). Empty cells are -1 and others hold a type; filled columns sit at the high-index end and
 * cubeColumns counts them. Taps go through getEliminateCube then eliminate, and addColumn inserts
 * a column. Moves are recorded in Manager_Box.moveRightCubes and moveDownCounts, which
 * Manager_Box.initCubeActor must already have allocated for this size.
 */
package com.solnerio.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.solnerio.screen.GameScreen;

public class Box {
	public int rowNum;//行数
	public int columnNum;//列数
	public int size;
	public int[] cubes;//格子数组
	public int cubeColumns = 0;//数字列
	public Box(int row, int ccolumn){
		rowNum = row;
		columnNum = ccolumn;
		size = rowNum*columnNum;
		cubes = new int[size];
	}
	public void generate(){
		// Fills the last 9 columns with random types 0 to 3 and empties the rest, so columnNum
		// must be at least 9; e.g. rowNum 5 and columnNum 12 give begin 15, with cells 15 to 59
		// filled.
		int begin = (columnNum-9)*rowNum;
		cubeColumns = 9;
		for(int i=0;i!=size;i++){
			if(i<begin)cubes[i] = -1;
			else {
				cubes[i] = MathUtils.random(0, 3);
			}
		}
	}
	/**
	 * 得到某元素（水果）上方的元素（水果）坐标
	 */
	public int getUp(int i){		
		if(i>=0 && i<size && i%rowNum !=0)
			return i-1;
		else 
			return -1;
	}
	/**
	 * 得到该水果所在列的顶部水果坐标
	 */
	public int getTop(int i){
		if(i>=0 && i<size)
			return i/rowNum*rowNum;
		else 
			return -1;
	}
	/**
	 * 得到该水果所在列的底部水果坐标
	 */
	public int getBottom(int i){
		return getTop(i) + rowNum-1;
	}
	/**
	 * 得到水果所在的列  （在数组中的位置）
	 */
	public int getColumn(int i){
		return i / rowNum;
	}	
	/**
	 * 得到水果所在的行 （在数组中的位置）
	 */
	public int getRow(int i){
		return i % rowNum;
	}	
	/**
	 * 得到该水果底部的水果坐标
	 */
	public int getDown(int i){
		if(i>=0 && i<size && (i+1) % rowNum !=0)
			return i+1;
		else 
			return -1;
	}
	/**
	 * 得到某水果左边的水果坐标
	 */
	public int getLeft(int i){
		// The last column has no left neighbour, so it returns -1.
		if(i>=0 && i<size && i<size-rowNum)
			return rowNum + i;
		else
			return -1;
	}

	/**
	 * Same rule as getLeft, used by the bomb's row sweep.
	 */
	public int bombgetLeft(int i){
		if(i>=0 && i<size && i<size-rowNum)
			return rowNum + i;
		else
			return -1;
	}
	
	/**
	 * 得到某水果右边的水果坐标
	 */
	public int getRight(int i){
		if(i>=0 && i<size && i >= rowNum)
			return i-rowNum;
		else
			return -1;
	}
	/**
	 * 向左边添加一列水果
	 * @return 假如不能添加 （底部已死）将返回false
	 * @param tnt  是否在新的一列中加入一个炸弹
	 */
	public boolean addColumn(boolean tnt){
		boolean isLastNull = false;
		boolean tmp = false;
		//得到一个数字列的最左边的水果位置
		int begin = (columnNum-cubeColumns)*rowNum;
		int temp = begin;
		//循环查看从最左边的水果开始的左边是不是还是空列
		while(getLeft(temp)!=-1){
			temp = getLeft(temp);
			//看该列是不是空
			if(isColumnNull(temp)){
				tmp = true;
				if(getColumn(temp) == getColumn(size-1)){
					isLastNull = true;
				}
				if(temp!=-1 && getLeft(temp) !=-1){
					begin = getLeft(temp);
				}else begin = temp;
			}
		}
		// begin 0 means the filled block already starts at column 0 with no gap, so nothing can
		// shift.
		if(begin==0)return false;//假如最左边的列已经是有数字 返回
		//前面一列是空的，后面所有的水果右移一列
		if(!isLastNull)
			for(int i=begin;i<size;i++){
				cubes[i-rowNum] = cubes[i];	
				Manager_Box.getInstance().moveRightCubes[i-rowNum] = true;
			}
		//最后一列加数字 有个几率的水果爆炸
		initMoveCube(tnt);
		//当有空列时，数字列不变化
		if(!tmp) cubeColumns++;
		return true;
	}
	
	private void initMoveCube(boolean tnt){
		// The bomb, bomb_type, replaces one random cell of the new column at index size - rowNum or
		// above.
		int tnt_i = MathUtils.random(size-rowNum,size-1);
		for(int i=size-rowNum ; i<size; i++){
			if(tnt && tnt_i==i){
				cubes[i] = GameScreen.bomb_type;
			}else{
				cubes[i] = MathUtils.random(0, 3);
			}
			
			Manager_Box.getInstance().moveRightCubes[i] = true;
		}
	}
	
	private boolean isColumnNull(int i){
		// -1 counts as not empty, so a missing neighbour never looks like a gap.
		if(i == -1) return false;
		int top = getTop(i);
		int bottom = getBottom(i);
		for(int j = top;j<=bottom;j++){
			if(cubes[j]!=-1) return false;
		}
		return true;
	}
	/**
	 * @param array 找到需要消的所有水果
	 * @param i 开始消的第一个水果
	 */
	public void getEliminateCube(IntArray array,int i){
		// A plain cube floods to its same-type neighbours; a bomb instead collects every non-empty
		// cell in its row, itself included.
		if(cubes[i]!=GameScreen.bomb_type){
			array.add(i);
			findEliminateCubes(array,i);
		}else{
			findEliminateRowCubes(array,i);
		}			
	}
	/**
	 * 消除数组中的水果（至少两个），然后下落
	 */
	public void eliminate(IntArray array,boolean tnt){
		// A group of one is ignored, so tapping a lone cube, or a bomb alone in its row, changes
		// nothing.
		if(array.size>1){
			for(int i=0;i!=array.size;i++){
				cubes[array.get(i)]=-1;
			}
			moveDown(tnt);
		}
	}
	/**
	 * 空位上方的水果下落，并记录每个位置的下移格数
	 * @param tnt 为true时下移格数记录在 j-rowNum 的位置
	 */
	public void moveDown(boolean tnt){
		for(int i=0;i!=size;i++){
			Manager_Box.getInstance().moveDownCounts[i] = 0;
		}
		// Rows are handled bottom-up, m=1 being the bottom row, each across all columns; an empty
		// cell with something above pulls the nearest filled cell down and records the distance.
		// E.g. with rowNum 5 and a column A,-1,-1,B,-1 from top to bottom, B falls 1 into row 4,
		// then A falls 3 into row 3, giving -1,-1,-1,A,B.
		for(int m=1;m<=rowNum;m++){
			for(int j= size-m;j>=0;j-=rowNum){
				int temp = j;
				while(cubes[j]==-1 && !isUpAllNull(j)){
					temp = getUp(temp);
					if(temp !=-1 && cubes[temp]!=-1){
						cubes[j] = cubes[temp];
						// With tnt set, the count is stored one column (rowNum places) earlier,
						// where the coming column shifts the cube; index rowNum or below is stored
						// in place.
						if(tnt && j-rowNum>0){
							Manager_Box.getInstance().moveDownCounts[j-rowNum] = j - temp;
						}else{
							Manager_Box.getInstance().moveDownCounts[j] = j - temp;
						}
						//移动结束上方变空
						cubes[temp] = -1;
					}
				}				
			}
		}
		//最左边的数字列变空时，数字列减一
		int begin = (columnNum-cubeColumns)*rowNum;
		// Only the lowest-index filled column is checked, so the count drops by at most one per
		// call.
		if(isColumnNull(begin)) cubeColumns--;
		
	}
	/**
	 * 判断i的上方是否全空
	 */
	private boolean isUpAllNull(int i){
		// Walks up to row 0; true when no cell above i is filled, including when i is already in
		// row 0.
		while( getUp(i)!=-1 ){
			i = getUp(i);
			if(cubes[i] != -1)return false;
		}
		return true;
	}
	
	private void findEliminateCubes(IntArray array,int i){
		// Depth-first flood over the four neighbours holding the same value; contains() keeps each
		// cell from being added twice, and a -1 from a neighbour lookup stops that branch.
		int left = getLeft(i);
		if(!array.contains(left) && left!=-1
				&& cubes[left] == cubes[i]){
			array.add(left);
			findEliminateCubes(array,left);			
		}
		int right = getRight(i);
		if(!array.contains(right) && right!=-1
				&& cubes[right] == cubes[i]){
			array.add(right);		
			findEliminateCubes(array,right);		
		}
		int up = getUp(i);
		if(!array.contains(up) && up!=-1 
				&& cubes[up] == cubes[i]){
			array.add(up);
			findEliminateCubes(array,up);
			
		}
		int down = getDown(i);
		if(!array.contains(down) && down!=-1 
				&& cubes[down] == cubes[i]){
			array.add(down);
			findEliminateCubes(array,down);			
		}
	}
	
	private void findEliminateRowCubes(IntArray array,int i){
		// Starts from the same row in column 0 and steps one column at a time to the last.
		int row = getRow(i);
		if(cubes[row] != -1) array.add(row);
		while( bombgetLeft(row)!=-1 ){
			row = bombgetLeft(row);
			if(cubes[row] != -1) array.add(row);
		}
	}
	
	@Override
	public String toString() {
		// Prints rows top to bottom with the highest column first, so the text shows the grid as
		// seen left to right, each cell as [value]index.
		StringBuffer string = new StringBuffer();
		for(int row=0;row!=rowNum;row++){
			for(int column=columnNum-1;column!=-1;column--){
				int index = row+rowNum*column;
				string.append("[" + cubes[index] + "]" + index+"\t");
			}
			string.append("\n");
		}
		return string.toString();
	}	
}
