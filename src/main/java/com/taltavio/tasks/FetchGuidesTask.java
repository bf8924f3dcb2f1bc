/*
 * Maps a tab title string-resource id to a sort order. It then fetches the guides for the session
 * pinpoint's city through ServiceDataCache with a two-minute freshness window, and tags valid
 * results with that city. It returns null when the title id is not one of the two tabs or the
 * pinpoint is invalid.
 */
package com.taltavio.tasks;

import com.taltavio.R;
import com.taltavio.app.TaltavioSession;
import com.taltavio.app.TaltavioTask;
import com.taltavio.cache.ServiceDataCache;
import com.taltavio.model.City;
import com.taltavio.model.Guides;
import com.taltavio.model.translators.GuidesTranslator;
import com.taltavio.model.validators.GuideValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;
import com.taltavio.net.UrlBuilder.Endpoint;
import com.taltavio.net.UrlBuilder.ParamValue;

/**
 * AsyncTask that fetches the list of guides for the current city.
 * 
 */
public class FetchGuidesTask extends TaltavioTask<Integer, Void, Guides> {

	private static final int DATA_FRESHNESS_TIMEOUT_MINUTES = 2;

	@Override
	protected Guides doInBackground(Integer... params) {
		Guides guides = null;
		Integer titleResId = params[0];
		
		QueryParams qp = new QueryParams();

		// Switching on the Integer unboxes it, so a null param throws NullPointerException. The
		// popular tab sorts by best and the recent tab by date. Any other id adds no sort.
		switch(titleResId) {
		case R.string.tab_guides_popular:
			qp.add(UrlBuilder.Param.SORT, ParamValue.SORT_BEST);
			break;
		case R.string.tab_guides_recent:
			qp.add(UrlBuilder.Param.SORT, ParamValue.SORT_DATE);
			break;
		}
		

		// No sort param means the title id was not recognised, so no request is made.
		if (qp.has(UrlBuilder.Param.SORT) && 
		        PinpointValidator.isValid(TaltavioSession.getPinpoint())) {
		    
			City city = TaltavioSession.getPinpoint().city;
			String data = ServiceDataCache.get(UrlBuilder.create(Endpoint.GUIDES)
			    .args(city.id).params(qp).build(), DATA_FRESHNESS_TIMEOUT_MINUTES);
			
			guides = GuidesTranslator.getGuides(data);
			// The city is attached only to valid guides. An invalid parse is still returned
			// without it.
			if (GuideValidator.isValid(guides)) {
				guides.setCity(city);
			}
		}
		return guides;
	}
}
