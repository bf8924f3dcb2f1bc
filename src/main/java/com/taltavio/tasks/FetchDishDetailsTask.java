/*
 * Loads details for one dish identified by its slug, and, for a logged-in user, the restaurant's
 * dish opinions, into one wrapper. The wrapper is always returned non-null. Its fields are left
 * unset when the slug is invalid. There is no try block, so request and parse exceptions leave the
 * task.
 */
package com.taltavio.tasks;

import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.DishDetailsCache;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.model.DishDetailsResponseWrapper;
import com.taltavio.model.translators.DishDetailsTranslator;
import com.taltavio.model.translators.DishOpinionTranslator;
import com.taltavio.model.validators.DishDetailsValidator;
import com.taltavio.net.TaltavioRequest;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;

import us.beacondigital.utils.tasks.Task;

public class FetchDishDetailsTask extends Task<String, Void, DishDetailsResponseWrapper> {

  @Override
  protected DishDetailsResponseWrapper doInBackground(String... params) {
    DishDetailsResponseWrapper response = new DishDetailsResponseWrapper();
    String slug = params[0];
    if (DishDetailsValidator.isValidSlug(slug)) {
      // The slug begins with the restaurant id before its first hyphen. For example, "42-pad-thai"
      // gives 42. A non-numeric prefix makes Integer.valueOf throw.
      int restaurantId = Integer.valueOf(slug.substring(0, slug.indexOf("-")));
      if (DishDetailsCache.contains(slug)) {
        response.dish = DishDetailsCache.get(slug);
      } else {
        // Only the network path uses the encoded slug. The cache lookup above uses the raw slug,
        // and fetched details are not added to DishDetailsCache here.
        slug = UrlBuilder.encode(slug);
        String url = UrlBuilder.create(Endpoint.DISH_DETAILS)
            .args(restaurantId, slug).build();
        String body = TaltavioRequest.get(url).acceptGzipEncoding().uncompress(true).body();
        response.dish = DishDetailsTranslator.getDishDetails(body);
      }
      // Opinions are requested only with a session. Logged-out users get a wrapper with just the
      // dish.
      if (TaltavioSession.isLoggedIn()) {
        String url = UrlBuilder.create(Endpoint.RESTAURANT_DISH_OPINION)
            .args(restaurantId).build();
        
        // response could be served out of cache
        String body = ServiceDataCache.get(url);
        response.opinions = DishOpinionTranslator.getDishOpinions(body);
      }
    }
    return response;
  }
}
