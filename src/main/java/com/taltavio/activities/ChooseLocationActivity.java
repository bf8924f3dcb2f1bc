/*
 * Shows the choose_location layout with no further setup. Unlike the other screens, it sets no
 * action bar title.
 */
package com.taltavio.activities;

import android.os.Bundle;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;

public class ChooseLocationActivity extends TaltavioFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_location);
    }
    
}
