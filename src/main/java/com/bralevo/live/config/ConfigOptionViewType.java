package com.bralevo.live.config;

/**
 * How one option is edited on the config screen: creates its input view of type V from K (a
 * context on Android), moves values in and out of it as text and validates new values. The type
 * parameters stay unbounded so that this core runs without Android.
 */
public abstract class ConfigOptionViewType<V, K> {

    public interface Validator {

        boolean validate(String value);
    }

    public interface OnValueChangedListener {

        void onValueChanged(String newValue);
    }

    private final Validator validator;

    /**
     * Every value is valid.
     */
    public ConfigOptionViewType() {
        this(value -> true);
    }

    public ConfigOptionViewType(Validator validator) {
        this.validator = validator;
    }

    /**
     * Options whose view types share an id can reuse each other's input views.
     */
    public abstract int getId();

    public abstract V createView(K context);

    public abstract void setValue(V view, String value);

    public abstract void subscribeOnValueChange(V view, OnValueChangedListener valueListener);

    /**
     * Called each time the view is bound to an option, before its value is set. Views that need
     * option data besides the value (a list's items) fill it here; the others need nothing.
     */
    public void bindView(V view) {
    }

    public boolean validate(String value) {
        return validator.validate(value);
    }
}
