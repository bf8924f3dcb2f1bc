package com.taltavio.model;

import java.util.ArrayList;

/**
 * The opinions of one user.
 */
public class UserOpinions extends ArrayList<Opinion> {
	public User user;
}
