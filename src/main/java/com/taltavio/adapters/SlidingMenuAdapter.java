/*
 * Renders the sliding menu as a list of header rows and item rows, choosing the layout for each
 * entry by isHeader. Each kind has its own holder class, and a recycled row is reused only when
 * its tag is a holder of the needed kind, so a header row is never rebound as an item. Item rows
 * show the item's icon and label. For the sign-in entry with a logged-in user who has a medium
 * photo, Picasso loads that photo into the icon at the icon's size.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.taltavio.R;
import com.taltavio.app.TaltavioSession;
import com.taltavio.model.Image;
import com.taltavio.model.SlidingMenuItem;
import com.taltavio.model.User;
import com.taltavio.model.validators.UserValidator;

import java.util.List;

import us.beacondigital.utils.StringUtils;

public class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuItem> {
    LayoutInflater inflater;
    List<SlidingMenuItem> items = null;

    public SlidingMenuAdapter(Context context, int textViewResourceId, List<SlidingMenuItem> items) {
        super(context, textViewResourceId, items);
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlidingMenuItem item = items.get(position);
        return item.isHeader() ? getHeaderView(convertView, item) : getItemView(convertView, item);
    }

    private View getHeaderView(View convertView, SlidingMenuItem item) {
        ViewHolderHeader holder;
        // A row recycled from the other kind fails the instanceof check, and a fresh header layout
        // is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolderHeader) {
            holder = (ViewHolderHeader) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.slidingmenu_item_header, null);
            holder = new ViewHolderHeader(convertView);
            convertView.setTag(holder);
        }
        // A positive resource id wins over the plain label; if neither is set, the label keeps
        // whatever text the recycled row had.
        if (item.getLabelResId() > 0) {
            holder.label.setText(item.getLabelResId());
        } else if (!StringUtils.isNullOrEmpty(item.getLabel())) {
            holder.label.setText(item.getLabel());
        }

        return convertView;
    }

    private View getItemView(View convertView, SlidingMenuItem item) {
        ViewHolderItem holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolderItem) {
            holder = (ViewHolderItem) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.slidingmenu_item, null);
            holder = new ViewHolderItem(convertView);
            convertView.setTag(holder);
        }
        // Cancels any photo load still aimed at this recycled icon, so a late result cannot
        // overwrite the icon set next.
        Picasso.with(getContext()).cancelRequest(holder.icon);
        holder.icon.setImageResource(item.getIconResId());

        // show the logged-in user's photo, sized like the sign-in icon
        if ((item.getIconResId() == R.drawable.ic_action_signin) && TaltavioSession.isLoggedIn()) {
            User user = TaltavioSession.getUser();
            if (UserValidator.hasImage(user, Image.ImageType.MEDIUM)) {
                // The photo is resized to the sign-in drawable's intrinsic size; for example, a 48
                // by 48 drawable yields a 48 by 48 center-cropped photo. A non-bitmap drawable or
                // a zero size leaves the plain icon in place.
                Drawable icon = getContext().getResources().getDrawable(item.getIconResId());
                if (icon != null && icon instanceof BitmapDrawable) {
                    int w = ((BitmapDrawable) icon).getIntrinsicWidth();
                    int h = ((BitmapDrawable) icon).getIntrinsicHeight();
                    if (w > 0 && h > 0) {
                        String url = user.image.getByImageType(Image.ImageType.MEDIUM);
                        Picasso.with(getContext()).load(url).centerCrop().resize(w, h).into(holder.icon);
                    }
                }
            }
        }

        holder.label.setText(item.getLabelDisplay());
        convertView.setContentDescription(item.getContentDescription());
        return convertView;
    }

    /**
     * Holder for item rows; its constructor binds icon and label through ButterKnife.inject.
     */
    static class ViewHolderItem {
        @InjectView(R.id.icon)
        ImageView icon;

        @InjectView(R.id.label)
        TextView label;

        public ViewHolderItem(View view) {
            ButterKnife.inject(this, view);
        }
    }

    static class ViewHolderHeader {
        @InjectView(R.id.label)
        TextView label;

        public ViewHolderHeader(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
