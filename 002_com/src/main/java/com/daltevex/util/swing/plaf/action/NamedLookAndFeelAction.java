package com.daltevex.util.swing.plaf.action;

import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * A look-and-feel action chosen by a short name, as given on the command line and stored in the
 * preferences: "synthetica-whitevision", "metal", "nimbus", "gtk", "system", or a look-and-feel class name.
 * A look and feel that is not on the class path (Synthetica's are not) leaves the default one.
 */
public class NamedLookAndFeelAction extends LookAndFeelAction {
    private static final Map<String, String> CLASS_NAMES = new HashMap<>();

    static {
        CLASS_NAMES.put("synthetica-whitevision", "de.javasoft.plaf.synthetica.SyntheticaWhiteVisionLookAndFeel");
        CLASS_NAMES.put("metal", "javax.swing.plaf.metal.MetalLookAndFeel");
        CLASS_NAMES.put("nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");
        CLASS_NAMES.put("gtk", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
        CLASS_NAMES.put("system", UIManager.getSystemLookAndFeelClassName());
    }

    /**
     * @param name the short name or class name of the look and feel
     */
    public NamedLookAndFeelAction(String name) {
        super(name, CLASS_NAMES.getOrDefault(name.toLowerCase(), name));
    }
}
