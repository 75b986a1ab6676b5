/*
 * A button that draws its text in the bundled Courier bold font and keeps the text's case as
 * written, loading the font file from assets in its constructors.
 */
package net.pelrelin.retrospective;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CourierButton extends AppCompatButton {
    public CourierButton(Context context) {
        super(context);
        setCustomFont(context);
    }
    public CourierButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public CourierButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor only this constructor skips the asset font; the other two load it
        // without checking.
        if (isInEditMode()) return;
        setCustomFont(context);
    }

    private void setCustomFont(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "courbd.ttf");
        setTypeface(typeface);
        // Buttons capitalise their text by default, so this keeps labels as written.
        setAllCaps(false);
    }
}
