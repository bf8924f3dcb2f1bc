/*
 * Gallery parameters: a restaurant or dish, the start index (0), and which restaurant photo set to
 * show (PHOTOS by default).
 */
package com.taltavio.viewmodel;

import com.taltavio.model.DishDetails;
import com.taltavio.model.Restaurant;

public class PhotoGalleryViewModel {

    public enum RestaurantPhotoType {
        PHOTOS,
        MENU_PHOTOS;
    }

    public Restaurant restaurant = null;
    public DishDetails dish = null;
    public int initialPosition = 0;
    public RestaurantPhotoType type = RestaurantPhotoType.PHOTOS;
}
