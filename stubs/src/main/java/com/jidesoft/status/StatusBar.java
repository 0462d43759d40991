// Stand-in for the JIDE status bar (commercial, not served): com.jidesoft.status.StatusBar, written from this program's callers.
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A horizontal bar of items. Items are added with a jide-oss {@link JideBoxLayout} constraint:
 * "fix" and "flexible" keep their preferred width, "vary" takes the width left over.
 */
public class StatusBar extends JPanel {
    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
