/*
 * Navigation drawer entries. ItemType fixes each entry's title resource, icon and header flag, and
 * NavDrawerItem wraps one type with an optional title override. Instances come from create, which
 * sets the type. The icon and header status always come from the type, while the title falls back
 * to the type's localized title when no override is set.
 */
package com.taltavio.model;

import com.taltavio.R;
import com.taltavio.app.Taltavio;

import us.beacondigital.utils.StringUtils;

public class NavDrawerItem {

	/**
	 * Entries built with the one-argument constructor are headers with no icon, which leaves
	 * iconResId at 0. MY_TALTAVIO is the only one.
	 */
	public enum ItemType {
		NEARBY(R.string.slidingmenu_nearby, R.drawable.ic_action_nearby),
		CHANGE_LOCATION(R.string.slidingmenu_change_location, R.drawable.ic_action_change_location),
		POPULAR(R.string.slidingmenu_popular, R.drawable.ic_action_popular),
		BROWSE(R.string.slidingmenu_browse, R.drawable.ic_action_browse),
		MY_TALTAVIO(R.string.slidingmenu_my_taltavio),
		SHAKE(R.string.slidingmenu_shake, R.drawable.ic_action_shake),	
		WISHLIST(R.string.slidingmenu_wishlist, R.drawable.ic_action_wishlist),
		FAVORITES(R.string.slidingmenu_favorites, R.drawable.ic_action_favorite),		
		FEEDBACK(R.string.slidingmenu_feedback, R.drawable.ic_action_feedback),
		ABOUT(R.string.slidingmenu_about_us, R.drawable.ic_action_about),
		ADD_RESTAURANT(R.string.slidingmenu_add_restaurant, R.drawable.ic_action_add_restaurant),
		USER(R.string.slidingmenu_signin, R.drawable.ic_action_signin),
		SIGN_IN(R.string.slidingmenu_signin, R.drawable.ic_action_profile),
        ADVANCED_SETTINGS(R.string.slidingmenu_advanced_settings, R.drawable.ic_action_settings);
		
		private int titleResId;
		private int iconResId;
		private boolean isHeader = false;
				
		ItemType(int title) {	
			titleResId = title;
			isHeader = true;
		}
		
		ItemType(int title, int icon) {
			titleResId = title;
			iconResId = icon;
		}
		
		/**
		 * The title is looked up from the application instance on every call rather than cached.
		 */
		public String getTitle() {
			return Taltavio.get().getString(titleResId);
		}
		
		public int getIcon() {
			return iconResId;
		}		
		
		public boolean isHeader() {
			return isHeader;
		}
		
		/**
		 * Compares against the displayed titles. USER and SIGN_IN share a title resource, so that
		 * title yields USER, the first in declaration order. Unknown titles give null.
		 */
		public static ItemType getByTitle(String title) {
			ItemType item = null;
			
			for (ItemType i : ItemType.values()){
				if (i.getTitle().equals(title)){
					item = i;
					break;
				}
			}
			
			return item;
		}
	};
		
	private String title = null;
	private ItemType type = null;
	
	public ItemType getType() {
		return type;
	}

	/**
	 * The type must not be null, because getIcon, isHeader and getTitle without an override all
	 * dereference it.
	 */
	public static NavDrawerItem create(ItemType type) {
		NavDrawerItem item = new NavDrawerItem();
		item.type = type;
		return item;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getIcon() {
		return type.getIcon();
	}
	
	/**
	 * An empty override counts as unset, so setTitle("") falls back to the type's title.
	 */
	public String getTitle() {
		String result = title;
		
		if(StringUtils.isNullOrEmpty(this.title)){
			result = type.getTitle();
		}
		
		return result;
	}

	public boolean isHeader() {
		return type.isHeader();
	}
	

}
