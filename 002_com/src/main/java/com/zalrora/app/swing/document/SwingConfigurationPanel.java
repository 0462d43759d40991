/*
 * Wraps the configuration-package panel of the same simple name so it can serve as a document's
 * configuration panel. The constructor builds the inner panel from the chooser factory, algorithm
 * factory and properties model, then binds it once to the document's tree map model. The getters
 * return the inner panel itself, its docking panel, or its main panel wrapped as a cross-platform
 * component.
 */
package com.zalrora.app.swing.document;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.docking.DockingPanel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.FileChooserFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.app.document.ConfigurationPanel;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * Docking panel for the configuration.
 */
public class SwingConfigurationPanel implements ConfigurationPanel<JComponent, Color, Font> {

    /**
     * Created only in the constructor and never reassigned, so every getter answers from the same
     * inner panel.
     */
    com.zalrora.app.swing.configuration.SwingConfigurationPanel mainComponent;

    public SwingConfigurationPanel(TreeMapDocument document, FileChooserFactory colorMapChooserFactory, AlgorithmFactory algorithmFactory, PropertiesModel propertiesModel) {
        mainComponent = new com.zalrora.app.swing.configuration.SwingConfigurationPanel(colorMapChooserFactory, algorithmFactory, propertiesModel);
        // The model is taken from the document only here, so the inner panel stays bound to
        // whichever model the document held at construction.
        mainComponent.setModel(document.getTreeMapModel());
    }

    public DockingPanel getDockingPanel() {
        return mainComponent.getDockingPanel();
    }

    public com.zalrora.app.swing.configuration.SwingConfigurationPanel getSwingConfigurationPanel() {
        return mainComponent;
    }

    public CPComponent<JComponent> getMainComponent() {
        // Calls the SwingFactory singleton on each call to wrap the inner panel's main Swing
        // panel.
        return SwingFactory.getInstance().createComponent(mainComponent.getMainPanel());
    }
}
