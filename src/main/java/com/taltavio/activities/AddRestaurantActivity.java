/*
 * Shows the add-restaurant form and starts each visit with a fresh RestaurantSuggestion. onCreate
 * sets the layout, the action bar title and an invisible focus view. It then builds the price
 * labels before binding the widgets, because the price spinner's adapter needs both the labels and
 * the bound spinner.
 */
package com.taltavio.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.model.RestaurantSuggestion;

public class AddRestaurantActivity extends TaltavioFragmentActivity {
    
    RestaurantSuggestion restaurant;
    
    @InjectView(R.id.price_range) Spinner priceRange;
    String[] priceOptions;
    
    @InjectView(R.id.open_status) Spinner openStatus;
    @InjectView(R.id.online_presence) Spinner onlinePresence;
    
    @InjectView(R.id.email) EditText email;
    @InjectView(R.id.submit) Button submit; 
    
    @InjectView(R.id.cuisine) Spinner cuisine; 
    @InjectView(R.id.city) EditText city;
    
    @InjectView(R.id.suggestions) EditText suggestions; 
    @InjectView(R.id.features) Spinner features;
    
    @InjectView(R.id.name) EditText name;
    @InjectView(R.id.phone) EditText phone;
    @InjectView(R.id.hours) Spinner hours;
    
    @InjectView(R.id.zip) EditText zip;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initControls, because injection looks the widgets up in
        // this view hierarchy.
        setContentView(R.layout.add_restaurant);
        
        initActionBar(R.string.title_add_restaurant);
        initInvisibleFocusView();
        // initData must run before initControls, since the adapter reads priceOptions, which would
        // otherwise still be null.
        initData();
        initControls();
    }
    
    private void initData() {
        restaurant = new RestaurantSuggestion();
        
        // Four labels from string resources, kept in order, so array positions 0 to 3 are also the
        // spinner's item positions.
        priceOptions = new String[] {
            getString(R.string.button_price_1),
            getString(R.string.button_price_2),
            getString(R.string.button_price_3),
            getString(R.string.button_price_4),
        };        
    }
    
    private void initControls() {
        ButterKnife.inject(this);
            
        ArrayAdapter<String> priceOptionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, priceOptions);
        priceOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        priceRange.setAdapter(priceOptionsAdapter);
        // Position 1 preselects the second label, button_price_2. Any index outside 0..3 would
        // fall outside the adapter's four items.
        priceRange.setSelection(1);
    }
}
