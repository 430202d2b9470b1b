/*
 * Holds two Edge references, primary and secondary, as a public mutable pair.
 */
package com.demo.imageresizer.model.edge;

/**
 * 结构体的意思
 */
public class EdgePair {
    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
