/*
 * Validates menus, menu sections and menu photos. A menu counts as usable when at least one of its
 * sections has dishes or is a MenuPhotosSection with photos; the list methods and getValidMenus
 * build on those two per-menu checks.
 */
package com.taltavio.model.validators;

import com.taltavio.model.Menu;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.MenuPhotosSection;
import com.taltavio.model.MenuSection;
import com.taltavio.model.Restaurant;

import java.util.List;

import static us.beacondigital.utils.StringUtils.isNullOrEmpty;

public class MenuValidator {

	public static boolean isValid(Menu menu) {
		// Only a title is required; sections are checked by the has* methods.
		return menu != null && !isNullOrEmpty(menu.title);
	}

	/**
	 * True at the first section that has dishes; a menu with a null section list gives false.
	 */
	public static boolean hasDishes(Menu menu) {
		if(isValid(menu) && menu.sections != null) {
			for (MenuSection section : menu.sections) {
				if (hasDishes(section)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasDishes(MenuSection section) {
		// isValid(section) already requires a non-empty dish list, so the extra checks here repeat
		// it.
		return isValid(section) && section.dishes != null && section.dishes.size() > 0;
	}

	/**
	 * A section needs a title and at least one dish to be valid.
	 */
	public static boolean isValid(MenuSection section) {
		return section != null 
			&& !isNullOrEmpty(section.title)
			&& section.dishes != null 
			&& section.dishes.size() > 0;
	}

	/**
	 * Any menu with dishes makes the list true; a null list gives false.
	 */
	public static boolean hasDishes(List<Menu> menus) {
		if (menus != null) {
			for (Menu menu : menus) {
				if (hasDishes(menu)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts menus with dishes or photo sections. For three menus where one has dishes, one has
	 * only a photo section and one has neither, the result is 2.
	 */
	public static int getValidMenus(List<Menu> menus) {
		int count = 0;
		if (menus != null) {
			for (Menu menu : menus) {
				if (hasDishes(menu) || hasMenuPhotos(menu)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * True when getValidMenus finds at least one usable menu.
	 */
	public static boolean hasValidMenus(List<Menu> dishMenus) {
		return getValidMenus(dishMenus) > 0;
	}

	/**
	 * True when position is below the list size.
	 */
	public static boolean hasMenu (List<Menu> menus, int position) {
		return menus != null && menus.size() > position;
	}

	/**
	 * A menu photo is valid whenever it is non-null.
	 */
	public static boolean isValid(MenuPhoto photo) {
		return photo != null;
	}

	/**
	 * The restaurant must pass RestaurantValidator and carry a non-empty menu photo list.
	 */
	public static boolean hasMenuPhotos(Restaurant restaurant) {
		return RestaurantValidator.isValid(restaurant) 
			&& restaurant.menuPhotos != null 
			&& restaurant.menuPhotos.size() > 0;
	}

	/**
	 * True at the first section that is a photo section with photos.
	 */
	public static boolean hasMenuPhotos(Menu menu) {
		if(isValid(menu) && menu.sections != null) {
			for (MenuSection section : menu.sections) {
				if (hasMenuPhotos(section)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only MenuPhotosSection carries photos, so any other section type gives false; the cast is
	 * reached only after instanceof passes.
	 */
	private static boolean hasMenuPhotos(MenuSection section) {
		return section != null 
			&& section instanceof MenuPhotosSection 
			&& ((MenuPhotosSection)section).photos != null 
			&& ((MenuPhotosSection)section).photos.size() > 0;
	}

	/**
	 * Returns at the first non-null photo; a null or empty list gives false.
	 */
	public static boolean isValid(List<MenuPhoto> photos) {
		if (photos != null && photos.size() > 0) {
			for (MenuPhoto photo : photos) {
				if (isValid(photo)) {
					return true;
				}
			}
		}
		return false;
	}
}
