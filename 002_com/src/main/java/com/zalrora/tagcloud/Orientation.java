package com.zalrora.tagcloud;

/**
 * The direction a word of a tag cloud is written in (vertical words read upward).
 */
public enum Orientation {
    Horizontal, Vertical
}
