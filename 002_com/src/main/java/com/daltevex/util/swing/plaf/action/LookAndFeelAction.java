package com.daltevex.util.swing.plaf.action;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Switches the Swing look and feel to a look-and-feel class and updates the open windows. The action is
 * selected ({@link #SELECTED_KEY}) while its look and feel is the current one.
 */
public class LookAndFeelAction extends AbstractAction {

    /** The look and feels the treemap application offers; only those that {@link #exist()} are shown. */
    public static final LookAndFeelAction[] TREEMAP_LOOK_AND_FEEL_ACTIONS = {
            new LookAndFeelAction("Synthetica White Vision", "de.javasoft.plaf.synthetica.SyntheticaWhiteVisionLookAndFeel"),
            new LookAndFeelAction("Metal", "javax.swing.plaf.metal.MetalLookAndFeel"),
            new LookAndFeelAction("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel"),
            new LookAndFeelAction("GTK+", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel"),
            new LookAndFeelAction("Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel"),
            new LookAndFeelAction("Mac OS X", "com.apple.laf.AquaLookAndFeel"),
    };

    static {
        UIManager.addPropertyChangeListener(event -> {
            if ("lookAndFeel".equals(event.getPropertyName())) {
                for (LookAndFeelAction action : TREEMAP_LOOK_AND_FEEL_ACTIONS) {
                    action.updateSelected();
                }
            }
        });
    }

    private final String className;
    private Boolean exist;
    private Supplier<Iterable<Component>> rootComponents = () -> Arrays.asList(Window.getWindows());

    /**
     * @param name      the name shown
     * @param className the look-and-feel class
     */
    public LookAndFeelAction(String name, String className) {
        super(name);
        this.className = className;
        updateSelected();
    }

    /**
     * @return true when the look and feel is on the class path and supported on this platform
     */
    public boolean exist() {
        if (exist == null) {
            exist = className != null && createLookAndFeel() != null;
        }
        return exist;
    }

    /**
     * Sets the components (windows) whose component trees are updated after a switch; by default all windows.
     */
    public void setRootComponents(Supplier<Iterable<Component>> rootComponents) {
        this.rootComponents = rootComponents;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        perform();
    }

    /**
     * Installs the look and feel, when it exists and JIDE's components can be drawn with it, and updates the
     * root components; otherwise the current look and feel stays.
     */
    public void perform() {
        final LookAndFeel lookAndFeel = exist() ? createLookAndFeel() : null;
        if (lookAndFeel == null) {
            System.err.println("Look and feel " + getValue(NAME) + " is not available; keeping " + UIManager.getLookAndFeel().getName());
            return;
        }
        final LookAndFeel previous = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(lookAndFeel);
            installJideExtension();
        } catch (UnsupportedLookAndFeelException | LinkageError e) {
            System.err.println("Look and feel " + getValue(NAME) + " cannot be used (" + e + "); keeping " + previous.getName());
            try {
                UIManager.setLookAndFeel(previous);
            } catch (UnsupportedLookAndFeelException x) {
                throw new IllegalStateException(x);
            }
            return;
        }
        for (Component component : rootComponents.get()) {
            SwingUtilities.updateComponentTreeUI(component);
        }
    }

    /**
     * Installs JIDE's defaults for the current look and feel. jide-oss tests every look and feel but Metal
     * against the Windows look and feel, which JDKs other than Windows' lack (NoClassDefFoundError); there
     * JIDE's Metal defaults are installed, without its menus.
     */
    private static void installJideExtension() {
        try {
            LookAndFeelFactory.installJideExtension();
        } catch (NoClassDefFoundError e) {
            LookAndFeelFactory.installJideExtension(UIManager.getLookAndFeelDefaults(), new MetalLookAndFeel(), LookAndFeelFactory.VSNET_STYLE_WITHOUT_MENU);
        }
    }

    private LookAndFeel createLookAndFeel() {
        try {
            // the JDK's own look and feels (GTK+) are in packages that java.desktop does not export
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (info.getClassName().equals(className)) {
                    return UIManager.createLookAndFeel(info.getName());
                }
            }
            final LookAndFeel lookAndFeel = (LookAndFeel) Class.forName(className).getDeclaredConstructor().newInstance();
            return lookAndFeel.isSupportedLookAndFeel() ? lookAndFeel : null;
        } catch (ReflectiveOperationException | LinkageError | ClassCastException | UnsupportedLookAndFeelException e) {
            return null;
        }
    }

    private void updateSelected() {
        final LookAndFeel current = UIManager.getLookAndFeel();
        putValue(SELECTED_KEY, current != null && current.getClass().getName().equals(className));
    }
}
