package com.taltavio;

import com.taltavio.model.DishOpinion;

interface ISyncService {
    void syncCityDetails(int cityId);
    void addRestaurantSuggestion(String queueId);
    void flagRestaurantClosed(int restaurantId);
    void postDishOpinion(in DishOpinion dishOpinion);
    void fetchCityStates();
    void resyncVicinity();
}
