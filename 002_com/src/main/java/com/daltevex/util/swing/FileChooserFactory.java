package com.daltevex.util.swing;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Gives a file chooser, created on first use and reused afterwards, so that it keeps its filter and
 * selection between calls. Subclasses set the chooser up (title, filters) in {@link #createFileChooser()}.
 * A new chooser opens in the folder the user last went to in any chooser of this factory type.
 */
public class FileChooserFactory {
    private static File lastDirectory;

    private JFileChooser fileChooser;

    /**
     * @return the chooser of this factory
     */
    public JFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = createFileChooser();
        }
        return fileChooser;
    }

    /**
     * Creates the chooser, opened in the last folder; it remembers the folders the user goes to.
     *
     * @return a new chooser
     */
    protected JFileChooser createFileChooser() {
        final JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, event -> lastDirectory = chooser.getCurrentDirectory());
        return chooser;
    }
}
