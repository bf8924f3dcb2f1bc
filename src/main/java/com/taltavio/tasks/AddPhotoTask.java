/*
 * Checks a photo upload request and sends it as a multipart POST, either to the menu-upload
 * endpoint or to the restaurant-photos endpoint. The endpoint depends on the photo type. The
 * server reply is then parsed into either a list of menu photos or a single restaurant photo. If
 * the input is invalid, or any step throws, the exception is logged. The result is then returned
 * without being filled from a response.
 */
package com.taltavio.tasks;

import com.crashlytics.android.Crashlytics;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.model.PhotoUploadInfo;
import com.taltavio.model.PhotoUploadInfo.PhotoType;
import com.taltavio.model.PhotoUploadResult;
import com.taltavio.model.translators.MenuTranslator;
import com.taltavio.model.translators.RestaurantPhotoTranslator;
import com.taltavio.model.validators.PhotoUploadInfoValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import java.io.File;

import org.apache.http.cookie.Cookie;

import us.beacondigital.utils.StringUtils;

public class AddPhotoTask extends TaltavioTask<PhotoUploadInfo, Void, PhotoUploadResult> {

    @Override
    protected PhotoUploadResult doInBackground(PhotoUploadInfo... params) {
        PhotoUploadInfo info = params[0];
        PhotoUploadResult result = new PhotoUploadResult();
        // The type is copied before validation, so even a skipped or failed upload reports which
        // kind was attempted. The branch after the request reads result.type to pick the
        // translator.
        result.type = info.type; 
        try {
            if (PhotoUploadInfoValidator.isValid(info)) {
                File file = new File(info.filePath);
                String url = null;
                String imageKey = null;
                // Only MENU goes to the menu endpoint. Every other type uses the restaurant-photos
                // endpoint and its form key.
                switch (info.type) {
                case MENU:
                    url = UrlBuilder.create(Endpoint.MENU_UPLOAD)
                        .args(info.restaurantId).build();
                    imageKey = "menu_photo[image_file]";
                    break;
                default:
                    url = UrlBuilder.create(Endpoint.RESTAURANT_PHOTOS)
                        .args(info.restaurantId).build();
                    imageKey = "restaurant_photo[image_file]";
                    break;
                }
                // The session cookie rides on the request, so the upload is made under the current
                // session.
                Cookie cookie = TaltavioSession.getSessionCookie();
                TaltavioRequest request = TaltavioRequest.post(url).cookies(cookie);
                request.part(imageKey, file);
                // Optional text parts are added only when they are non-null and non-empty, so
                // blank captions or dish titles are never sent as fields.
                if (!StringUtils.isNullOrEmpty(info.caption)) { 
                    request.part("restaurant_photo[caption]", info.caption);
                }
                if (!StringUtils.isNullOrEmpty(info.dishTitle)) { 
                    request.part("restaurant_photo[dish_title]", info.dishTitle);
                }
                // body() sends the multipart request and reads the whole response as a string,
                // which the translator for the chosen type then parses.
                String data = request.body();
                if (result.type == PhotoType.MENU) {
                    result.menuPhotos = MenuTranslator.getMenuPhotos(data);
                } else {
                    result.photo = RestaurantPhotoTranslator.getRestaurantPhoto(data);
                }
            }
        } catch (Exception ex) {
            // Failures are logged and swallowed, so the caller always gets a result object, never
            // an exception.
            Crashlytics.logException(ex);
        }
        return result;
    }

}
