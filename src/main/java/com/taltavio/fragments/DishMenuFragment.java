package com.taltavio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.taltavio.R;
import com.taltavio.activities.DishDetailsActivity;
import com.taltavio.activities.PhotoGalleryActivity;
import com.taltavio.activities.RestaurantMenuActivity;
import com.taltavio.adapters.DishMenuItemsAdapter;
import com.taltavio.app.TaltavioFragment;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.RestaurantMenuHelper;
import com.taltavio.model.BaseDishMenuItem;
import com.taltavio.model.Dish;
import com.taltavio.model.Menu;
import com.taltavio.model.MenuPhoto;
import com.taltavio.model.Restaurant;

import java.util.List;

/**
 * One page of RestaurantMenuActivity: the menu at this page's position as sections, dishes or
 * menu photos. A dish opens its details, a menu photo the restaurant's menu photo gallery.
 */
public class DishMenuFragment extends TaltavioFragment {

	ListView list;
	List<BaseDishMenuItem> items;

	public static Fragment newInstance(int position) {
		DishMenuFragment fragment = new DishMenuFragment();
		Bundle args = new Bundle();
		args.putInt(POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dish_menu, container, false);
		list = ButterKnife.findById(view, R.id.list);

		// The host keeps the restaurant and its menus; a position without a menu leaves the list
		// empty.
		final RestaurantMenuActivity activity = (RestaurantMenuActivity) getActivity();
		Menu menu = activity.getMenu(getArguments().getInt(POSITION));
		if (menu != null) {
			items = RestaurantMenuHelper.getBaseItemList(menu);
			list.setAdapter(new DishMenuItemsAdapter(activity, 0, items));
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Restaurant restaurant = activity.getRestaurant();
				BaseDishMenuItem item = items.get(position);
				if (item instanceof Dish) {
					Dish dish = (Dish) item;
					EventTracker.onDishDetailsNavigate(EventTracker.DishDetailsNavigationSource.DISH_MENU_ITEM);
					Intent intent = new Intent(activity, DishDetailsActivity.class);
					intent.putExtra(DishDetailsActivity.INTENT_KEY_DISH_INFO, dish.getJSON());
					intent.putExtra(DishDetailsActivity.INTENT_KEY_DISH_IS_POPULAR, dish.isPopularDish);
					intent.putExtra(DishDetailsActivity.INTENT_KEY_RESTAURANT_ID, restaurant.id);
					intent.putExtra(DishDetailsActivity.INTENT_KEY_RESTAURANT_TITLE, restaurant.title);
					startActivity(intent);
				} else if (item instanceof MenuPhoto) {
					// The gallery pages the restaurant's menu photos, which are the objects of
					// this menu's photo sections.
					Intent intent = new Intent(activity, PhotoGalleryActivity.class);
					intent.putExtra("restaurant", restaurant.id);
					intent.putExtra("menu_photos", true);
					intent.putExtra(PhotoGalleryActivity.INITIAL_POSITION, restaurant.menuPhotos.indexOf(item));
					startActivity(intent);
				}
			}
		});
		return view;
	}
}
