// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Core.meta, written from this program's callers.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.X3DElement;

/**
 * A name and content pair describing the scene, kept in its {@link head}.
 */
public class meta extends X3DElement {
    public meta() {
        super("meta");
    }

    public meta setName(String name) {
        setAttribute("name", name);
        return this;
    }

    public meta setContent(String content) {
        setAttribute("content", content);
        return this;
    }

    String getName() {
        return getAttribute("name");
    }

    String getContent() {
        return getAttribute("content");
    }
}
