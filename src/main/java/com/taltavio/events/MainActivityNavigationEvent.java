/*
 * Carries a navigation-drawer item type; create sets it, while an instance made with the default
 * constructor reports NEARBY.
 */
package com.taltavio.events;

import com.taltavio.model.NavDrawerItem;

public class MainActivityNavigationEvent {

	private NavDrawerItem.ItemType type = NavDrawerItem.ItemType.NEARBY;
	
	public static MainActivityNavigationEvent create(NavDrawerItem.ItemType type) {
		MainActivityNavigationEvent e = new MainActivityNavigationEvent();
		e.type = type;
		return e;
	}
	
	public NavDrawerItem.ItemType getType() {
		return type;
	}

}
