/*
 * Compound view that inflates the photo_counter layout into itself and shows a photo count,
 * shrinking the text as the number gains digits. Every constructor calls init, so the layout
 * exists before setPhotoCount runs.
 */
package com.taltavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavio.R;

public class PhotoCounterWidget extends RelativeLayout{
    private Context context = null;
    private RelativeLayout counterArea = null;

    public PhotoCounterWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhotoCounterWidget(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init();
    }

    public PhotoCounterWidget(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
        init();
    }

    public void init() {
        // With this view as the root, inflate attaches the layout and returns the root, so
        // counterArea is this widget itself.
        counterArea = (RelativeLayout)inflate(getContext(), R.layout.photo_counter,this);
        invalidate();
        requestLayout();
    }

    public void setPhotoCount(int photoCount) {
        TextView counterText = (TextView)counterArea.findViewById(R.id.hero_photo_count_text);
        counterText.setText(String.valueOf(photoCount));

        // Sizes are in scaled pixels: 7 shows at 14, 42 at 12, 150 at 10 and 1200 at 9; zero and
        // negative counts fall through to 14.
        if (photoCount > 999) {
            counterText.setTextSize(9);
        } else if (photoCount > 99) {
            counterText.setTextSize(10);
        } else if (photoCount > 9) {
            counterText.setTextSize(12);
        } else {
            counterText.setTextSize(14);
        }
        invalidate();
        requestLayout();
    }
}
