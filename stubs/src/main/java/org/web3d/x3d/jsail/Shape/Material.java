// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Shape.Material, written from this program's callers.
package org.web3d.x3d.jsail.Shape;

import org.web3d.x3d.jsail.X3DElement;

/**
 * The surface color of an Appearance.
 */
public class Material extends X3DElement {
    public Material() {
        super("Material");
    }

    @Override
    protected String getContainerField() {
        return "material";
    }

    /**
     * Sets the color from red, green and blue in the range 0 to 1.
     */
    public Material setDiffuseColor(float red, float green, float blue) {
        setAttribute("diffuseColor", red, green, blue);
        return this;
    }
}
