package com.daltevex.data.type;

/**
 * A value that places its row in a hierarchy, such as a path of category names; columns of such
 * values are shown with the hierarchy icon.
 */
public interface HierarchyElement {
}
