package com.taltavio.model.providers;

import com.taltavio.app.BuildInfo;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.NavDrawerItem.ItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of MainActivity's navigation drawer, in ItemType order. The account entry is the
 * user's profile when logged in, else sign-in; Advanced settings is for Dev builds only; with
 * user contributions disabled, Add restaurant is left out. Wishlist and Favorites stay:
 * MainActivity asks for sign-in (or shows the UGC notice) itself.
 */
public class NavDrawerItemProvider {

	public static List<NavDrawerItem> getItems(boolean isUGCDisabled) {
		List<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		for (ItemType type : ItemType.values()) {
			if (type == ItemType.ADD_RESTAURANT && isUGCDisabled) {
				continue;
			}
			// isLoggedIn includes a valid user.
			if (type == (TaltavioSession.isLoggedIn() ? ItemType.SIGN_IN : ItemType.USER)) {
				continue;
			}
			if (type == ItemType.ADVANCED_SETTINGS && BuildInfo.BUILD_TARGET != BuildInfo.Environment.Dev) {
				continue;
			}
			NavDrawerItem item = NavDrawerItem.create(type);
			if (type == ItemType.USER) {
				item.setTitle(TaltavioSession.getUser().prettyName);
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * The position of the type in getItems(isUGCDisabled); the list size (no item) when it is not
	 * there.
	 */
	public static int getItemTypePos(ItemType type, boolean isUGCDisabled) {
		List<NavDrawerItem> items = getItems(isUGCDisabled);
		int pos = 0;
		while (pos < items.size() && items.get(pos).getType() != type) {
			pos++;
		}
		return pos;
	}
}
