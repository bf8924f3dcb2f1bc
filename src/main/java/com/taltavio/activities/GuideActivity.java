/*
 * Shows one guide, parsed from a JSON string in the "guide" intent extra: its title, author,
 * stats, avatar and a list or grid of restaurants. Tapping a restaurant opens a restaurant screen.
 * onCreate injects the views and parses the guide. Each onResume redraws the guide, and while it
 * has no restaurants it starts a background fetch whose result replaces the guide field and
 * redraws again. restaurants is assigned only when an adapter is built, and item clicks read it.
 */
package com.taltavio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.adapters.GuideRestaurantsAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.Guide;
import com.taltavio.model.GuideRestaurant;
import com.taltavio.model.Image;
import com.taltavio.model.translators.GuidesTranslator;
import com.taltavio.model.validators.CelebrityValidator;
import com.taltavio.model.validators.GuideRestaurantValidator;
import com.taltavio.model.validators.GuideValidator;
import com.taltavio.model.validators.RestaurantPhotoValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.tasks.FetchGuideTask;
import com.taltavio.view.ViewHelper;

import java.util.List;

import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.tasks.TaskListener;

/**
 * Activity for a guide
 */
public class GuideActivity extends TaltavioFragmentActivity
{
    @InjectView(R.id.user_thumb)
    ImageView userThumbnail;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.author)
    TextView author;
    @InjectView(R.id.stats)
    TextView stats;
    @InjectView(R.id.progress)
    View progress;
    @InjectView(R.id.list)
    AbsListView list;

    GuideRestaurantsAdapter adapter;

    // Fields
    Guide guide;
    /**
     * This is the same list the adapter displays, which keeps click positions and items in step;
     * it is null until setAdapter first runs.
     */
    List<GuideRestaurant> restaurants;

    // ============================================================
    // Activity Interface
    // ============================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        initControls();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This runs on every resume, so returning to the screen redraws it and retries the fetch
        // if restaurants are still missing.
        refresh();
    }

    private void initControls()
    {
        ButterKnife.inject(this);

        // The list's own state is not saved and restored with the activity; its contents are
        // rebuilt by refresh on resume.
        list.setSaveEnabled(false);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Header views occupy list positions. With the one description header from
                // initData, a tap at position 1 maps to restaurants index 0. A GridView has no
                // headers, so its positions are used unchanged.
                if (parent instanceof ListView)
                    position -= ((ListView) parent).getHeaderViewsCount();

                // The list is null until an adapter exists, and the size check rejects any
                // position past its end.
                if (restaurants != null && restaurants.size() > position)
                {
                    GuideRestaurant restaurant = restaurants.get(position);
                    if (GuideRestaurantValidator.isValid(restaurant))
                    {
                        EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.GUIDE);

                        Intent intent = new Intent(GuideActivity.this, RestaurantNfcActivity.class);
                        intent.putExtra("restaurant", restaurant.restaurant.getJSON());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initData()
    {
        if (getIntent().hasExtra("guide"))
        {
            String data = getIntent().getStringExtra("guide");
            guide = GuidesTranslator.getGuide(data);

            if (GuideValidator.isValid(guide))
            {
                this.initActionBar(guide.getTypeDisplay());
            }

            // Only a ListView supports header views. The header is added in onCreate, before
            // onResume sets an adapter, which older Android versions require. Passing false for
            // isSelectable keeps taps on it from reaching the item listener.
            if (!StringUtils.isNullOrEmpty(guide.description) && list instanceof ListView)
            {
                View header = LayoutInflater.from(this).inflate(R.layout.include_guide_description_header, null);

                TextView description = (TextView) header.findViewById(R.id.description);
                description.setText(guide.description);

                ((ListView) list).addHeaderView(header, null, false);
            }
        }
    }

    // ============================================================
    // Refresh
    // ============================================================

    private void refresh()
    {
        refreshGuide();
        // Once a guide that has restaurants is stored, later resumes skip the network call.
        if (!GuideValidator.hasRestaurants(guide))
            fetchGuideFull();
    }

    private void refreshGuide()
    {
        if (GuideValidator.isValid(guide))
        {
            title.setText(guide.title);
            author.setText(guide.getUserDisplay());
            stats.setText(guide.getGuideStats());

            // Without restaurants, the progress and list visibility are left as they are until a
            // fetched guide arrives.
            if (GuideValidator.hasRestaurants(guide))
            {
                setAdapter();

                ViewHelper.hide(progress);
                ViewHelper.show(list);
            }

            // Celebrity guides use only the celebrity's medium image. Other types try the user's
            // medium image first, then a restaurant photo with a square placeholder. If none has
            // an image, the thumbnail is left untouched.
            switch (guide.guideType)
            {
                case CelebrityGuide:
                    if (CelebrityValidator.hasImage(guide.celebrity, Image.ImageType.MEDIUM))
                        Picasso.with(this)
                            .load(guide.celebrity.image.urlMedium)
                            .placeholder(R.drawable.no_avatar_photo)
                            .into(userThumbnail);
                    break;
                default:
                    if (UserValidator.hasImage(guide.user, Image.ImageType.MEDIUM))
                        Picasso.with(this)
                            .load(guide.user.image.urlMedium)
                            .placeholder(R.drawable.no_avatar_photo)
                            .into(userThumbnail);
                    else if (RestaurantPhotoValidator.hasImage(guide.restaurantPhoto, Image.ImageType.MEDIUM))
                        Picasso.with(this)
                            .load(guide.restaurantPhoto.image.urlMedium)
                            .placeholder(R.drawable.no_photo_square)
                            .into(userThumbnail);
                    break;
            }
        }
    }

    private void setAdapter()
    {
        // Sorting happens before the list is captured, so the adapter and the click handler see
        // the same order.
        guide.sortRestaurants();

        restaurants = guide.restaurants;
        adapter = new GuideRestaurantsAdapter(this, 0, restaurants);

        // Only ListView and GridView are handled; any other AbsListView gets no adapter.
        if (list instanceof ListView)
            ((ListView) list).setAdapter(adapter);
        else if (list instanceof GridView)
            ((GridView) list).setAdapter(adapter);
    }

    // ============================================================
    // Networking
    // ============================================================

    private void fetchGuideFull()
    {
        FetchGuideTask task = new FetchGuideTask();
        task.setListener(new TaskListener<Void, Guide>()
        {
            @Override
            public void onProgressUpdate(Void... parameter)
            {
                // Do nothing
            }

            @Override
            public void onPreExecute()
            {
                // Do nothing
            }

            @Override
            public void onPostExecute(Guide guide)
            {
                // A result without restaurants is ignored and the current guide is kept, so the
                // next resume fetches again.
                if (GuideValidator.hasRestaurants(guide))
                {
                    setGuide(guide);
                    refreshGuide();
                }
            }

            @Override
            public void onCancelled(Guide parameter)
            {
                // Do nothing
            }
        });

        // The guide currently held is handed to the task as its input.
        task.execute(guide);
    }

    // ============================================================
    // Setters and getters
    // ============================================================

    protected void setGuide(Guide guide)
    {
        this.guide = guide;
    }
}
