/*
 * Keeps two values together in final public fields; create builds a Pair the same way the
 * constructor does.
 */
package com.bralevo.live.utils;

/**
 * Two values kept together.
 */
public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }

    @Override
    public String toString() {
        // Concatenation prints a null member as "null", e.g. Pair{null, 5}.
        return "Pair{" + first + ", " + second + "}";
    }
}
