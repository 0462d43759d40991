// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Shape.Appearance, written from this program's callers.
package org.web3d.x3d.jsail.Shape;

import org.web3d.x3d.jsail.X3DElement;

/**
 * How a Shape looks: its Material.
 */
public class Appearance extends X3DElement {
    public Appearance() {
        super("Appearance");
    }

    @Override
    protected String getContainerField() {
        return "appearance";
    }

    public Appearance setMaterial(Material material) {
        setElement(material);
        return this;
    }
}
