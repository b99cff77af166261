/*
 * TextView that sets the bundled Roboto Regular font in each constructor. The Typeface is loaded
 * from assets once and cached in a static field for every instance.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the Roboto Regular font of the assets.
 */
public class MyTextView_Roboto_Regular extends AppCompatTextView {

    private static Typeface typeface;

    public MyTextView_Roboto_Regular(Context context) {
        super(context);
        init();
    }

    public MyTextView_Roboto_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_Roboto_Regular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout editor preview skips the asset load and keeps the default font.
        if (isInEditMode()) {
            return;
        }
        // The first non-preview instance loads it, and later ones reuse the cached Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        }
        setTypeface(typeface);
    }
}
