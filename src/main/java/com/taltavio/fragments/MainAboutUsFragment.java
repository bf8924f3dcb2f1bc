/*
 * Shows the about_us.html asset in a WebView, with its VERSION placeholder filled from the app's
 * version name and number. Reports itself as the ABOUT drawer item.
 */
package com.taltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.helpers.TemplateUtils;
import com.taltavio.model.NavDrawerItem;

import us.beacondigital.utils.StringUtils;

public class MainAboutUsFragment extends MainActivityFragmentBase {

	@InjectView(R.id.about_us) WebView about;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_about_us, container, false);
		// Binding must come before about is used below.
		ButterKnife.inject(this, view);
		
		String html = StringUtils.readAsset("about_us.html");
		String version = SystemUtils.getVersionNameAndNumber();
		html = TemplateUtils.replace(html, "VERSION", version);

		about.loadData(html, "text/html", "utf-8");
		
		return view;
	}
	
	@Override
	public NavDrawerItem.ItemType getItemType() {
		return NavDrawerItem.ItemType.ABOUT;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the action bar title on every resume, after the base class has notified its
		// container.
		initActionBar(R.string.slidingmenu_about_us);
	}

}
