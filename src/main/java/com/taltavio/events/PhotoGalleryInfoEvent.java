/*
 * Holds a gallery caption, position and user as public strings, each null until assigned.
 */
package com.taltavio.events;

public class PhotoGalleryInfoEvent {
	public String caption = null;
	public String position = null;
	public String user = null;
}
