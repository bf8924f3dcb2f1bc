/*
 * Weekly opening hours, where each weekday field holds a Slots of four meal-period flags. getDay
 * reaches a day's Slots either by enum or by an integer index that wraps over the week.
 * getOpenSlots turns the set flags into localized labels through the enclosing Hours, and Keys
 * gives the JSON names for days and slots.
 */
package com.taltavio.model;

import com.taltavio.R;

import java.util.ArrayList;
import java.util.List;

import us.beacondigital.utils.ServiceLocator;

public class Hours {

    public static enum SlotPosition {
        Sunday,
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday
        }
    
    public Slots monday;
    public Slots tuesday;
    public Slots wednesday;
    public Slots thursday;
    public Slots friday;
    public Slots saturday;
    public Slots sunday;
    
    /**
     * The index is wrapped with modulo 7 into SlotPosition order, which starts at Sunday: 0 gives
     * Sunday and 8 gives Monday. A negative index leaves a negative remainder, so the array lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    public Slots getDay(int position){
    	return getDay(SlotPosition.values()[position%7]);
    }
    
    public Slots getDay(SlotPosition position){
    	Slots hours = null;
    	// The result is null whenever the chosen day's field was never assigned.
    	switch(position){
    	case Monday:
    		hours = monday;
    		break;
    	case Tuesday:
    		hours = tuesday;
    		break;
    	case Wednesday:
    		hours = wednesday;
    		break;
    	case Thursday:
    		hours = thursday;
    		break;
    	case Friday:
    		hours = friday;
    		break;
    	case Saturday:
    		hours = saturday;
    		break;
    	case Sunday:
    		hours = sunday;
    		break;
    	}
    	
    	return hours;
    }
    
    /**
     * Slots is an inner class, so every instance needs an enclosing Hours, whose getString it
     * calls to build labels.
     */
    public class Slots {
        public boolean breakfast = false;
        public boolean lunch = false;
        public boolean dinner = false;
        public boolean late = false;
        
        /**
         * Labels always come back in the order breakfast, lunch, dinner, late, and an empty list
         * means no flag is set.
         */
        public List<String> getOpenSlots(){
            List<String> openSlots = new ArrayList<String>();
            
            if (breakfast) {
                openSlots.add(getString(R.string.label_breakfast));
            }
            if (lunch) {
                openSlots.add(getString(R.string.label_lunch));
            }
            if (dinner) {
                openSlots.add(getString(R.string.label_dinner));
            }
            if (late) {
                openSlots.add(getString(R.string.label_late));
            }
            
            return openSlots;
        }
    }
    
    /**
     * Resolves a string resource through the application context returned by ServiceLocator.
     */
    public String getString(int resId) {
        return ServiceLocator.getAppContext().getString(resId);
    }
    
	//
    // Keys 
    //
    public static class Keys {
        
        public final static String MONDAY    = "mon";
        public final static String TUESDAY   = "tue";
        public final static String WEDNESDAY = "wed";
        public final static String THURSDAY  = "thu";
        public final static String FRIDAY    = "fri";
        public final static String SATURDAY  = "sat";
        public final static String SUNDAY    = "sun";
        
        /**
         * Breakfast and dinner are keyed am and pm rather than by their meal names.
         */
        public final static String BREAKFAST = "am";
        public final static String LUNCH     = "lunch";
        public final static String DINNER    = "pm";
        public final static String LATE      = "late";
    }

}
