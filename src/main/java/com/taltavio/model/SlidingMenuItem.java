/*
 * Describes one entry of the sliding navigation menu: either a header or a clickable item with an
 * icon, a label given as a resource id or literal text, and an optional content description.
 * Static factories build each kind. An item then either names an activity class to start, with
 * extras, flags and a request code set afterward, or gets a listener for custom handling. navigate
 * reports the click to EventTracker and then does one of the two, while getLabelDisplay picks the
 * text to show.
 */
package com.taltavio.model;

import android.content.Intent;

import com.taltavio.activities.UserActivity;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.EventTracker;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

public class SlidingMenuItem {

    public interface SlidingMenuNavigateListener {
        public void navigate(TaltavioFragmentActivity activity);
    }
    /**
     * Consulted only when navigationTarget is null.
     */
    private SlidingMenuNavigateListener listener;
    public void setListener(SlidingMenuNavigateListener listener) {
        this.listener = listener;
    }

    private int iconResId;
    private int labelResId;
    private int contentDescriptionResId;
    private String label;
    private Class<? extends TaltavioFragmentActivity> navigationTarget;
    /**
     * Defaults to Item; only the newHeader factories set Header.
     */
    private ItemType itemType = ItemType.Item;
    private int requestCode = 0;
    /**
     * Serves only as a holder for extras, which navigate copies into the real Intent; it is never
     * started itself.
     */
    private Intent extras = new Intent();
    private int flags = 0;

    public static SlidingMenuItem newHeader(int labelResId) {
        SlidingMenuItem menu = new SlidingMenuItem();
        menu.labelResId = labelResId;
        menu.itemType = ItemType.Header;
        return menu;
    }

    public static SlidingMenuItem newHeader(String label) {
        SlidingMenuItem menu = new SlidingMenuItem();
        menu.label = label;
        menu.itemType = ItemType.Header;
        return menu;
    }

    public static SlidingMenuItem newItem(int iconResId, int labelResId) {
        return newItem(iconResId, labelResId, (Class<? extends TaltavioFragmentActivity>) null);
    }

    public static SlidingMenuItem newItem(int iconResId, int labelResId, int contentDescriptionResId) {
        return newItem(iconResId, labelResId, contentDescriptionResId, null);
    }

    public static SlidingMenuItem newItem(int iconResId, int labelResId, int contentDescriptionResId, Class<? extends TaltavioFragmentActivity> navigationTarget) {
        SlidingMenuItem menu = newItem(iconResId, labelResId, navigationTarget);
        menu.contentDescriptionResId = contentDescriptionResId;
        return menu;
    }

    public static SlidingMenuItem newItem(int iconResId, int labelResId, Class<? extends TaltavioFragmentActivity> navigationTarget) {
        SlidingMenuItem menu = new SlidingMenuItem();
        menu.iconResId = iconResId;
        menu.labelResId = labelResId;
        menu.itemType = ItemType.Item;
        menu.navigationTarget = navigationTarget;
        return menu;
    }

    public static SlidingMenuItem newItem(int iconResId, String label) {
        return newItem(iconResId, label, (Class<UserActivity>) null);
    }

    public static SlidingMenuItem newItem(int iconResId, String label, int contentDescriptionResId) {
        return newItem(iconResId, label, contentDescriptionResId, (Class<UserActivity>) null);
    }

    /**
     * Unlike the resource-label variant, the target here is typed Class<UserActivity>, so only
     * UserActivity or null can be passed.
     */
    public static SlidingMenuItem newItem(int iconResId, String label, int contentDescriptionResId, Class<UserActivity> navigationTarget) {
        SlidingMenuItem menu = newItem(iconResId, label, navigationTarget);
        menu.contentDescriptionResId = contentDescriptionResId;
        return menu;
    }

    public static SlidingMenuItem newItem(int iconResId, String label, Class<? extends TaltavioFragmentActivity> navigationTarget) {
        SlidingMenuItem menu = new SlidingMenuItem();
        menu.iconResId = iconResId;
        menu.label = label;
        menu.itemType = ItemType.Item;
        menu.navigationTarget = navigationTarget;
        return menu;
    }

    /**
     * Tracking runs for every click, including headers and items with neither a target nor a
     * listener. A set target takes precedence over the listener: the menu is closed, the stored
     * extras and flags are copied into a new Intent, and a positive requestCode starts it for a
     * result. A requestCode of 0 or below starts it plainly.
     */
    public void navigate(TaltavioFragmentActivity activity) {
        // Track every nav menu item click.
        EventTracker.onNavMenuClick(this, activity);

        // Navigate
        if (navigationTarget != null) {
            Intent intent = new Intent(activity, navigationTarget);
            activity.closeSlidingMenu();
            intent.putExtras(extras);
            intent.addFlags(flags);
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } else if (this.listener != null) {
            this.listener.navigate(activity);
        }
    }

    public boolean isHeader() {
        return itemType == ItemType.Header;
    }

    public void putExtra(String key, int value) {
        extras.putExtra(key, value);
    }

    /**
     * Flags combine with OR, so adding the same flag twice has no further effect.
     */
    public void addFlag(int flag) {
        flags |= flag;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Resource id 0 means there is none, so the method returns null. The string is looked up
     * through the app context on each call.
     */
    public String getContentDescription() {
        String contentDescription = null;
        if (contentDescriptionResId > 0) {
            contentDescription = ServiceLocator.getAppContext().getString(contentDescriptionResId);
        }
        return contentDescription;
    }

    /**
     * Precedence is the label resource, then the literal label, then the content description, and
     * the result is null if none is set. A header made with newHeader(String) has labelResId 0, so
     * its literal label is shown.
     */
    public String getLabelDisplay() {
        String display = null;
        if (labelResId > 0) {
            display = ServiceLocator.getAppContext().getString(labelResId);
        } else if (!StringUtils.isNullOrEmpty(label)) {
            display = label;
        } else if (!StringUtils.isNullOrEmpty(getContentDescription())) {
            display = getContentDescription();
        }
        return display;
    }

    public static enum ItemType {
        Header,
        Item
    }

}
