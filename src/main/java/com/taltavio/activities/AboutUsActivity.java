/*
 * Shows the About screen: it reads an HTML asset, puts the app's version name and number in place
 * of its VERSION placeholder, and displays the result in an injected WebView.
 */
package com.taltavio.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.SystemUtils;
import com.taltavio.helpers.TemplateUtils;

import us.beacondigital.utils.StringUtils;

public class AboutUsActivity extends TaltavioFragmentActivity {

    @InjectView(R.id.about_us) WebView about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.string.slidingmenu_about_us);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, because injection looks up the WebView in the inflated
        // layout and it does not exist before then.
        initControls();
    }

    private void initControls(){
        ButterKnife.inject(this);
        String data = StringUtils.readAsset("about_us.html");
        String version = SystemUtils.getVersionNameAndNumber();
        data = TemplateUtils.replace(data, "VERSION", version);
        about.loadData(data, "text/html", "utf-8");
    }
}
