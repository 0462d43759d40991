package com.daltevex.application.window.swing;

import com.daltevex.application.window.CPWindow;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A Swing frame as application window. Swing has no style sheets: the style classes are kept in the
 * root pane's client property {@value #STYLE_CLASS_PROPERTY}, space separated, for the look and feel
 * and components that read it.
 */
public class SwingWindow implements CPWindow<JFrame, JComponent> {

    /** The client property of the root pane holding the style classes. */
    public static final String STYLE_CLASS_PROPERTY = "styleClass";

    private final JFrame frame;
    private final Set<String> styleClasses = new LinkedHashSet<>();

    /**
     * @param frame the frame
     */
    public SwingWindow(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public JFrame getNativeWindow() {
        return frame;
    }

    @Override
    public void setStyleClass(String styleClass) {
        styleClasses.clear();
        addStyleClass(styleClass);
    }

    @Override
    public void addStyleClass(String... classes) {
        styleClasses.addAll(Arrays.asList(classes));
        update();
    }

    @Override
    public void removeStyleClass(String... classes) {
        styleClasses.removeAll(Arrays.asList(classes));
        update();
    }

    private void update() {
        frame.getRootPane().putClientProperty(STYLE_CLASS_PROPERTY, String.join(" ", styleClasses));
    }

    @Override
    public String toString() {
        return "SwingWindow[" + frame.getTitle() + "]";
    }
}
