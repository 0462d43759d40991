/*
 * Obtains the system clipboard from the default AWT toolkit when an instance is constructed.
 */
package com.zalrora.app.swing.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

public class PasteAction {
    public PasteAction() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
    }
}
