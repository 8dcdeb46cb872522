package net.cytenix.museon.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CheckableImageView styled as an ImageButton, so it takes taps and focus as a button does.
 */
public class CheckableImageButton extends CheckableImageView {

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.imageButtonStyle);
    }
}
