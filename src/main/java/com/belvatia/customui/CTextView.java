/*
 * Applies the app font to every instance, whichever of the three constructors the inflater or code
 * uses, by loading the Typeface from the assets on each construction.
 */
package com.belvatia.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvatia.utils.Constants;

/**
 * A TextView drawn in the app font (Constants.fontName in the assets).
 */
public class CTextView extends TextView {

    public CTextView(Context context) {
        super(context);
        init();
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor the asset read is skipped, so the preview still draws, in the
        // default font.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), Constants.fontName));
        }
    }
}
