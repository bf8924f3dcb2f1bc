/*
 * Text view that draws its characters with the Icons typeface from the shared font helper. All
 * three constructors apply it the same way, so views built in code and views inflated from XML
 * match.
 */
package com.taltavio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconView extends TextView {
    public IconView(Context context) {
        super(context);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Icons) );
    }

    public IconView(Context context,AttributeSet attr) {
        super(context,attr);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Icons) );
    }

    public IconView(Context context,AttributeSet attr,int defStyle) {
        super(context,attr,defStyle);
        setTypeface( ZomatoFonts.getTypeface( context,ZomatoFonts.Icons) );
    }
}
