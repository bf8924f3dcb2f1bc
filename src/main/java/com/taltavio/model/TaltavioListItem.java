package com.taltavio.model;

/**
 * A row of a restaurant list.
 */
public interface TaltavioListItem {
	/**
	 * 0 for a restaurant row, 1 for an advert row.
	 */
	int getRowItemType();
}
