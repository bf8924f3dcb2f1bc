/*
 * Keeps the state of a random restaurant pick built from neighborhood, cuisine and price. The
 * constructor checks the vicinity and pinpoint, builds name arrays for both lists and makes a
 * starting pick. That pick is the pinpoint's neighborhood if it is listed, otherwise a random one,
 * plus a random cuisine and price. Each choice can be locked. processResult copies a returned
 * restaurant's cuisine, price and neighborhood into the unlocked choices and records its id in a
 * list shared by all instances, which getRecentIds joins into a comma string. Request progress is
 * held as a RequestState ordinal.
 */
package com.taltavio.viewmodel;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.Cuisine;
import com.taltavio.model.Neighborhood;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Restaurant;
import com.taltavio.model.Vicinity;
import com.taltavio.model.validators.CuisineValidator;
import com.taltavio.model.validators.NeighborhoodValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.VicinityValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ShakeViewModel {
    public enum RequestState {
        None,
        RequestSent,
        ResponseReceived,
        RequestFailed,
        FinalAnimationStart,
        Finished
    }

    private static final int MAX_RECENT_IDS_SIZE = 30;
    /**
     * Static, so ids from every instance land in one list, newest first, trimmed to the 30 most
     * recent.
     */
    private static ArrayList<Integer> recentIds = new ArrayList<Integer>();

    Vicinity vicinity = null;
    Pinpoint pinpoint = null;
    private boolean isCuisineLocked = false;
    private boolean isNeighborhoodLocked = false;
    private boolean isPriceLocked = false;

    private List<Neighborhood> neighborhoods;
    private String[] neighborhoodNames;

    private List<Cuisine> cuisines;
    private String[] cuisineNames;

    /**
     * Price indexes 0 to 3 map to one to four dollar signs.
     */
    private String[] priceLevels = {"$","$$","$$$","$$$$"};

    private Cuisine selectedCuisine;
    private Neighborhood selectedNeighborhood;
    private int selectedPrice;

    /**
     * Stores the ordinal rather than the enum; getRequestState maps it back.
     */
    private AtomicInteger requestState = new AtomicInteger(RequestState.None.ordinal());
    private Random random = new Random();

    public ShakeViewModel(Vicinity vicinity,Pinpoint pinpoint) {
        if (!VicinityValidator.isValid(vicinity) || !PinpointValidator.isValid(pinpoint) ) {
            throw new IllegalStateException("Required data not supplied");
        }
        this.vicinity = vicinity;
        this.pinpoint = pinpoint;

        neighborhoods = vicinity.neighborhoods;
        // nextFloat is in [0, 1), so the product floors to a valid index: 5 neighborhoods and 0.73
        // give 3. An empty list gives 0, which getNeighborhood turns into null.
        int neighborhoodIndex = (int)(neighborhoods.size()*random.nextFloat());
        neighborhoodNames = new String[neighborhoods.size()];
        for (int i=0;i<neighborhoods.size();i++) {
            Neighborhood neighborhood = neighborhoods.get(i);
            neighborhoodNames[i] = neighborhood.title;
            // A neighborhood whose id matches the pinpoint's replaces the random index; if several
            // match, the last one wins.
            if (neighborhood.id == pinpoint.neighborhood.id) {
                neighborhoodIndex = i;
            }
        }

        cuisines = vicinity.cuisines;
        // Names are read after sorting so that index i in cuisineNames and in cuisines refers to
        // the same cuisine.
        SortHelper.alphabetize(cuisines);
        cuisineNames = new String[cuisines.size()];
        for (int i=0;i<cuisines.size();i++) {
            cuisineNames[i] = cuisines.get(i).title;
        }

        // The starting picks pass false, so none of them locks its choice.
        selectNeighborhood(neighborhoodIndex,false);
        selectCuisine((int)(cuisines.size()*random.nextFloat()),false);
        selectPrice((int)(priceLevels.length*random.nextFloat()),false);
    }

    private String getString(int resId) {
        // Fallback titles are upper-cased with a fixed locale, so the result does not vary with
        // the device's language settings.
        return Taltavio.get().getString(resId).toUpperCase(Locale.US);
    }

    public String[] getNeighborhoodNames() {
        return neighborhoodNames;
    }

    public String[] getCuisineNames() {
        return cuisineNames;
    }

    public String[] getPriceLevels() {
        return priceLevels;
    }

    public Cuisine getSelectedCuisine() {
        return selectedCuisine;
    }

    public Neighborhood getSelectedNeighborhood() {
        return selectedNeighborhood;
    }

    public int getSelectedPriceLevel() {
        return selectedPrice;
    }

    public boolean isCuisineLocked() {
        return isCuisineLocked;
    }

    public boolean isNeighborhoodLocked() {
        return isNeighborhoodLocked;
    }

    public boolean isPriceLocked() {
        return isPriceLocked;
    }

    private Cuisine getCuisine(int selectedIndex) {
        // A null list, a negative index or an index past the end gives null instead of throwing.
        return cuisines != null && cuisines.size()>selectedIndex && selectedIndex >= 0 ? cuisines.get(selectedIndex) : null;
    }

    private Neighborhood getNeighborhood(int selectedIndex) {
        return neighborhoods != null && neighborhoods.size()>selectedIndex && selectedIndex >= 0 ? neighborhoods.get(selectedIndex) : null;
    }

    /**
     * forceLock true locks the choice; false leaves the lock as it is and never unlocks.
     */
    public void selectCuisine(int selectedIndex,boolean forceLock) {
        selectedCuisine = getCuisine(selectedIndex);
        if (forceLock) {
            isCuisineLocked = true;
        }
    }

    public void selectNeighborhood(int selectedIndex,boolean forceLock) {
        selectedNeighborhood = getNeighborhood(selectedIndex);
        if (forceLock) {
            isNeighborhoodLocked = true;
        }
    }

    public void selectPrice(int selectedIndex,boolean forceLock) {
        // The index is stored unchecked; getPriceDisplay wraps it with modulo, so 5 shows as "$$".
        selectedPrice = selectedIndex;
        if (forceLock) {
            isPriceLocked = true;
        }
    }

    public void toggleCuisineLock() {
        isCuisineLocked= !isCuisineLocked;
    }

    public void toggleNeighborhoodLock() {
        isNeighborhoodLocked= !isNeighborhoodLocked;
    }

    public void togglePriceLock() {
        isPriceLocked = !isPriceLocked;
    }

    public String getCuisineTitle() {
        return CuisineValidator.isValid(selectedCuisine) ? selectedCuisine.title : getString(R.string.common_all);
    }

    public String getNeighborhoodTitle() {
        return NeighborhoodValidator.isValid(selectedNeighborhood) ? selectedNeighborhood.title : getString(R.string.common_all);
    }

    public String getPriceDisplay() {
        return priceLevels[selectedPrice%priceLevels.length];
    }

    public int getCuisineLockResId() {
        return isCuisineLocked ? R.drawable.ic_action_lock_on : R.drawable.ic_action_lock_off;
    }

    public int getNeighborhoodLockResId() {
        return isNeighborhoodLocked ? R.drawable.ic_action_lock_on : R.drawable.ic_action_lock_off;
    }

    public int getPriceLockResId() {
        return isPriceLocked ? R.drawable.ic_action_lock_on : R.drawable.ic_action_lock_off;
    }

    public synchronized void setRequestState(RequestState state) {
        requestState.set(state.ordinal());
    }

    public synchronized RequestState getRequestState() {
        // Stored ordinals are always in range, so the modulo leaves them unchanged; for example,
        // RequestFailed stays 3.
        return RequestState.values()[requestState.get()%RequestState.values().length];
    }

    public void setSelectedNeighborhood(Restaurant restaurant) {
        // Skipped while the neighborhood is locked. Titles match case-insensitively and the first
        // match is selected; no match keeps the current pick.
        if (!isNeighborhoodLocked && NeighborhoodValidator.isValid(neighborhoods) && RestaurantValidator.isValid(restaurant) && NeighborhoodValidator.isValid(restaurant.neighborhood)) {
            for (int i=0;i<neighborhoods.size();i++) {
                Neighborhood neighborhood = neighborhoods.get(i);
                if (neighborhood.title.equalsIgnoreCase(restaurant.neighborhood.title)) {
                    selectNeighborhood(i, false);
                    break;
                }
            }
        }
    }

    public void setSelectedPrice(Restaurant restaurant) {
        if (!isPriceLocked && RestaurantValidator.isValid(restaurant)) {
           // Converts the restaurant's price to a zero-based index: price 3 gives index 2 ("$$$"),
           // and 0 or below clamps to 0.
           selectPrice(Math.max(0,restaurant.price - 1),false);
        }
    }

    public void setSelectedCuisine(Restaurant restaurant) {
        // Only the restaurant's first cuisine is compared, case-insensitively. No match or a
        // locked cuisine keeps the current pick.
        if (!isCuisineLocked && CuisineValidator.isValid(cuisines) && RestaurantValidator.hasCuisines(restaurant)) {
            Cuisine cuisine = restaurant.cuisines.get(0);
            for (int i=0;i<cuisines.size();i++) {
                Cuisine c = cuisines.get(i);
                if (c.title.equalsIgnoreCase(cuisine.title)) {
                    selectCuisine(i,false);
                    break;
                }
            }
        }
    }

    /**
     * The restaurant must not be null, because its id is read directly after the setters run.
     */
    public void processResult(Restaurant restaurant) {
        setSelectedCuisine(restaurant);
        setSelectedPrice(restaurant);
        setSelectedNeighborhood(restaurant);

        // New ids go to the front and duplicates are kept. Once the list reaches 31 entries, the
        // one at index 30 (the oldest) is dropped, leaving 30.
        recentIds.add(0,restaurant.id);
        if (recentIds.size() > MAX_RECENT_IDS_SIZE) {
            recentIds.remove(MAX_RECENT_IDS_SIZE);
        }
    }

    public String getRecentIds() {
        StringBuilder sb  = new StringBuilder();
        for (Integer id : recentIds)  {
            sb.append(String.valueOf(id));
            sb.append(",");
        }
        // Drops the trailing comma, so ids 7 then 3 give "7,3"; an empty list gives an empty
        // string.
        if(sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    public void clearCuisineLock() {
        isCuisineLocked = false;
    }

    public void clearNeighborhoodLock() {
        isNeighborhoodLocked = false;
    }

    public void clearPriceLock() {
        isPriceLocked = false;
    }

    /**
     * Counts the locked choices, from 0 to 3.
     */
    public int getLockedCount() {
        int locks = 0;
        if (isCuisineLocked) {
            locks++;
        }

        if (isNeighborhoodLocked) {
            locks++;
        }

        if (isPriceLocked) {
            locks++;
        }
        return locks;
    }
}
