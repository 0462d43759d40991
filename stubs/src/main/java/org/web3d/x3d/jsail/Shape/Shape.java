// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Shape.Shape, written from this program's callers.
package org.web3d.x3d.jsail.Shape;

import org.web3d.x3d.jsail.Geometry3D.Box;
import org.web3d.x3d.jsail.X3DElement;

/**
 * A visible object: a geometry drawn with an Appearance.
 */
public class Shape extends X3DElement {
    public Shape() {
        super("Shape");
    }

    public Shape setAppearance(Appearance appearance) {
        setElement(appearance);
        return this;
    }

    public Shape setGeometry(Box geometry) {
        setElement(geometry);
        return this;
    }
}
