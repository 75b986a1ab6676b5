/*
 * A text view that draws its text in the bundled Courier bold font, loaded from assets in its
 * constructors like the matching button class.
 */
package net.pelrelin.retrospective;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CourierText extends AppCompatTextView {
    public CourierText(Context context) {
        super(context);
        setCustomFont(context);
    }
    public CourierText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public CourierText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor skips the asset font in the layout editor.
        if (isInEditMode()) return;
        setCustomFont(context);
    }

    private void setCustomFont(Context context) {
        // The font file is read from assets again for each view that is built, since no typeface
        // is cached.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "courbd.ttf");
        setTypeface(typeface);
    }
}
