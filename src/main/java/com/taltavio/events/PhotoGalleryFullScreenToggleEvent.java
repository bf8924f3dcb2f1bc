/*
 * Holds no data, so only the event's type carries meaning.
 */
package com.taltavio.events;

public class PhotoGalleryFullScreenToggleEvent {
}
