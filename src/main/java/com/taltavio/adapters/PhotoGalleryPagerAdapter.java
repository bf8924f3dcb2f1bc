/*
 * Supplies one PhotoGalleryFragment per photo to a pager. The count is zero when the validator
 * rejects the list. getItem hands the fragment its photo with a one-based position and the total,
 * so index 2 of 5 photos gets 3 and 5. A fragment whose index fails validation is returned without
 * a photo.
 */
package com.taltavio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.taltavio.fragments.PhotoGalleryFragment;
import com.taltavio.model.RestaurantPhoto;
import com.taltavio.model.validators.RestaurantPhotoValidator;

import java.util.List;

public class PhotoGalleryPagerAdapter extends FragmentStatePagerAdapter {

    List<RestaurantPhoto> photos;

    public PhotoGalleryPagerAdapter(FragmentManager fm, List<RestaurantPhoto> photos) {
        super(fm);
        this.photos = photos;
    }

    @Override
    public Fragment getItem(int i) {
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        if (RestaurantPhotoValidator.isValid(photos, i)) {
            fragment.setPhoto(photos.get(i), i + 1, photos.size());
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has the same fixed title.
        return "Photos";
    }

    @Override
    public int getCount() {
        int count = 0;
        if (RestaurantPhotoValidator.isValid(photos)) {
            count = photos.size();
        }
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f != null) {
            // Detaches the fragment's view from the container before the superclass handles the
            // fragment's state.
            container.removeView(f.getView());
        }
        super.destroyItem(container, position, object);
    }

}
