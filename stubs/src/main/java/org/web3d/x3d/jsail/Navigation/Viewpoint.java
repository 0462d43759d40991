// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Navigation.Viewpoint, written from this program's callers.
package org.web3d.x3d.jsail.Navigation;

import org.web3d.x3d.jsail.X3DElement;

/**
 * A camera position. The centre of rotation is X3D only and is left out of VRML97.
 */
public class Viewpoint extends X3DElement {
    public Viewpoint() {
        super("Viewpoint");
    }

    public Viewpoint setPosition(float x, float y, float z) {
        setAttribute("position", x, y, z);
        return this;
    }

    public Viewpoint setCenterOfRotation(float x, float y, float z) {
        setAttribute("centerOfRotation", x, y, z);
        return this;
    }

    @Override
    protected boolean isVrml97Field(String attribute) {
        return !"centerOfRotation".equals(attribute);
    }
}
