package com.daltevex.docking;

/**
 * Side of a docking panel to which a dockable is attached.
 */
public enum AttachAnchor {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
