/*
 * Lets a SparseBooleanArray travel in a Bundle: writeToParcel writes the size, then each key
 * followed by 1 or 0, and CREATOR reads that same sequence back into a new array.
 */
package com.taltavio.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * SparseBooleanArray that can be put into a Bundle (the checked positions of a list).
 */
public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {

	public static final Parcelable.Creator<SparseBooleanArrayParcelable> CREATOR = new Parcelable.Creator<SparseBooleanArrayParcelable>() {
		@Override
		public SparseBooleanArrayParcelable createFromParcel(Parcel source) {
			SparseBooleanArrayParcelable array = new SparseBooleanArrayParcelable();
			int size = source.readInt();
			for (int i = 0; i < size; i++) {
				// Java evaluates arguments left to right, so the key is read before its flag,
				// matching the order writeToParcel wrote them; any nonzero flag counts as true.
				array.put(source.readInt(), source.readInt() != 0);
			}
			return array;
		}

		@Override
		public SparseBooleanArrayParcelable[] newArray(int size) {
			return new SparseBooleanArrayParcelable[size];
		}
	};

	public SparseBooleanArrayParcelable() {
	}

	/** Copies every key/value pair of source. */
	public SparseBooleanArrayParcelable(SparseBooleanArray source) {
		for (int i = 0; i < source.size(); i++) {
			put(source.keyAt(i), source.valueAt(i));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size());
		for (int i = 0; i < size(); i++) {
			dest.writeInt(keyAt(i));
			dest.writeInt(valueAt(i) ? 1 : 0);
		}
	}
}
