package com.bralevo.live.utils.model;

/**
 * The terms and conditions the player is sent to: the page that shows them.
 */
public class TermsAndCondition {

    public final String url;

    public TermsAndCondition(String url) {
        this.url = url;
    }
}
