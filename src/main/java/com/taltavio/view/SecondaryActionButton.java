/*
 * Button that, when inflated from XML, loads custom_secondary_button into itself and applies text,
 * icon, background, text color and text style from the ActionButton styled attributes. Each
 * attribute is applied only when present, but the label is always set, even to null. The private
 * setters search buttonView, which only the two-argument constructor inflates, and only that
 * constructor calls them.
 */
package com.taltavio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltavio.R;

public class SecondaryActionButton extends LinearLayout{
    private Context context = null;
    private LinearLayout buttonView = null;

    public SecondaryActionButton(Context context) {
        super(context);
        this.context = context;
    }

    public SecondaryActionButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        buttonView = (LinearLayout)inflate(getContext(), R.layout.custom_secondary_button, this);
        this.context = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionButton, 0, 0);

        try {
            String buttonText = typedArray.getString(1);
            int buttonIconResource = typedArray.getResourceId(2, 0);
            int buttonBackgroundResource = typedArray.getResourceId(3,0);
            ColorStateList buttonTextColor = typedArray.getColorStateList(4);
            // Index 0 is the text style, read with -1 marking it absent. Indexes 1 to 4 are text,
            // icon, background and text color, where 0 or null means not given.
            int buttonTextStyleIndex = typedArray.getInt(0,-1);

            if (buttonIconResource>0) {
                setButtonImage(buttonIconResource);
            }

            if (buttonBackgroundResource > 0) {
                setButtonBackground(buttonBackgroundResource);
            }

            if (buttonTextColor != null) {
                setButtonTextColor(buttonTextColor);
            }

            if (buttonTextStyleIndex > -1) {
                setButtonTextStyle(buttonTextStyleIndex);
            }

            setButtonText(buttonText);
        } finally {
            typedArray.recycle();
            // Redraw and relayout run in finally, so the view refreshes even if reading an
            // attribute throws.
            invalidate();
            requestLayout();
        }
    }

    public SecondaryActionButton(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void setButtonImage(int resourceID) {
        ((ImageView)buttonView.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(resourceID));
    }

    private void setButtonText(String buttonText) {
        ((TextView)buttonView.findViewById(R.id.text)).setText(buttonText);
    }

    private void setButtonBackground(int resourceID) {
        // The background goes on the inner secondary_button_container, not on this outer layout.
        LinearLayout container = ButterKnife.findById(buttonView, R.id.secondary_button_container);
        container.setBackgroundResource(resourceID);
    }

    private void setButtonTextColor(ColorStateList colors) {
        TextView text = ButterKnife.findById(buttonView, R.id.text);
        text.setTextColor(colors);
    }

    private void setButtonTextStyle(int textStyleIndex) {
        TextView text = ButterKnife.findById(buttonView, R.id.text);
        // The value is used as a Typeface style (0 normal, 1 bold, 2 italic, 3 bold italic) on top
        // of the label's current typeface.
        Typeface tf = Typeface.create(text.getTypeface(),textStyleIndex);
        text.setTypeface(tf);
    }
}
