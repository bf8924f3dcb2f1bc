/*
 * Serializable bundle of a dish with its details and opinion, plus its restaurant's id, title and
 * slug; isPopular starts false.
 */
package com.taltavio.viewmodel;

import com.taltavio.model.Dish;
import com.taltavio.model.DishDetails;
import com.taltavio.model.DishOpinion;

import java.io.Serializable;

public class DishDetailsViewModel implements Serializable {
    public Dish dish;
    public DishDetails details;
    public DishOpinion opinion;
    public int restaurantId;
    public String restaurantTitle;
    public String slug;
    public boolean isPopular = false;
}
