/*
 * Collects a normal color and an optional pressed color, then turns them into a ColorStateList in
 * getColor.
 */
package com.bralevo.live.utils;

import android.content.res.ColorStateList;

/**
 * Builds a ColorStateList from a normal color and optional state colors.
 */
public class ColorStatesBuilder {

    private final int normalColor;
    private Integer pressedColor;

    private ColorStatesBuilder(int normalColor) {
        this.normalColor = normalColor;
    }

    public static ColorStatesBuilder create(int normalColor) {
        return new ColorStatesBuilder(normalColor);
    }

    public ColorStatesBuilder pressed(int color) {
        this.pressedColor = color;
        return this;
    }

    public ColorStateList getColor() {
        if (pressedColor == null) {
            return ColorStateList.valueOf(normalColor);
        }
        // A ColorStateList uses the first state set that matches, so pressed comes first and the
        // empty set catches every other state. Without a pressed color, one color serves all
        // states.
        return new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_pressed}, new int[0]},
                new int[] {pressedColor, normalColor});
    }
}
