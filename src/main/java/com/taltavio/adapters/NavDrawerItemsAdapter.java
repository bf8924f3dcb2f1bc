/*
 * Turns a list of drawer entries into rows of two kinds, headers and items, choosing by isHeader
 * in getView. Each path reuses convertView only when its tag holds that path's holder type;
 * otherwise it inflates its own layout and tags it with a new holder. Item rows show a resource
 * icon. For the USER entry, when a logged-in session user has a MEDIUM image, Picasso loads that
 * image over the icon at the icon's size. isEnabled reads the type stored by setCheckedItem to
 * make that entry's row, and all header rows, unclickable.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.Image;
import com.taltavio.model.NavDrawerItem;
import com.taltavio.model.User;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.view.CircleImageView;

import java.util.List;

public class NavDrawerItemsAdapter extends ArrayAdapter<NavDrawerItem> {

    LayoutInflater inflater;
    /**
     * Same list passed to super; every position is looked up here.
     */
    List<NavDrawerItem> items = null;

    /**
     * Null until setCheckedItem is called, and equals against null is false, so then every
     * non-header row is enabled.
     */
    private NavDrawerItem.ItemType checkedItem;

    public NavDrawerItemsAdapter(Context context, int resource, List<NavDrawerItem> items) {
        super(context, resource, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEnabled(int position) {
        NavDrawerItem item = items.get(position);
        // Example: with checkedItem USER, the USER row returns false, so selecting the current
        // entry again does nothing.
        return !item.isHeader() && !item.getType().equals(checkedItem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem item = items.get(position);

        if (item.isHeader()) {
            return getHeaderView(item, convertView, parent);
        } else {
            return getItemView(item, convertView, parent);
        }

    }

    private View getHeaderView(NavDrawerItem item, View convertView, ViewGroup parent) {
        View view;
        ViewHolderHeader holder;

        // A recycled view may come from either kind of row, so the tag type check keeps a header
        // view from being reused as an item row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderHeader)) {
            view = inflater.inflate(R.layout.slidingmenu_item_header, parent, false);
            holder = new ViewHolderHeader(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolderHeader) view.getTag();
        }

        holder.label.setText(item.getTitle());

        return view;
    }

    private View getItemView(NavDrawerItem item, View convertView, ViewGroup parent) {
        View view;
        ViewHolderItem holder;

        if (convertView == null || !(convertView.getTag() instanceof ViewHolderItem)) {
            view = inflater.inflate(R.layout.slidingmenu_item, parent, false);
            holder = new ViewHolderItem(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolderItem) view.getTag();
        }

        // Cancels any pending load into a recycled icon; otherwise a late user image could land on
        // whatever entry now uses this view.
        Picasso.with(getContext()).cancelRequest(holder.icon);
        holder.icon.setImageResource(item.getIcon());
        // Reset to the plain icon without mask first, so a recycled view does not keep the
        // previous row's user image state.
        holder.icon.setMaskActive(false);
        setCustomImage(holder.icon, item);

        holder.label.setText(item.getTitle());

        return view;
    }

    private void setCustomImage(CircleImageView imageView, NavDrawerItem item) {
        if (item.getType() == NavDrawerItem.ItemType.USER && TaltavioSession.isLoggedIn()) {
            final User user = TaltavioSession.getUser();
            if (UserValidator.hasImage(user, Image.ImageType.MEDIUM)) {
                Drawable icon = getContext().getResources().getDrawable(item.getIcon());

                // Only a bitmap icon with a positive intrinsic size gives target dimensions; in
                // every other case the resource icon stays.
                if (icon != null && icon instanceof BitmapDrawable) {
                    int w = icon.getIntrinsicWidth();
                    int h = icon.getIntrinsicHeight();

                    if (w > 0 && h > 0) {
                        String url = user.image.getByImageType(Image.ImageType.MEDIUM);
                        // Crops to exactly the icon's size, e.g. a 96 by 96 icon yields a 96 by 96
                        // crop; the mask is switched on at once.
                        Picasso.with(getContext()).load(url).centerCrop().resize(w, h).into(imageView);
                        imageView.setMaskActive(true);
                    }
                }
            }
        }
    }

    /**
     * Only stores the type; rows pick it up the next time isEnabled is called.
     */
    public void setCheckedItem(NavDrawerItem.ItemType checkedItem) {
        this.checkedItem = checkedItem;
    }

    /**
     * Fields are filled by ButterKnife.inject from the children with ids icon and label.
     */
    static class ViewHolderItem {
        @InjectView(R.id.icon) CircleImageView icon;
        @InjectView(R.id.label) TextView label;

        public ViewHolderItem(View view) {
            ButterKnife.inject(this, view);
        }
    }

    static class ViewHolderHeader {
        @InjectView(R.id.label) TextView label;

        public ViewHolderHeader(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
