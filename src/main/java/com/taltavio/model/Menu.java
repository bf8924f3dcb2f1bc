/*
 * A menu entity holding its sections and an optional attribution image and link. It also carries
 * an integer tracking tab id that defaults to 0.
 */
package com.taltavio.model;

import java.util.ArrayList;
import java.util.List;

public class Menu extends BaseEntity {

	public  String				attributionImage = null;
	public  String				attributionLink = null;
	public	List<MenuSection>	sections = new ArrayList<MenuSection>();

	//
	// Instance 
	//
	private int	gaTrackingTabId = 0;
	
	/**
	 * The tab id lives only on the instance and has no JSON key among Keys.
	 */
	public void setGATrackingTabId( int tabId ) {
		gaTrackingTabId = tabId;
	}
	
	public int getGATrackingTabId() {
		return gaTrackingTabId;
	}
	
	
	//
	// Json keys
	//	
	public static class Keys extends BaseEntity.Keys {

		public static final String SECTIONS = "sections";
		public static final String ATTRIBUTION_IMAGE = "attribution_image";
		public static final String ATTRIBUTION_LINK = "attribution_link";
	}
}
