/*
 * City place with a major flag, a count, country and state, serialized through Externalizable in a
 * compact custom form that carries the inherited latitude and longitude, the title and the major
 * flag.
 */
package com.taltavio.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class City extends Place implements Externalizable {
	// String Keys
	public static class Keys extends Place.Keys {
		public static final String CITY_STATES = "city_states";
		public static final String COUNT = "count";
		public static final String COUNTRY = "country";
		public static final String MAJOR = "major";
		public static final String STATE = "state";
	}
	
	// Instance Data
	public boolean major = false;
	public int count;
	
	public String country;
	public String state;

	// Constructor
	public City() {}
	
	public City(String title) {
		super(title);
	}

	// Externalizable Methods
	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// Fields are read in exactly the order writeExternal writes them; id, slug, count, country
		// and state are not in the stream, so they come back at their defaults.
		this.latitude = input.readDouble();
		this.longitude = input.readDouble();
		this.title = input.readUTF();
		this.major = input.readBoolean();
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeDouble(this.latitude);
		output.writeDouble(this.longitude);
		// writeUTF rejects a null string, so title must be set before a City is written.
		output.writeUTF(title);
		output.writeBoolean(this.major);
	}
}
