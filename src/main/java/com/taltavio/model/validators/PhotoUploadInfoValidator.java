/*
 * Accepts upload info only when it is non-null and has a positive restaurant id.
 */
package com.taltavio.model.validators;

import com.taltavio.model.PhotoUploadInfo;

public class PhotoUploadInfoValidator {

    public static boolean isValid(PhotoUploadInfo info) {
        return info != null && info.restaurantId > 0;
    }

}
