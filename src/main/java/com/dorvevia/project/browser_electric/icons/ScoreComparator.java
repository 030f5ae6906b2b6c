/*
 * Sorts ScoredItem objects by descending score: compare casts both arguments, so any other type
 * throws ClassCastException, and compareScores swaps the operands of Float.compareTo.
 */
package com.dorvevia.project.browser_electric.icons;

import com.dorvevia.project.browser_electric.icons.model.ScoredItem;

import java.util.Comparator;

public class ScoreComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compareScores((ScoredItem) o1, (ScoredItem) o2);
	}

	// Orders by descending score
	public int compareScores(ScoredItem a, ScoredItem b) {
		Float af = new Float(a.getScore());
		Float bf = new Float(b.getScore());

		return bf.compareTo(af);
	}
}
