/*
 * Checks the rules of MyScore, MyLevel and RemainPoint on their own, without a screen.
 */
package com.solnerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

	@Test
	public void theScoreGrowsByTheBandOfTheGroupSize() {
		int[] sizes = {1, 4, 5, 9, 10, 14, 15, 29, 30};
		// A group of n adds n plus a band bonus: 1 for 1 to 4, 5 for 5 to 9, 10 for 10 to 14, 15
		// for 15 to 29, and 1 again at 30; the sizes sit on the band edges.
		int[] points = {2, 5, 10, 14, 20, 24, 30, 44, 31};
		MyScore score = new MyScore();
		for (int i = 0; i < sizes.length; i++) {
			int before = score.currentScore();
			score.grow(sizes[i]);
			assertEquals("group of " + sizes[i], points[i], score.currentScore() - before);
		}
	}

	@Test
	public void aLevelIsWonAt200Plus100TimesItsNumber() {
		MyLevel level = new MyLevel();
		assertFalse(level.isLevelUp(299));
		assertTrue(level.isLevelUp(300));
		level.nextLevel();
		assertEquals(2, level.current());
		assertFalse(level.isLevelUp(399));
		assertTrue(level.isLevelUp(400));
	}

	@Test
	public void columnsComeAfterThreeThreeTwoAndOneTaps() {
		RemainPoint point = new RemainPoint();
		StringBuilder left = new StringBuilder(), grows = new StringBuilder();
		for (int tap = 0; tap < 10; tap++) {
			// isGrow is true on exactly the taps whose count left is 1, and next returns the count
			// before moving on.
			grows.append(point.isGrow() ? 'G' : '.');
			int current = point.current();
			assertEquals(current, point.next());
			left.append(current);
		}
		assertEquals("3213212113", left.toString());
		assertEquals("..G..G.GG.", grows.toString());
	}
}
