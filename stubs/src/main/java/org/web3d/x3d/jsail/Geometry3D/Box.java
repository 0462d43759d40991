// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Geometry3D.Box, written from this program's callers.
package org.web3d.x3d.jsail.Geometry3D;

import org.web3d.x3d.jsail.X3DElement;

/**
 * A box centred on the origin; the geometry of a Shape.
 */
public class Box extends X3DElement {
    public Box() {
        super("Box");
    }

    @Override
    protected String getContainerField() {
        return "geometry";
    }

    /**
     * Sets the box's extent along x, y and z.
     */
    public Box setSize(float x, float y, float z) {
        setAttribute("size", x, y, z);
        return this;
    }
}
