/*
 * A plain list of check-ins, adding nothing to ArrayList.
 */
package com.taltavio.model;

import java.util.ArrayList;

public class TimelineEntries extends ArrayList<TimelineEntry> {
}
