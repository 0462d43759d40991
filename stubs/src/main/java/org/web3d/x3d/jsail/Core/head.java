// Stand-in for X3DJSAIL (not served): org.web3d.x3d.jsail.Core.head, written from this program's callers.
package org.web3d.x3d.jsail.Core;

import org.web3d.x3d.jsail.X3DElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of an X3D document: its {@link meta} entries. In VRML97 it becomes a WorldInfo node
 * whose title is the "title" entry and whose info lists the others.
 */
public class head extends X3DElement {
    public head() {
        super("head");
    }

    public head addMeta(meta meta) {
        addElement(meta);
        return this;
    }

    List<meta> getMetas() {
        List<meta> metas = new ArrayList<>();
        for (X3DElement element : getElements()) {
            metas.add((meta) element);
        }
        return metas;
    }

    @Override
    public void writeVrml(StringBuilder out, String indent) {
        out.append(indent).append("WorldInfo {\n");
        StringBuilder info = new StringBuilder();
        for (meta meta : getMetas()) {
            if ("title".equals(meta.getName())) {
                out.append(indent).append("  title ").append(quote(String.valueOf(meta.getContent()))).append('\n');
            } else {
                info.append(info.length() > 0 ? ", " : "").append(quote(meta.getName() + ": " + meta.getContent()));
            }
        }
        if (info.length() > 0) {
            out.append(indent).append("  info [ ").append(info).append(" ]\n");
        }
        out.append(indent).append("}\n");
    }
}
