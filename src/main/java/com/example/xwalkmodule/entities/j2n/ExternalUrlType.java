package com.example.xwalkmodule.entities.j2n;

/**
 * Kind of URL the page asks the app to open ({@link J2NGeneralOpenUrl#type}).
 */
public enum ExternalUrlType {
    /** The cashier (deposit). */
    Cashier,
    /** Any other page. */
    Other;

    /**
     * @param type the type text of the message, matched case-insensitively
     * @return the matching type; {@link #Other} for null or any unknown text
     */
    public static ExternalUrlType fromString(String type) {
        for (ExternalUrlType value : values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return Other;
    }
}
