/*
 * List of dish names tied to a restaurant id, written as an int id, then an int count, then each
 * name in UTF form, with a file name derived from the id.
 */
package com.taltavio.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Locale;

public class DishNames extends ArrayList<String> implements Externalizable {
	// String Formats
	private static final String FILE_NAME_FORMAT = "restaurant_%d_dish_names";

	// Instance Data
	private int restaurantId;
	
	// Externalizable Methods
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		this.restaurantId = input.readInt();
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			// Appends after any entries already present, so reading expects an empty list, as a
			// fresh instance is.
			this.add(input.readUTF());
		}
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(this.restaurantId);
		output.writeInt(this.size());
		for (String item : this) {
			output.writeUTF(item);
		}
	}

	// Restaurant Id Methods
	public void setRestaurantId(int id) {
		this.restaurantId = id;
	}
	
	public int getRestaurantId() {
		return this.restaurantId;
	}
	
	// File Name Methods
	public String getFileName() {
		// Locale.US keeps the digits ASCII; restaurant 42 gives "restaurant_42_dish_names".
		return String.format(Locale.US, FILE_NAME_FORMAT, this.restaurantId);
	}
	
	/**
	 * Static form of getFileName for callers that hold only an id.
	 */
	public static String getFileName(int restaurantId) {
		return String.format(Locale.US, FILE_NAME_FORMAT, restaurantId);
	}
}
