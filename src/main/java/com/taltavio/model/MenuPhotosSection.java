/*
 * A menu section that also carries a list of menu photos.
 */
package com.taltavio.model;

import java.util.ArrayList;
import java.util.List;

public class MenuPhotosSection extends MenuSection {

	public List<MenuPhoto> photos = new ArrayList<MenuPhoto>();
}
