/*
 * Turns menu JSON into Menu, MenuSection, Dish and MenuPhoto models. Every array walk skips
 * elements that are not objects and items the validators reject, keeping the survivors in array
 * order. A menu descends into its sections and each section into its dishes, with the same Meta
 * passed down for photo and image URLs. The string entry points have no meta in their payload, so
 * they take Meta from GenericGlobalCache.
 */
package com.taltavio.model.translators;

import com.crashlytics.android.Crashlytics;
import com.taltavio.R;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.model.Dish;
import com.taltavio.model.Menu;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.MenuSection;
import com.taltavio.model.Meta;
import com.taltavio.model.validators.BaseEntityValidator;
import com.taltavio.model.validators.MenuValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class MenuTranslator  {

    /**
     * arr must be non-null. A JSONException on one element skips only that element, so one bad
     * menu does not drop the others.
     */
    public static List<Menu> getMenus(JSONArray arr, Meta meta) {
        List<Menu> menus = new ArrayList<Menu>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Menu menu = getMenu(obj, meta);
                if (MenuValidator.isValid(menu)) {
                    menus.add(menu);
                }
            } catch (JSONException e) {
            }
        }
        return menus;
    }

    public static List<MenuPhoto> getMenuPhotos(JSONArray arr, Meta meta) {
        List<MenuPhoto> menuPhotos = new ArrayList<MenuPhoto>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                MenuPhoto menuPhoto = getMenuPhoto(obj, meta);
                if (MenuValidator.isValid(menuPhoto)) {
                    menuPhotos.add(menuPhoto);
                }
            } catch (JSONException e) {
            }
        }
        return menuPhotos;
    }

    private static MenuPhoto getMenuPhoto(JSONObject obj, Meta meta) {
        MenuPhoto menuPhoto = new MenuPhoto();
        menuPhoto.setJSON(obj.toString());
        menuPhoto.id = JSONHelper.getInt(obj, "id");
        menuPhoto.position = JSONHelper.getInt(obj, "position");
        // The image comes from this object's own "image_url", with sized variants derived from
        // meta.
        menuPhoto.image = ImageTranslator.getImage(obj, meta);

        JSONObject user = JSONHelper.getJSONObject(obj, "user");
        if (user != null) {
            menuPhoto.user = UserTranslator.getUser(user, meta);
        }
        return menuPhoto;
    }

    private static Menu getMenu(JSONObject obj, Meta meta) {
        Menu menu = new Menu();
        menu.id = JSONHelper.getInt(obj, "id");
        menu.title = JSONHelper.getString(obj, "title");
        menu.attributionImage = JSONHelper.getString(obj, "attribution_image");
        menu.attributionLink = JSONHelper.getString(obj, "attribution_link");
        // Every menu gets the same fixed tracking tab resource, whatever its title.
        menu.setGATrackingTabId(R.string.ga_tab_menu_infer_from_name);

        // Sections that fail the validator or are not objects are dropped, and the rest are
        // appended to menu.sections in array order; menu.sections must already be a non-null list.
        JSONArray sections = JSONHelper.getJSONArray(obj, "sections");
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                try {
                    JSONObject sectionObj = sections.getJSONObject(i);
                    MenuSection section = getMenuSection(sectionObj, meta);
                    if (MenuValidator.isValid(section)) {
                        menu.sections.add(section);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return menu;
    }

    /**
     * Expects the payload to be a top-level JSON array, not an object. On any failure the
     * exception is logged to Crashlytics and an empty list is returned instead of null.
     */
    public static List<MenuPhoto> getMenuPhotos(String data) {
        List<MenuPhoto> menu = new ArrayList<MenuPhoto>();
        try {
            JSONArray arr = new JSONArray(data);
            // Meta is taken from the global cache because this payload carries none.
            Meta meta = (Meta) GenericGlobalCache.get(GenericGlobalCache.Type.META);
            menu = getMenuPhotos(arr, meta);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return menu;
    }

    private static MenuSection getMenuSection(JSONObject obj, Meta meta) {
        MenuSection section = new MenuSection();
        section.id = JSONHelper.getInt(obj, "id");
        section.title = JSONHelper.getString(obj, "title");
        section.position = JSONHelper.getInt(obj, "position");

        // Dishes are filtered with the generic entity validator rather than MenuValidator, and
        // appended to section.dishes in array order.
        JSONArray dishes = JSONHelper.getJSONArray(obj, "dishes");
        if (dishes != null) {
            for (int i = 0; i < dishes.length(); i++) {
                try {
                    JSONObject dishObj = dishes.getJSONObject(i);
                    Dish dish = getDish(dishObj, meta);
                    if (BaseEntityValidator.isValid(dish)) {
                        section.dishes.add(dish);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return section;
    }

    /**
     * Shared by section parsing, getDishes and the string entry point, so any field added here
     * appears in all three. The element's own JSON is stored on the dish.
     */
    public static Dish getDish(JSONObject obj, Meta meta) {
        Dish dish = new Dish();
        dish.setJSON(obj.toString());
        dish.id = JSONHelper.getInt(obj, "id");
        dish.title = JSONHelper.getString(obj, "title");
        dish.slug = JSONHelper.getString(obj, "slug");
        dish.description = JSONHelper.getString(obj, "description");
        dish.dishDetailsUrl = JSONHelper.getString(obj, "dish_detail_url");
        dish.price = JSONHelper.getString(obj, "price");
        dish.position = JSONHelper.getInt(obj, "position");
        dish.score = JSONHelper.getInt(obj, "score");

        // The best photo is translated only when present; otherwise dish.photo keeps its default.
        JSONObject photo = JSONHelper.getJSONObject(obj, "best_photo");
        if (photo != null) {
            dish.photo = RestaurantPhotoTranslator.getRestaurantPhoto(photo, meta);
        }

        dish.allergenInfo = JSONHelper.getString(obj, "allergen_info");
        dish.allergenFreeInfo = JSONHelper.getString(obj, "allergen_free_info");
        dish.calories = JSONHelper.getString(obj, "calories");
        dish.restrictionInfo = JSONHelper.getString(obj, "restriction_info");
        dish.spiciness = JSONHelper.getString(obj, "spiciness");
        return dish;
    }

    /**
     * Parses a bare dish array outside any section, applying the same validator and
     * element-skipping rule as getMenuSection.
     */
    public static List<Dish> getDishes(JSONArray arr, Meta meta) {
        List<Dish> dishes = new ArrayList<Dish>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Dish dish = getDish(obj, meta);
                if (BaseEntityValidator.isValid(dish)) {
                    dishes.add(dish);
                }
            } catch (JSONException e) {
            }
        }
        return dishes;
    }

    /**
     * Returns null, not an empty Dish, on any failure, and the exception is swallowed without
     * logging, unlike getMenuPhotos.
     */
    public static Dish getDish(String data) {
        Dish dish = null;
        try {
            // Meta is read from the cache before the data is parsed.
            Meta meta = (Meta) GenericGlobalCache.get(GenericGlobalCache.Type.META);
            JSONObject obj = new JSONObject(data);
            dish = getDish(obj, meta);
        } catch (Exception e) {
        }
        return dish;
    }

}
