/*
 * Compound button that inflates custom_action_button into itself to show an icon and a label. Only
 * the two-argument constructor, used for XML inflation, reads the ActionButton styled attributes.
 * The other constructors leave icon and text as the layout defines them until setButtonImage or
 * setButtonText is called. Both setters look up their child view inside buttonView.
 */
package com.taltavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavio.R;

public class PrimaryActionButton extends LinearLayout{
    private Context context = null;
    private LinearLayout buttonView = null;

    public PrimaryActionButton(Context context) {
        super(context);
        buttonView = (LinearLayout)inflate(getContext(), R.layout.custom_action_button, this);
        this.context = context;
    }

    public PrimaryActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = (LinearLayout)inflate(getContext(), R.layout.custom_action_button, this);
        this.context = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionButton, 0, 0);

        try {
            // Index 1 holds the label and index 2 the icon. A resource id of 0 is the default
            // meaning no icon was given, so the image is left unchanged; the label is set even
            // when it is null.
            String buttonText = typedArray.getString(1);
            int buttonIconResource = typedArray.getResourceId(2, 0);

            if (buttonIconResource>0) {
                setButtonImage(buttonIconResource);
            }
            setButtonText(buttonText);
        } finally {
            // Recycling in finally returns the TypedArray even if a setter throws.
            typedArray.recycle();
        }
    }

    public PrimaryActionButton(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buttonView = (LinearLayout)inflate(getContext(), R.layout.custom_action_button, this);
        this.context = context;
    }

    public void setButtonImage(int resourceID) {
        ((ImageView)buttonView.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(resourceID));
        invalidate();
        requestLayout();
    }

    public void setButtonText(String buttonText) {
        ((TextView)buttonView.findViewById(R.id.text)).setText(buttonText);
        invalidate();
        requestLayout();
    }
}
