/*
 * Answers presence questions about a Restaurant. Nearly every has method first calls
 * isValid(Restaurant), which needs a positive id, a row item type of 0 and a non-empty title, so
 * any other row type never reports content. Checks that take a position test that a list has more
 * than position entries, so position 2 needs size 3. Several checks hand off to other validators
 * (menus, dishes, cities, addresses, users), and provides also asks SystemUtils whether the
 * matching intent can be launched.
 */
package com.taltavio.model.validators;

import com.taltavio.helpers.SystemUtils;
import com.taltavio.model.Hours;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.User;
import com.taltavio.model.WeeklyHours;

import java.util.ArrayList;
import java.util.List;

import us.beacondigital.utils.StringUtils;

public class RestaurantValidator {

    public static boolean isValid(Restaurant r) {
        return r != null && r.id > 0 && r.getRowItemType() == 0 && !StringUtils.isNullOrEmpty(r.title);
    }

    public static boolean isValid(RestaurantQueryEntries entries) {
        return entries != null && entries.containsRestaurants();
    }

    public static boolean isLocationValid(Restaurant r) {
        // A value of exactly 0 in either coordinate is treated as no location.
        return r != null && r.latitude != 0 && r.longitude != 0;
    }

    public static boolean isValid(List<Restaurant> restaurants) {
        // Only the list size is tested; the elements themselves are not validated.
        return restaurants != null && restaurants.size() > 0;
    }

    public static boolean hasPhotos(Restaurant r) {
        return hasPhotos(r, 0);
    }

    public static boolean hasPhotos(Restaurant r, int position) {
        return isValid(r) && r.photos != null && r.photos.size() > position;
    }

    public static boolean hasComments(Restaurant r) {
        return hasComments(r, 0);
    }

    public static boolean hasComments(Restaurant r, int position) {
        return isValid(r) && r.comments != null && r.comments.size() > position;
    }

    public static boolean hasBlogPosts(Restaurant r) {
        return hasBlogPosts(r, 0);
    }

    public static boolean hasBlogPosts(Restaurant r, int position) {
        return isValid(r) && r.blogPosts != null && r.blogPosts.size() > position;
    }

    public static boolean hasCriticReviews(Restaurant r) {
        return isValid(r) && r.reviews != null && r.reviews.size() > 0;
    }

    public static boolean hasCuisines(Restaurant r) {
        return isValid(r) && r.cuisines != null && r.cuisines.size() > 0;
    }

    public static boolean hasTags(Restaurant r) {
        return isValid(r) && r.tags != null && r.tags.size() > 0;
    }

    /**
     * Compares the two lists as multisets of ids, ignoring order. Every id from r1 is collected,
     * each id in r2 removes one matching occurrence, and an empty remainder means a match.
     * Example: [3,5,5] against [5,3,5] leaves nothing and returns true, while [3,5,5] against
     * [3,3,5] leaves one 5 and returns false. Lists of different sizes, or a null list, return
     * false at once.
     */
    public synchronized static boolean hasSameIds(List<Restaurant> r1, List<Restaurant> r2) {
        boolean hasSameIds = false;

        if(r1 != null && r2 != null && r1.size() == r2.size()) {
            List<Integer> ids = new ArrayList<>();

            for(Restaurant r : r1) {
                ids.add(r.id);
            }

            for(Restaurant r : r2) {
                // The cast to Integer selects remove(Object), which deletes one matching value;
                // without it, remove(int) would treat the id as an index.
                ids.remove(((Integer)r.id));
            }

            hasSameIds = ids.isEmpty();
        }

        return hasSameIds;
    }


    /**
     * Recognises three service names, compared case-insensitively: reservations, phone and url;
     * any other name returns false. Each one needs the matching data on the restaurant and an
     * intent that SystemUtils.canLaunch accepts. The && chains skip the launch check once the data
     * check has failed.
     */
    public static boolean provides(Restaurant r, String service) {
        boolean hasService = isValid(r);

        if(hasService) {
            if("reservations".equalsIgnoreCase(service)) {
                // RestaurantServiceValidator.provides returns false for null services, so the
                // lookup on the next line only runs when services exist and list a reservations
                // entry.
                hasService = hasService && RestaurantServiceValidator.provides(r.services, "reservations");

                hasService = hasService && SystemUtils.canLaunch(r.services.getServiceByType(service).getServiceIntent());
            } else
            if("phone".equalsIgnoreCase(service)) {
                hasService = hasService && !StringUtils.isNullOrEmpty(r.phone);

                hasService = hasService && SystemUtils.canLaunch(r.getDialActionIntent());
            } else
            if("url".equalsIgnoreCase(service)) {
                hasService = hasService && StringUtils.isValidUrl(r.url);

                hasService = hasService && SystemUtils.canLaunch(r.getWebsiteIntent());
            } else {
                hasService = false;
            }
        }

        return hasService;
    }

