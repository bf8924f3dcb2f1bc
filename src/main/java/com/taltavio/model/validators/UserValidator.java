/*
 * Checks users: validity needs a positive id and a non-empty pretty name, verification adds the
 * isVerified flag, and isLoggedInUser compares the opinions' user id with the id of the session's
 * user.
 */
package com.taltavio.model.validators;

import com.taltavio.app.TaltavioSession;
import com.taltavio.model.Image;
import com.taltavio.model.User;
import com.taltavio.model.UserOpinions;

import us.beacondigital.utils.StringUtils;

public class UserValidator {

    public static boolean isValid(User u) {
        return u != null && u.id > 0 && !StringUtils.isNullOrEmpty(u.prettyName);
    }

    public static boolean isVerified(User u) {
        return isValid(u) && u.isVerified;
    }

    /**
     * Every requested image type must have a valid URL for the check to pass, because the loop
     * ANDs each result into hasImage. With no types passed, the result is simply whether the user
     * and its image are non-null.
     */
    public static boolean hasImage(User u, Image.ImageType ... imageTypes) {
        boolean hasImage = u != null && u.image != null;

        for(Image.ImageType type : imageTypes) {
            switch(type) {
            case HERO:
                hasImage = hasImage && StringUtils.isValidUrl(u.image.urlHero);
                break;
            case SIDEKICK:
                hasImage = hasImage && StringUtils.isValidUrl(u.image.urlSidekick);
                break;
            case SMALL:
                hasImage = hasImage && StringUtils.isValidUrl(u.image.urlSmall);
                break;
            case MEDIUM:
                hasImage = hasImage && StringUtils.isValidUrl(u.image.urlMedium);
                break;
            case LARGE:
                hasImage = hasImage && StringUtils.isValidUrl(u.image.urlLarge);
                break;
            // A type not handled above makes the result false, whatever the other types gave.
            default:
                hasImage = false;
                break;
            }
        }

        return hasImage;
    }

    public static boolean isLoggedInUser(UserOpinions userOpinions) {
        // isLoggedIn is evaluated first, so getUser is reached only while a user is logged in and
        // the opinions' user is valid.
        return TaltavioSession.isLoggedIn() && userOpinions != null && isValid(userOpinions.user) && userOpinions.user.id == TaltavioSession.getUser().id;
    }

}
