package com.taltavio.model;

import java.io.Serializable;

/**
 * An object containing a photo of a restaurant
 */
public class RestaurantPhoto extends BaseEntity implements Serializable {
    /**
     * JSON keys for the caption, the image, the uploading user and the photo's wrapper object.
     */
    public static class Keys extends BaseEntity.Keys {

        public static final String CAPTION = "caption";

        public static final String IMAGE = "image";

        public static final String RESTAURANT_PHOTO = "restaurant_photo";

        public static final String USER = "user";

    }

    /*
     * The caption associated with this photo
     */
    public String caption;

    /**
     * The image object of the photo
     */
    public Image image;

    /**
     * The user who uploaded the photo
     */
    public User user;

}
