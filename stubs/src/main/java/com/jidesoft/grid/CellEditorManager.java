// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.CellEditorManager, written from this program's callers.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

/**
 * Registry of cell editor factories keyed by cell class and {@link EditorContext}; classes without
 * a registration keep the table's own editors.
 */
public final class CellEditorManager {
    private static final Map<EditorContext, Map<Class<?>, CellEditorFactory>> FACTORIES = new HashMap<>();

    private CellEditorManager() {
    }

    /**
     * Drops all registrations, leaving every class to the table's default editors.
     */
    public static synchronized void initDefaultEditor() {
        FACTORIES.clear();
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        FACTORIES.computeIfAbsent(context, c -> new HashMap<>()).put(type, factory);
    }

    /**
     * Creates an editor for the class in the context, else in the default context, or returns null.
     */
    public static synchronized CellEditor getEditor(Class<?> type, EditorContext context) {
        CellEditorFactory factory = null;
        if (context != null) {
            factory = ClassLookup.find(FACTORIES.get(context), type);
        }
        if (factory == null) {
            factory = ClassLookup.find(FACTORIES.get(EditorContext.DEFAULT_CONTEXT), type);
        }
        return factory == null ? null : factory.create();
    }
}
