/*
 * An upload outcome: the photo type, which defaults to RESTAURANT, with a photo and a list of menu
 * photos.
 */
package com.taltavio.model;

import java.util.List;

public class PhotoUploadResult {
    
    public PhotoUploadInfo.PhotoType type = PhotoUploadInfo.PhotoType.RESTAURANT;
    public RestaurantPhoto  photo;
    public List<MenuPhoto>  menuPhotos;

}
