package com.taltavio.model.translators;

import android.util.Log;

import com.taltavio.model.Image;
import com.taltavio.model.Meta;
import com.taltavio.net.UrlBuilder;

import java.util.Locale;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class ImageTranslator {

    public static Image getImage(JSONObject obj, Meta meta) {
        String imageUrl = JSONHelper.getString(obj, "image_url");
        return getImage(imageUrl, meta);
    }

    /**
     * Returns an Image with no URLs set when url is null, empty, or still invalid or dot-less
     * after rebuilding.
     */
    public static Image getImage(String url, Meta meta) {
        Image image = new Image();

        // If the URL is not valid nor empty, we'll build the valid URL
        if (!StringUtils.isNullOrEmpty(url) && !StringUtils.isValidUrl(url))
            url = UrlBuilder.create(UrlBuilder.Endpoint.CUSTOM).scheme(UrlBuilder.Scheme.HTTP).append(url).build();

        // Some urls don't have .png or .jpg or whatever, but should still be valid urls
        // Checking for a dot is the best we can do
        boolean isValidUrl = StringUtils.isValidUrl(url) && url.lastIndexOf(".") > -1;

        if (isValidUrl) {
            image.imageUrl = url;
            image.urlSmall = getImageUrl(url, meta, Meta.ImageSize.SMALL);
            image.urlMedium = getImageUrl(url, meta, Meta.ImageSize.MEDIUM);
            image.urlLarge = getImageUrl(url, meta, Meta.ImageSize.LARGE);
            image.urlSidekick = getImageUrl(url, meta, Meta.ImageSize.SIDEKICK);
            image.urlHero = getImageUrl(url, meta, Meta.ImageSize.HERO);
        }
        return image;
    }

    private static String getImageUrl(String imageUrl, Meta meta, Meta.ImageSize size) {
        String decorator = null;
        if (meta.imageSizes.containsKey(size))
            decorator = meta.imageSizes.get(size);

        if (!StringUtils.isNullOrEmpty(decorator) && !StringUtils.isNullOrEmpty(imageUrl)) {
            int position = imageUrl.lastIndexOf(".");
            // A dot before the last slash is in the host or a directory, so the path has no extension.
            if (position < imageUrl.lastIndexOf("/")) {
                imageUrl = String.format("%s-%s", imageUrl, decorator);
            } else {
                String base = imageUrl.substring(0, position);
                String ext = imageUrl.substring(position + 1, imageUrl.length());
                imageUrl = String.format("%s-%s.%s", base, decorator, ext);
            }
        }
        return imageUrl;
    }

    /**
     * Locale.US keeps number formatting in log lines independent of the device locale.
     */
    protected static void log(String format, Object... args) {
        if (!StringUtils.isNullOrEmpty(format))
            Log.d(ImageTranslator.class.getSimpleName(), String.format(Locale.US, format, args));
    }

}
