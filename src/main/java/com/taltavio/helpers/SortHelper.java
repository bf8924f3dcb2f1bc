/*
 * Reorders and prunes entity lists in place. Distance sorts measure from the session pinpoint when
 * it is valid, else from the session location, and compute each item's distance once before
 * sorting. alphabetize orders by title with invalid entities last, and removeDuplicatesByTitle
 * keeps the first item of each title. sortRestaurantsByDistance sorts restaurants while putting
 * each ad back at its original index.
 */
package com.taltavio.helpers;

import android.location.Location;
import android.util.SparseArray;

import com.taltavio.app.TaltavioSession;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.FacebookAdvert;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Place;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantQueryEntries;
import com.taltavio.model.TaltavioListItem;
import com.taltavio.model.validators.BaseEntityValidator;
import com.taltavio.model.validators.PinpointValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SortHelper {

    /**
     * Sort by distance from current location. Assumed clean lists.
     */
    public static void sortByDistance(List<? extends Place> places) {

        if (places != null && !places.isEmpty()) {
            // A valid pinpoint takes precedence over the device location.
            Pinpoint pinpoint = TaltavioSession.getPinpoint();
            Location current;
            if (PinpointValidator.isValid(pinpoint)) {
                current = new Location("Taltavio");
                current.setLatitude(pinpoint.latitude);
                current.setLongitude(pinpoint.longitude);
            }
            else {
                current = TaltavioSession.getLocation();
            }

            if (current != null && current.getLatitude() != Double.NaN && current.getLongitude() != Double.NaN) {

                // Each distance, in meters, is computed once and keyed by place id, so the
                // comparator only looks values up; places sharing an id share one entry.
                final SparseArray<Float> distances = new SparseArray<Float>();
                // One target Location is reused for every place to avoid an allocation per item.
                Location target = new Location("Taltavio");

                for (Place place : places) {
                    target.setLatitude(place.latitude);
                    target.setLongitude(place.longitude);
                    distances.put(place.id, current.distanceTo(target));
                }

                Collections.sort(places, new Comparator<Place>() {
                    @Override
                    public int compare(Place lhs, Place rhs) {
                        return distances.get(lhs.id).compareTo(distances.get(rhs.id));
                    }
                });

            }

        }
    }

    /**
     * Titles are compared with String.compareTo, which is case-sensitive, so uppercase letters
     * sort before lowercase. Entries that fail BaseEntityValidator sort after the valid ones.
     */
    public static void alphabetize(List<? extends BaseEntity> items) {

        if (items != null && !items.isEmpty()) {
            Collections.sort(items, new Comparator<BaseEntity>() {
                @Override
                public int compare(BaseEntity lhs, BaseEntity rhs) {
                    boolean lhsValid = BaseEntityValidator.isValid(lhs);
                    boolean rhsValid = BaseEntityValidator.isValid(rhs);
                    if (lhsValid && rhsValid) {
                        return lhs.title.compareTo(rhs.title);
                    }
                    else {
                        // Valid entities sort before invalid ones, and two invalid entities
                        // compare equal.
                        return lhsValid ? -1 : (rhsValid ? 1 : 0);
                    }
                }
            });
        }
    }

    /**
     * Keeps the first item of each title; titles are compared with List.contains, so matching is
     * exact and case-sensitive. items must support remove.
     */
    public static void removeDuplicatesByTitle(List<? extends BaseEntity> items) {
        List<Integer> dupesIdx = new ArrayList<>();

        List<String> titles = new ArrayList<>();
        int n = 0;
        for (BaseEntity item : items) {
            if (titles.contains(item.title)) {
                // Inserting at the front makes the indexes descending, e.g. duplicates at 2 and 5
                // give [5, 2]; removing 5 first leaves index 2 pointing at the same item.
                dupesIdx.add(0, n); // keep removal indexes organized from last to first
            }
            else {
                titles.add(item.title);
            }
            n++;
        }

        Logger.v(SortHelper.class, "removeDuplicatesByTitle, found %d duplicates", dupesIdx.size());

        for (Integer dIdx : dupesIdx) {
            // intValue selects remove(int), by index, rather than remove(Object).
            items.remove(dIdx.intValue());
        }
    }

    public static void sortRestaurantsByDistance(RestaurantQueryEntries entries) {
        if (entries != null && !entries.isEmpty()) {
            Pinpoint pinpoint = TaltavioSession.getPinpoint();
            Location current;
            if (PinpointValidator.isValid(pinpoint)) {
                current = new Location("Taltavio");
                current.setLatitude(pinpoint.latitude);
                current.setLongitude(pinpoint.longitude);
            }
            else {
                current = TaltavioSession.getLocation();
            }

            if (current != null && current.getLatitude() != Double.NaN && current.getLongitude() != Double.NaN) {

                List<Restaurant> restaurants = new ArrayList<>();
                // TreeMap iterates ads by ascending original index, so each insert below lands
                // where it was, with earlier ads already back in place; e.g. [R1, Ad, R2] sorts
                // the restaurants and re-inserts Ad at 1.
                Map<Integer, FacebookAdvert> ads = new TreeMap<>();

                for (int i = 0; i < entries.size() ; i++) {
                    TaltavioListItem listItem = entries.get(i);
                    // row item type: 0 = restaurant, 1 = facebook ad
                    switch (listItem.getRowItemType()) {
                        // Items whose row type is neither 0 nor 1 go into neither collection and
                        // are not re-added after the clear.
                        case 0:
                            restaurants.add((Restaurant)listItem);
                            break;
                        case 1:
                            ads.put(i, (FacebookAdvert)listItem);
                            break;
                    }
                }

                final SparseArray<Float> distances = new SparseArray<Float>();
                Location target = new Location("Taltavio");

                for (Restaurant rest : restaurants) {
                    target.setLatitude(rest.latitude);
                    target.setLongitude(rest.longitude);
                    distances.put(rest.id, current.distanceTo(target));
                }

                Collections.sort(restaurants, new Comparator<Restaurant>() {
                    @Override
                    public int compare(Restaurant lhs, Restaurant rhs) {
                        return distances.get(lhs.id).compareTo(distances.get(rhs.id));
                    }
                });

                // Rebuilds the list: sorted restaurants first, then ads inserted at their saved
                // positions.
                entries.clear();

                for (Restaurant rest : restaurants) {
                    entries.add(rest);
                }

                for (Map.Entry<Integer, FacebookAdvert> adEntry : ads.entrySet()) {
                    int position = adEntry.getKey();
                    FacebookAdvert ad = adEntry.getValue();
                    entries.add(position, ad);
                }
            }

        }
    }

}
