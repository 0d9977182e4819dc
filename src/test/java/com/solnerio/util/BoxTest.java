package com.solnerio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.IntArray;

import org.junit.Test;

public class BoxTest {

	/** A wall drawn as on screen: one string a row, top first, leftmost column first; '.' is empty. */
	static Box wall(String... rows) {
		Box box = new Box(rows.length, rows[0].length());
		for (int r = 0; r < box.rowNum; r++) {
			for (int c = 0; c < box.columnNum; c++) {
				char cube = rows[r].charAt(c);
				// Screen column c from the left is array column columnNum - 1 - c, so the leftmost
				// is stored last.
				box.cubes[(box.columnNum - 1 - c) * box.rowNum + r] = cube == '.' ? -1 : cube - '0';
				// cubeColumns ends at one past the rightmost occupied column, counted from the
				// left.
				box.cubeColumns = cube == '.' ? box.cubeColumns : Math.max(box.cubeColumns, c + 1);
			}
		}
		// The shared manager's move arrays are resized to this box so eliminate and addColumn can
		// record moves.
		Manager_Box.getInstance().moveRightCubes = new boolean[box.size];
		Manager_Box.getInstance().moveDownCounts = new int[box.size];
		return box;
	}

	static String picture(Box box) {
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < box.rowNum; r++) {
			for (int c = 0; c < box.columnNum; c++) {
				int cube = box.cubes[(box.columnNum - 1 - c) * box.rowNum + r];
				rows.append(cube == -1 ? "." : String.valueOf(cube));
			}
			rows.append(r < box.rowNum - 1 ? "/" : "");
		}
		return rows.toString();
	}

	static int[] cleared(Box box, int i) {
		IntArray cells = new IntArray();
		box.getEliminateCube(cells, i);
		// Sorted, since the order of found cells is not asserted.
		cells.sort();
		return cells.toArray();
	}

	@Test
	public void equalNeighboursGoTogetherAndABombTakesItsRow() {
		// index = column * 3 + row, column 0 on the right: 9 6 3 0 / 10 7 4 1 / 11 8 5 2
		Box box = wall("124.", "0100", "2221");
		// 5 and 6 follow each other in the array but sit in different columns
		assertArrayEquals(new int[] {5, 8, 11}, cleared(box, 11));
		// Cells 1 and 4 are the two 0s of the second row.
		assertArrayEquals(new int[] {1, 4}, cleared(box, 4));
		// Lone cubes come back alone, as cells 2 and 10 show.
		assertArrayEquals(new int[] {2}, cleared(box, 2));
		assertArrayEquals(new int[] {10}, cleared(box, 10));
		// Cell 3 holds a bomb (4); its row gives cells 3, 6 and 9, and the empty cell 0 is left
		// out.
		assertArrayEquals(new int[] {3, 6, 9}, cleared(box, 3));
	}

	@Test
	public void twoOrMoreAreClearedAndTheCubesAboveFall() {
		Box box = wall("..", "..", "..", "..", "1.", "23", "23");
		// A single cell is not cleared and nothing moves.
		box.eliminate(IntArray.with(12), false);
		assertEquals("../../../../1./23/23", picture(box));

		// Index = column * 7 + row; the 2s and 3s go, and the 1 at cell 11 falls two rows to 13.
		box.eliminate(IntArray.with(12, 13, 5, 6), false);
		assertEquals("../../../../../../1.", picture(box));
		assertEquals(2, Manager_Box.getInstance().moveDownCounts[13]);
		assertEquals(1, box.cubeColumns);

		// when a column is about to come in, the count goes where the cube will be after the shift
		box = wall("..", "..", "..", "..", "1.", "2.", "2.");
		box.eliminate(IntArray.with(12, 13), true);
		// The 1 falls from 11 to 13, then shifts one column right, to 13 - 7 = 6.
		assertEquals(2, Manager_Box.getInstance().moveDownCounts[6]);
		assertEquals(0, Manager_Box.getInstance().moveDownCounts[13]);
	}

	@Test
	public void aColumnComesInFromTheLeftUntilTheWallIsFull() {
		Box box = wall("1..", "22.");
		assertTrue(box.addColumn(false));
		// New values are random in 0 to 3; every cube moves one column right.
		assertTrue(picture(box), picture(box).matches("[0-3]1\\./[0-3]22"));
		assertEquals(3, box.cubeColumns);
		for (boolean moved : Manager_Box.getInstance().moveRightCubes) {
			assertTrue(moved);
		}
		// With all three columns used, no column fits and nothing changes.
		assertFalse(box.addColumn(false));
		assertEquals(3, box.cubeColumns);

		// an empty column inside the wall takes the shift; a bomb column holds one bomb
		box = wall("1.3", "2.3");
		assertTrue(box.addColumn(true));
		// The empty middle column takes the shift, so the right column stays; the new column holds
		// exactly one 4, as the length check shows.
		assertTrue(picture(box), picture(box).matches("[0-4]13/[0-4]23") && picture(box).replace("4", "").length() == 6);
		assertEquals(3, box.cubeColumns);
	}
}
