package com.daltevex.util.swing.print;

import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

/**
 * Action that copies the graphics of a component to the system clipboard, as an image of the component's size.
 */
public class CopyAction extends AbstractAction {

    /**
     * Prepares a component for the copy and undoes the preparation afterwards.
     */
    public interface CopyCustomizer {
        /**
         * Prepares the component; returns the component to copy (the one given or a replacement).
         */
        Component configure(Component component);

        /**
         * Undoes what configure changed on the component it returned.
         */
        void restore(Component component);
    }

    private final CopyCustomizer customizer;
    private Component component;

    /**
     * @param propertiesModel the resources with the name of the action, or null
     * @param labelKey        the resource key of the name ("Copy" when absent)
     * @param customizer      prepares the component, or null
     */
    public CopyAction(PropertiesModel propertiesModel, String labelKey, CopyCustomizer customizer) {
        super(propertiesModel != null && propertiesModel.isAvailable(labelKey) ? (String) propertiesModel.getValue(labelKey) : "Copy");
        this.customizer = customizer;
        setEnabled(false);
    }

    /**
     * Sets the component to copy; the action is enabled while there is one.
     */
    public void setComponent(Component component) {
        this.component = component;
        setEnabled(component != null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component copied = customizer != null ? customizer.configure(component) : component;
        try {
            BufferedImage image = new BufferedImage(Math.max(1, copied.getWidth()), Math.max(1, copied.getHeight()), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(copied.getBackground());
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            copied.print(g);
            g.dispose();
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image), null);
        } finally {
            if (customizer != null) {
                customizer.restore(copied);
            }
        }
    }

    /**
     * An image on the clipboard.
     */
    private static final class ImageSelection implements Transferable {
        private final Image image;

        ImageSelection(Image image) {
            this.image = image;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DataFlavor.imageFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return image;
        }
    }
}
