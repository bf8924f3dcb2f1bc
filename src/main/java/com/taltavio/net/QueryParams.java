package com.taltavio.net;

import com.taltavio.net.UrlBuilder.Param;
import com.taltavio.net.UrlBuilder.ParamValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Ordered query parameters, one entry per name.
 */
public class QueryParams extends ArrayList<NameValuePair> {

	/**
	 * A null value is skipped. A ParamValue is sent as its value, anything else as
	 * String.valueOf. A name already present takes the new value in its place, so the last add of
	 * a name wins.
	 */
	public void add(Param param, Object value) {
		if (value == null) {
			return;
		}
		String text = (value instanceof ParamValue) ? ((ParamValue) value).getValue() : String.valueOf(value);
		replace(new BasicNameValuePair(param.getName(), text));
	}

	/**
	 * Replaces the entry of the same name, or appends.
	 */
	public void replace(NameValuePair pair) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getName().equals(pair.getName())) {
				set(i, pair);
				return;
			}
		}
		add(pair);
	}

	private String getValue(Param param) {
		for (NameValuePair pair : this) {
			if (pair.getName().equals(param.getName())) {
				return pair.getValue();
			}
		}
		return null;
	}

	public boolean has(Param param) {
		return getValue(param) != null;
	}

	/**
	 * 0 when absent or not a number.
	 */
	public int getInt(Param param) {
		try {
			return Integer.parseInt(getValue(param));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 0 when absent or not a number.
	 */
	public double getDouble(Param param) {
		String value = getValue(param);
		try {
			return (value == null) ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sorts in place by name, then value.
	 */
	public void sort() {
		Collections.sort(this, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				int result = a.getName().compareTo(b.getName());
				return (result != 0) ? result : String.valueOf(a.getValue()).compareTo(String.valueOf(b.getValue()));
			}
		});
	}

	/**
	 * The encoded query string, in list order, without the leading '?'.
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : this) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(UrlBuilder.encode(pair.getName())).append('=').append(UrlBuilder.encode(pair.getValue()));
		}
		return sb.toString();
	}
}
