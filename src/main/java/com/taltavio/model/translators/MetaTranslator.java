/*
 * Builds the shared Meta, which maps Meta.ImageSize keys to size strings, from a JSON "meta"
 * object. A valid Meta already held in GenericGlobalCache is reused instead of parsing again. A
 * freshly parsed Meta that passes MetaValidator is cached and handed to MetaProvider.backup, so
 * later calls return that Meta whatever their input.
 */
package com.taltavio.model.translators;

import com.crashlytics.android.Crashlytics;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.model.Meta;
import com.taltavio.model.providers.MetaProvider;
import com.taltavio.model.validators.MetaValidator;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;
import us.beacondigital.utils.StringUtils;

public class MetaTranslator {

    public static Meta getMeta(JSONObject metaObject) {

        // The cached Meta wins: while it is valid, metaObject is never read.
        Meta meta = (Meta) GenericGlobalCache.get(GenericGlobalCache.Type.META);

        if (!MetaValidator.isValid(meta)) {

            meta = new Meta();

            if (metaObject != null) {

                // The raw JSON is stored even when image_sizes is absent, but such a Meta is
                // returned without being cached.
                meta.setJSON(metaObject.toString());

                JSONObject imageSizes = JSONHelper.getJSONObject(metaObject, "image_sizes");
                if (imageSizes != null) {
                    addImageSize(meta, imageSizes, "small", Meta.ImageSize.SMALL);
                    addImageSize(meta, imageSizes, "medium", Meta.ImageSize.MEDIUM);
                    addImageSize(meta, imageSizes, "large", Meta.ImageSize.LARGE);
                    addImageSize(meta, imageSizes, "sidekick", Meta.ImageSize.SIDEKICK);
                    addImageSize(meta, imageSizes, "hero", Meta.ImageSize.HERO);

                     // Caching and backup happen only after all five sizes are added and the
                     // result validates, so an invalid Meta is rebuilt on every call.
                     if (MetaValidator.isValid(meta)) {
                         GenericGlobalCache.put(GenericGlobalCache.Type.META, meta);
                         MetaProvider.backup(meta);
                     }
                }
            }
        }

        return meta;
    }

    private static void addImageSize(Meta meta, JSONObject imageSizes, String type, Meta.ImageSize key) {

        // An absent or empty size leaves that key out of the map rather than storing an empty
        // string.
        String size = JSONHelper.getString(imageSizes, type);
        if (!StringUtils.isNullOrEmpty(size)) {
            meta.imageSizes.put(key, size);
        }
    }

    public static Meta getMeta(String data) {

        Meta meta = null;

        try {

            // A parse failure is logged to Crashlytics and yields null, not an empty Meta.
            JSONObject obj = new JSONObject(data);
            meta = getMeta(obj);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return meta;
    }

}
