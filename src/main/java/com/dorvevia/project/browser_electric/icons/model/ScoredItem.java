/*
 * Declares the single float score an item exposes for ordering; each implementer decides how that
 * score is computed.
 */
package com.dorvevia.project.browser_electric.icons.model;

/**
 * Something with a score that ScoreComparator orders, highest first.
 */
public interface ScoredItem {

	float getScore();
}
