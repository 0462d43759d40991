// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.CellRendererManager, written from this program's callers.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Registry of table cell renderers keyed by cell class and {@link EditorContext}. A lookup walks
 * the class's superclasses and interfaces; Object and Number have default renderers.
 */
public final class CellRendererManager {
    private static final Map<EditorContext, Map<Class<?>, TableCellRenderer>> RENDERERS = new HashMap<>();

    static {
        initDefaultRenderer();
    }

    private CellRendererManager() {
    }

    /**
     * Drops all registrations and registers the default renderers again.
     */
    public static synchronized void initDefaultRenderer() {
        RENDERERS.clear();
        registerRenderer(Object.class, new ContextSensitiveCellRenderer());
        ContextSensitiveCellRenderer numberRenderer = new ContextSensitiveCellRenderer();
        numberRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        registerRenderer(Number.class, numberRenderer);
    }

    public static void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        registerRenderer(type, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer, EditorContext context) {
        RENDERERS.computeIfAbsent(context, c -> new HashMap<>()).put(type, renderer);
    }

    /**
     * Returns the renderer for the class in the context, else in the default context; null only
     * when nothing, not even Object, is registered.
     */
    public static synchronized TableCellRenderer getRenderer(Class<?> type, EditorContext context) {
        TableCellRenderer renderer = null;
        if (context != null) {
            renderer = ClassLookup.find(RENDERERS.get(context), type);
        }
        return renderer != null ? renderer : ClassLookup.find(RENDERERS.get(EditorContext.DEFAULT_CONTEXT), type);
    }
}
