/*
 * Flattens restaurant menus into one display list of BaseDishMenuItem rows: section headers
 * followed by their dishes, or by menu photos when a menu has no dishes. Both overloads order rows
 * by the shared position comparator. The list overload uses only the first menu that has dishes
 * and sorts headers and dishes together. The single-menu overload keeps section order and sorts
 * only within each section. Either returns an empty list when nothing qualifies.
 */
package com.taltavio.helpers;

import com.taltavio.model.BaseDishMenuItem;
import com.taltavio.model.Dish;
import com.taltavio.model.Menu;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.MenuPhotosSection;
import com.taltavio.model.MenuSection;
import com.taltavio.model.validators.MenuValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.beacondigital.utils.StringUtils;

public class RestaurantMenuHelper {

    // sorting
    static Comparator<BaseDishMenuItem> comparator = new Comparator<BaseDishMenuItem>() {
        @Override
        public int compare(BaseDishMenuItem lhs, BaseDishMenuItem rhs) {
            return Integer.valueOf(lhs.position).compareTo(Integer.valueOf(rhs.position));
        }
    };

    public static List<BaseDishMenuItem> getBaseItemList(List<Menu> menus) {

        List<BaseDishMenuItem> items = new ArrayList<>();

        for (Menu menu : menus) {
            // Menus failing hasDishes are skipped, and the break below ends the loop after the
            // first menu that passes, so at most one menu contributes.
            if (!MenuValidator.hasDishes(menu)) continue;
            for (MenuSection section : menu.sections) {
                items.add(section);
                if (section.dishes != null) {
                    for (Dish dish : section.dishes) {
                        items.add(dish);
                    }
                }
            }
            // Headers and dishes are sorted as one list by position alone, so a dish lands under a
            // header only if positions are laid out across the whole menu.
            Collections.sort(items, comparator);
            break;
        }

        return items;
    }

    public static List<BaseDishMenuItem> getBaseItemList(Menu menu) {

        List<BaseDishMenuItem> items = new ArrayList<>();
        List<BaseDishMenuItem> dishesBySection = new ArrayList<>();

        if (MenuValidator.hasDishes(menu)) {
            for (MenuSection section : menu.sections) {
                // Untitled sections get no header row, but their dishes are still listed.
                if (!StringUtils.isNullOrEmpty(section.title)) {
                    items.add(section);
                }
                // The buffer is reused per section; addAll copies its elements into items, so
                // clearing it for the next section leaves earlier rows in place.
                dishesBySection.clear();
                if (section.dishes != null) {
                    for (Dish dish : section.dishes) {
                        dishesBySection.add(dish);
                    }
                }

                Collections.sort(dishesBySection, comparator);

                items.addAll(dishesBySection);
            }
        }
        else if (MenuValidator.hasMenuPhotos(menu)) {
            for (MenuSection section : menu.sections) {
                dishesBySection.clear();
                // Sections that are not MenuPhotosSection add no rows in this branch, and no
                // header rows are added here.
                if (section instanceof MenuPhotosSection) {
                    MenuPhotosSection mps = (MenuPhotosSection)section;
                    if (mps != null) {
                        for (MenuPhoto photo : mps.photos) {
                            dishesBySection.add(photo);
                        }
                    }
                }

                Collections.sort(dishesBySection, comparator);
                items.addAll(dishesBySection);
            }
        }

        return items;
    }

}
