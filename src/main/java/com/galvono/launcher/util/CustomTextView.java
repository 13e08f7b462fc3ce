/*
 * A TextView subclass that adds nothing and has only the Context constructor.
 */
package com.galvono.launcher.util;

import android.content.Context;
import android.widget.TextView;

public class CustomTextView extends TextView {


    public CustomTextView(Context context) {
        super(context);
    }
}
