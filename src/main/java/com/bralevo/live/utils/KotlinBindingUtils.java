package com.bralevo.live.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.live.ui.dialogs.TextResolver;

/**
 * Setters the binding classes call for values no plain view setter takes.
 */
public final class KotlinBindingUtils {

    private KotlinBindingUtils() {
    }

    /**
     * Sets the right margin, in pixels, when the view's parent lays it out with margins.
     */
    public static void setMarginRight(View view, float px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).rightMargin = Math.round(px);
            view.setLayoutParams(params);
        }
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    /**
     * A null resolver clears the text.
     */
    public static void setResolvedText(TextView view, @Nullable TextResolver text) {
        view.setText(text != null ? text.resolve(view.getContext()) : null);
    }

    /**
     * 0 clears the image.
     */
    public static void setImageSource(ImageView view, @DrawableRes int res) {
        if (res == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(res);
        }
    }
}
