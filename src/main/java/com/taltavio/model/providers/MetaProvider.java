package com.taltavio.model.providers;

import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.Meta;
import com.taltavio.model.translators.MetaTranslator;

/**
 * Keeps the API meta (image sizes) across process restarts: the last valid meta is saved in the
 * preferences and rebuilt from there into GenericGlobalCache.
 */
public class MetaProvider {

	public static void backup(Meta meta) {
		SharedPrefsController.save(SharedPrefsController.API_META_OBJECT, meta.getJSON());
	}

	/**
	 * MetaTranslator parses the saved meta and caches it when it is valid (a valid cached meta is
	 * kept as it is).
	 */
	public static void reload() {
		if (SharedPrefsController.has(SharedPrefsController.API_META_OBJECT)) {
			MetaTranslator.getMeta(SharedPrefsController.getString(SharedPrefsController.API_META_OBJECT));
		}
	}
}
