/*
 * Text view that uses the Bold typeface from the shared font helper. Every constructor also turns
 * on anti-aliasing and subpixel text positioning.
 */
package com.taltavio.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBold extends TextView {
    public TextViewBold(Context context) {
        super(context);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Bold) );
        // The flags are ORed onto the current paint flags, so any flags the base constructor
        // already set are kept.
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public TextViewBold(Context context,AttributeSet attr) {
        super(context,attr);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Bold) );
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public TextViewBold(Context context,AttributeSet attr,int defStyle) {
        super(context,attr,defStyle);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Bold) );
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
