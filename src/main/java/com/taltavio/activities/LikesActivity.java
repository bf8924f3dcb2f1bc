/*
 * Shows the restaurant opinion list limited to likes, reusing RestaurantOpinionsActivity, which
 * gets the type from getOpinionType. onCreate sets the layout and controls before
 * refreshRetainedData. Only then does it set the empty-list text on the emptyText view held by the
 * parent class.
 */
package com.taltavio.activities;

import android.os.Bundle;

import com.taltavio.R;
import com.taltavio.model.Opinion;

/**
 * Likes activity
 */
public class LikesActivity extends RestaurantOpinionsActivity
{
    // ===========================================================
    // Activity Interface
    // ===========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_opinions_list);

        this.initActionBar(R.string.slidingmenu_likes);
        this.initControls();

        this.refreshRetainedData();
        this.emptyText.setText(R.string.label_likes_empty);
    }

    // ===========================================================
    // Controller
    // ===========================================================

    @Override
    protected Opinion.Type getOpinionType()
    {
        // Returning Like is the only thing that separates this screen's opinion list from those of
        // the parent's other subclasses.
        return Opinion.Type.Like;
    }
}
