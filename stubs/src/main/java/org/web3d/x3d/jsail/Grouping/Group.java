// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Grouping.Group, written from this program's callers.
package org.web3d.x3d.jsail.Grouping;

import org.web3d.x3d.jsail.X3DElement;

/**
 * Groups child nodes.
 */
public class Group extends X3DElement {
    public Group() {
        super("Group");
    }

    public Group addChild(X3DElement child) {
        addElement(child);
        return this;
    }
}
