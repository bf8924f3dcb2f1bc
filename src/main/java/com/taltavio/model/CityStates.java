package com.taltavio.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * The list of city-states. Externalizable for the disk cache: the count, then each City as City
 * writes itself. Externalizable needs the public no-arg constructor to stay.
 */
public class CityStates extends ArrayList<City> implements Externalizable {

	public CityStates() {}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(size());
		for (City city : this) {
			city.writeExternal(output);
		}
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		clear();
		int count = input.readInt();
		for (int i = 0; i < count; i++) {
			City city = new City();
			city.readExternal(input);
			add(city);
		}
	}
}
