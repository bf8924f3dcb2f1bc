/*
 * Backs an opening-hours editor by holding a start time, an end time and a set of week days kept
 * sorted. The display getters format a set time as a 12-hour clock, or return a "from"/"to"
 * placeholder string while the time is null.
 */
package com.taltavio.viewmodel;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.model.HoursSuggestionDay;
import com.taltavio.model.HoursSuggestionDays;

import java.util.Comparator;
import java.util.Iterator;

import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EditHoursViewModel {

    /**
     * For example, 14:05 prints as "02:05 PM" and 09:30 as "09:30 AM".
     */
    public final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh:mm a");

    public MutableDateTime fromTime;
    public MutableDateTime toTime;
    /**
     * Enum compareTo orders by ordinal, so days stay in the order WeekDay declares them.
     */
    Comparator<HoursSuggestionDay.WeekDay> daysSorter = new Comparator<HoursSuggestionDay.WeekDay>() {
        @Override
        public int compare(HoursSuggestionDay.WeekDay lhs, HoursSuggestionDay.WeekDay rhs) {
            return lhs.compareTo(rhs);
        }
    };
    public HoursSuggestionDays days = new HoursSuggestionDays(daysSorter);

    public String getFromTimeDisplay() {
        String fromDisplay = null;
        if (fromTime == null) {
            fromDisplay = Taltavio.get().getString(R.string.label_add_restaurant_hours_from);
        }
        else {
            fromDisplay = timeFormatter.print(fromTime);
        }
        return fromDisplay;
    }

    public String getToTimeDisplay() {
        String toDisplay = null;
        if (toTime == null) {
            toDisplay = Taltavio.get().getString(R.string.label_add_restaurant_hours_to);
        }
        else {
            toDisplay = timeFormatter.print(toTime);
        }
        return toDisplay;
    }

    /**
     * Removes every key whose ordinal matches. It removes through the iterator because removing
     * from the key set inside a for-each loop can throw ConcurrentModificationException.
     */
    public void remove(HoursSuggestionDay.WeekDay toRemove) {
        Iterator<HoursSuggestionDay.WeekDay> it = days.keySet().iterator();
        while (it.hasNext()) {
            HoursSuggestionDay.WeekDay key = it.next();
            if (key.ordinal() == toRemove.ordinal()) {
                it.remove();
            }
        }
    }
}
