/*
 * Comment list with a linear lookup by id.
 */
package com.taltavio.model;

import java.util.ArrayList;

public class Comments extends ArrayList<Comment> {
	/**
	 * A primitive int selects this overload; a boxed Integer would select
	 * ArrayList.contains(Object) instead.
	 */
	public boolean contains(int id) {
		boolean result = false;
		for (Comment c : this) {
			if (c.id == id) {
				result = true;
				break;
			}
		}
		return result;
	}
}
