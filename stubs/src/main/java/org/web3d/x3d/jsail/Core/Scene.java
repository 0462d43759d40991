// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Core.Scene, written from this program's callers.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.X3DElement;

/**
 * The root of the scene graph; in VRML97 its children are the top-level nodes of the file.
 */
public class Scene extends X3DElement {
    public Scene() {
        super("Scene");
    }

    public Scene addChild(X3DElement child) {
        addElement(child);
        return this;
    }

    @Override
    public void writeVrml(StringBuilder out, String indent) {
        for (X3DElement child : getElements()) {
            out.append(indent);
            child.writeVrml(out, indent);
        }
    }
}
