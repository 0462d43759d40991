package com.zalrora.swing;

import com.daltevex.license.LicenseModel;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Swing treemap component: a model and the {@link SwingTreeMapView} drawing it.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingTreeMap<N, Row, Column> implements TreeMap<JComponent, N, Row, Column, Color, Font> {

    private static final Logger LOGGER = Logger.getLogger(SwingTreeMap.class);

    private final TreeMapModel<N, Row, Column, Color, Font> model;
    private final SwingTreeMapView<N, Row, Column> view = new SwingTreeMapView<>();

    public SwingTreeMap(TreeMapModel<N, Row, Column, Color, Font> model) {
        this.model = model;
        view.setModel(model);
    }

    /**
     * Checks the licence of the treemap component, through {@link LicenseModel}: without the maker's licence
     * server no key verifies, and the component goes on unregistered (it still draws).
     *
     * @param user the licensee
     * @param key  the licence key
     */
    public static void setLicenseKey(String user, String key) {
        LicenseModel.State state = new LicenseModel(user, key).verify();
        if (state != LicenseModel.State.Valid) {
            LOGGER.warn("The treemap component is not registered (" + state + ")");
        }
    }

    @Override
    public JComponent getNativeComponent() {
        return view.getNativeComponent();
    }

    @Override
    public TreeMapModel<N, Row, Column, Color, Font> getModel() {
        return model;
    }

    @Override
    public SwingTreeMapView<N, Row, Column> getView() {
        return view;
    }
}
