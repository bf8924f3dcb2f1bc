/*
 * Holds URLs for one image at several sizes. getByImageType picks the URL for a requested size,
 * with FULL mapping to the base imageUrl.
 */
package com.taltavio.model;

import java.io.Serializable;

public class Image implements Serializable {
    
    public static enum ImageType {
        HERO,
        SIDEKICK,
        SMALL,
        MEDIUM,
        LARGE,
        FULL
    }
    
    public String imageUrl;
    public String urlLarge;
    public String urlMedium;
    public String urlSmall;
    public String urlHero;
    public String urlSidekick;

    /**
     * Returns null when the chosen size's URL was never set. A null imageType throws
     * NullPointerException at the switch.
     */
    public String getByImageType(ImageType imageType){
        String value = null;
        
        switch(imageType)
        {
            case HERO:
                value = urlHero;
                break;
            case SIDEKICK:
                value = urlSidekick;
                break;
            case SMALL:
                value = urlSmall;
                break;
            case MEDIUM:
                value = urlMedium;
                break;
            case LARGE:
                value = urlLarge;
                break;
            case FULL:
                value = imageUrl;
                break;
            default:
                break;
        }
        
        return value;
    }
    
    /**
     * Json keys
     */
    public static class Keys {
        /**
         * The only JSON key defined here is the one for the base image URL.
         */
        public static final String IMAGE_URL = "image_url";
    }   
}
