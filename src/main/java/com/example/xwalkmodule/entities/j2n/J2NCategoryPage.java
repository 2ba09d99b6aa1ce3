package com.example.xwalkmodule.entities.j2n;

/**
 * Message of the category page: {@code {"launchAlias": "<alias>"}}, the launch alias of the chosen
 * category.
 */
public class J2NCategoryPage {
    public String launchAlias;
}
