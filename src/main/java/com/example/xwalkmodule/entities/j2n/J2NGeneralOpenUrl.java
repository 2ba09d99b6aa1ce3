package com.example.xwalkmodule.entities.j2n;

/**
 * Data of the page's {@code openUrl} message: {@code {"type": "Cashier", "url": "<URI-encoded url>"}}.
 */
public class J2NGeneralOpenUrl {
    /** See {@link ExternalUrlType#fromString(String)}. */
    public String type;
    /** URI-encoded. */
    public String url;
}
