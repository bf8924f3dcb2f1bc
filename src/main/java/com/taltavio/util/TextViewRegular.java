/*
 * Text view that uses the Regular typeface from the shared font helper with anti-aliasing on, set
 * the same way by all three constructors.
 */
package com.taltavio.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRegular extends TextView {
    public TextViewRegular(Context context) {
        super(context);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Regular) );
        // ORing keeps the paint flags the base constructor set; unlike the bold variant, subpixel
        // positioning is not added.
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
    }

    public TextViewRegular(Context context,AttributeSet attr) {
        super(context,attr);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Regular) );
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
    }

    public TextViewRegular(Context context,AttributeSet attr,int defStyle) {
        super(context,attr,defStyle);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Regular) );
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
    }
}
