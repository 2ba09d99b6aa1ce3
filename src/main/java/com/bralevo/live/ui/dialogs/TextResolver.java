package com.bralevo.live.ui.dialogs;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Dialog text given either as a string resource or as ready text. A resource is looked up only
 * when the text is shown, with the context of the screen that shows it.
 */
public class TextResolver {

    private final int textRes;
    private final CharSequence text;

    public TextResolver(@StringRes int textRes) {
        this.textRes = textRes;
        this.text = null;
    }

    public TextResolver(CharSequence text) {
        this.textRes = 0;
        this.text = text;
    }

    /**
     * Ready text wins; otherwise the resource is read. Gives null when neither was given.
     */
    public CharSequence resolve(Context context) {
        if (text != null) {
            return text;
        }
        return textRes != 0 ? context.getText(textRes) : null;
    }
}
