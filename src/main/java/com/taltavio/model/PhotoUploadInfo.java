/*
 * Describes one photo to upload: the restaurant id, local file path, photo type, caption and dish
 * title, plus the form field names for the request. PhotoType gives each kind a label resource.
 * NONE is the default, which getValidPhotoTypes leaves out of the choices it offers. getLabels
 * turns a list of types into labels, and get parses a type by name.
 */
package com.taltavio.model;

import com.taltavio.R;
import com.taltavio.app.Taltavio;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadInfo {
    
    public static enum PhotoType {
        NONE(R.string.label_photo_upload_type_none),
        DISH(R.string.label_photo_upload_type_food),
        MENU(R.string.label_photo_upload_type_menu),
        RESTAURANT(R.string.label_photo_upload_type_other);
        
        private int labelResId = Integer.MIN_VALUE;
        
        PhotoType(int resId) {
            labelResId = resId;
        }
        
        /**
         * Builds a new list on each call, in the order DISH, MENU, RESTAURANT, so callers may
         * change it.
         */
        public static List<PhotoType> getValidPhotoTypes()
        {
            List<PhotoType> validPhotoTypes = new ArrayList<PhotoType>();
            
            validPhotoTypes.add(DISH);
            validPhotoTypes.add(MENU);
            validPhotoTypes.add(RESTAURANT);
            
            return validPhotoTypes;
        }
        
        /**
         * Label i of the result belongs to type i of the input. A null list throws
         * NullPointerException.
         */
        public static List<String> getLabels(final List<PhotoType> photoTypes) {
            List<String> result = new ArrayList<String>();
            
            for(PhotoType photoType : photoTypes) {
                result.add(photoType.getLabel());
            }
            
            return result;
        }
        
        public String getLabel() {
            return Taltavio.get().getString(labelResId);
        }
        
        /**
         * Matches the constant name ignoring case, so dish gives DISH. Null or unknown names give
         * NONE.
         */
        public static PhotoType get(String name) {
            PhotoType result = PhotoType.NONE;
            
            for (PhotoType type : PhotoType.values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    result = type;
                    break;
                }
            }
            
            return result;
        }
    }
    
    public int              restaurantId;
    public String           filePath;
    public PhotoType        type = PhotoType.NONE;
    public String           caption;
    public String           dishTitle;
    
    /**
     * Request keys
     */
    public static class Keys {
        /**
         * Menu photos use MENU_IMAGE_FILE for the file, while the caption and dish title keys sit
         * under restaurant_photo.
         */
        public static final String IMAGE_FILE           = "restaurant_photo[image_file]";
        public static final String MENU_IMAGE_FILE      = "menu_photo[image_file]";
        public static final String CAPTION              = "restaurant_photo[caption]";
        public static final String DISH_TITLE           = "restaurant_photo[dish_title]";
    }   
}
