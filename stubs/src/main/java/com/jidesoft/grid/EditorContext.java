// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.EditorContext, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * Names a variant of renderer and editor for a cell class; contexts with the same name are equal.
 */
public class EditorContext extends AbstractContext {
    /**
     * The context that registrations without a context use.
     */
    static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    public EditorContext(String name) {
        super(name);
    }
}