    public static boolean hasReviews(Restaurant r) {
        // True if any of comments, blog posts or critic reviews is present; each of these checks
        // also requires a valid restaurant.
        return hasComments(r) || hasBlogPosts(r) || hasCriticReviews(r);
    }

    public static boolean hasHours(Restaurant r) {
        boolean hours = false;

        // True when at least one day has a non-empty list of open slots; the |= steps evaluate
        // every day, even after an open one is found.
        if(isValid(r) && r.hours != null) {
            hours |= isOpen(r.hours.monday);
            hours |= isOpen(r.hours.tuesday);
            hours |= isOpen(r.hours.wednesday);
            hours |= isOpen(r.hours.thursday);
            hours |= isOpen(r.hours.friday);
            hours |= isOpen(r.hours.saturday);
            hours |= isOpen(r.hours.sunday);
        }

        return hours;
    }

    private static boolean isOpen(Hours.Slots slots) {
        boolean isOpen = false;

        // A missing day, or a null open-slot list, counts as closed.
        if(slots != null) {
            List<String> openSlots = slots.getOpenSlots();
            isOpen =  openSlots != null && !openSlots.isEmpty();
        }

        return isOpen;
    }

    public static boolean hasPhone(Restaurant r) {
        return isValid(r) && !StringUtils.isNullOrEmpty(r.phone);
    }

    public static boolean hasMenu(Restaurant r, int position) {
        return isValid(r) && MenuValidator.hasMenu(r.dishMenus, position);
    }

    /**
     * Unlike hasHours, all seven day strings must be non-empty; a single blank day fails the whole
     * check.
     */
    public static boolean isValid(WeeklyHours wh) {
        return wh != null && !StringUtils.isNullOrEmpty(wh.monday) && !StringUtils.isNullOrEmpty(wh.tuesday) && !StringUtils.isNullOrEmpty(wh.wednesday) &&
                !StringUtils.isNullOrEmpty(wh.thursday) && !StringUtils.isNullOrEmpty(wh.friday) && !StringUtils.isNullOrEmpty(wh.saturday) &&
                !StringUtils.isNullOrEmpty(wh.sunday);
    }

    public static boolean hasWeeklyHours(Restaurant r) {
        return  isValid(r) && isValid(r.weeklyHours);
    }

    public static boolean hasCity(Restaurant r) {
        return isValid(r) && CityValidator.isValid(r.city);
    }

    public static boolean hasAddress(Restaurant r) {
        return  isValid(r) && AddressValidator.isValid(r.address);
    }

    public static boolean hasDishes(Restaurant r) {
        // Counts dishes from the dish menus or user-submitted dishes; popular dishes are not
        // considered here.
        return isValid(r) && (MenuValidator.hasDishes(r.dishMenus) || hasUserDishes(r));
    }

    public static boolean hasUserDishes(Restaurant r) {
        return isValid(r) && r.userDishes != null && !r.userDishes.isEmpty();
    }

    public static boolean hasPopularDishes(Restaurant r) {
        return isValid(r) && r.popularDishes != null && !r.popularDishes.isEmpty();
    }

    public static boolean hasPopularDishes(Restaurant r, int position) {
        // hasPopularDishes rules out a null list before the size is read.
        return hasPopularDishes(r) && r.popularDishes.size() > position;
    }


    /*
     * Check if there is a url, a menu of some kind, or a list of dishes (user-submitted, popular and those in the menu)
     */
    public static boolean hasMenu(Restaurant r) {
        return isValid(r) && (StringUtils.isValidUrl(r.menuUrl) || MenuValidator.hasDishes(r.dishMenus)
                || DishValidator.isValid(r.popularDishes) || DishValidator.isValid(r.userDishes));
    }

    /**
     * Only restaurants loaded as FULL_OBJECT qualify. With no menu photos, adding is allowed
     * without looking at u. Otherwise only a valid user whose id matches the valid uploader of the
     * first menu photo may add.
     */
    public static boolean canUserAddMenuPhotos(Restaurant r, User u) {
        boolean canAdd = false;

        if(isValid(r) && r.dataType == Restaurant.DataType.FULL_OBJECT) {
            if(r.menuPhotos != null && !r.menuPhotos.isEmpty()) {
                User u2 = r.menuPhotos.get(0).user;

                if(UserValidator.isValid(u) && UserValidator.isValid(u2) && u.id == u2.id) {
                    canAdd = true;
                }
            } else {
                canAdd = true;
            }
        }

        return canAdd;
    }
}
