// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Grouping.Transform, written from this program's callers.
package org.web3d.x3d.jsail.Grouping;

import org.web3d.x3d.jsail.X3DElement;

/**
 * Groups child nodes and moves them by a translation.
 */
public class Transform extends X3DElement {
    public Transform() {
        super("Transform");
    }

    public Transform setTranslation(float x, float y, float z) {
        setAttribute("translation", x, y, z);
        return this;
    }

    public Transform addChild(X3DElement child) {
        addElement(child);
        return this;
    }
}
