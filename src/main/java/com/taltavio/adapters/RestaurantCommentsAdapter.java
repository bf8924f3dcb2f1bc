/*
 * Renders a list of comments as rows, each showing a heading line (review type, middle dot, date),
 * the title, the body, the author name and the author's medium photo. getView reuses recycled rows
 * through a ViewHolder stored in the row's tag. It checks each comment with CommentValidator
 * before reading its fields, and blanks the row for an invalid comment so text from the row's
 * previous use is not shown.
 */
package com.taltavio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.model.Comment;
import com.taltavio.model.Image;
import com.taltavio.model.User;
import com.taltavio.model.validators.CommentValidator;
import com.taltavio.model.validators.UserValidator;

import java.util.ArrayList;
import java.util.List;

import us.beacondigital.utils.image.ImageInfo;
import us.beacondigital.utils.image.RemoteImageView;

public class RestaurantCommentsAdapter extends ArrayAdapter<Comment> {
    List<Comment> comments = new ArrayList<Comment>();
    LayoutInflater inflater;

    public RestaurantCommentsAdapter(Context context, int textViewResourceId, List<Comment> comments) {
        super(context, textViewResourceId, comments);
        // Keeps the caller's list, the same one handed to the superclass, so getView indexes the
        // list whose size the adapter reports.
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // attached as the tag; otherwise the tag set here earlier gives the holder without new
        // view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_restaurant_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = comments.get(position);
        if (CommentValidator.isValid(comment, true)) {
            // Joins the diner label, the middle-dot string and the comment's friendly date,
            // separated by single spaces.
            String type = String.format("%s %s %s", getContext().getString(R.string.label_review_type_diner),
                    getContext().getString(R.string.common_middle_dot),
                    comment.getFriendlyDate());
            holder.type.setText(type);
            holder.title.setText(comment.title);
            holder.body.setText(comment.body);
            holder.author.setText(comment.user.prettyName);
            if (UserValidator.hasImage(comment.user, Image.ImageType.MEDIUM)) {
                // The descriptor is built from the author's user id together with the names of the
                // User class and the MEDIUM type, and is paired with the medium URL as a JPEG.
                ImageInfo.ImageDescriptor descriptor = ImageInfo.ImageDescriptor.create(comment.user.id,
                        new String[]{User.class.getSimpleName(), Image.ImageType.MEDIUM.name()});
                ImageInfo imageInfo = new ImageInfo(descriptor, comment.user.image.urlMedium, ImageInfo.Extension.Jpg);

                holder.image.setImageInfo(imageInfo);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setBackgroundResource(R.drawable.no_photo_square);
                holder.image.request();
                holder.image.setVisibility(View.VISIBLE);
            } else {
                // Clearing the image info drops any image the recycled row held for a previous
                // author; visibility is not changed here, so the row keeps whatever visibility it
                // had.
                holder.image.setBackgroundResource(R.drawable.no_photo_square);
                holder.image.setImageInfo(null);
            }
        } else {
            // An invalid comment blanks every field instead of leaving the recycled row's old text
            // in place.
            holder.type.setText(null);
            holder.title.setText(null);
            holder.body.setText(null);
            holder.author.setText(null);
            holder.image.setBackgroundResource(R.drawable.no_photo_square);
            holder.image.setImageInfo(null);
        }
        return convertView;
    }

    /**
     * Row holder whose annotated fields are filled by ButterKnife.inject in the constructor, from
     * the views of the inflated row.
     */
    static class ViewHolder {
        @InjectView(R.id.author)
        TextView author;

        @InjectView(R.id.type)
        TextView type;

        @InjectView(R.id.body)
        TextView body;

        @InjectView(R.id.title)
        TextView title;

        @InjectView(R.id.image)
        RemoteImageView image;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
