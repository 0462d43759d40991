package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Base class of the formats that export a component as an image. The image has the component's
 * size at the screen resolution; at another output resolution it is scaled by output DPI / screen
 * DPI. The settings panel sets the output resolution.
 */
public abstract class AbstractRasterExportFormat extends AbstractGraphicsExportFormat {

    private final AbstractFileFilter fileFilter;
    private final int imageType;
    private float outputDPI = getScreenDPI();
    private JSpinner dpiSpinner;
    private JPanel settingsPanel;

    /**
     * @param imageType type of the image painted, a BufferedImage.TYPE_* constant
     * @param description text shown to the user, without the extensions
     * @param extensions extensions without the dot; the first is the default and names the ImageIO
     *                   writer
     */
    protected AbstractRasterExportFormat(int imageType, String description, String... extensions) {
        this.imageType = imageType;
        this.fileFilter = createFileFilter(description, extensions);
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * @return the resolution of the screen; 72 when there is none
     */
    public float getScreenDPI() {
        return GraphicsEnvironment.isHeadless() ? 72 : Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Sets the resolution of the images written; the screen resolution by default.
     *
     * @param outputDPI dots per inch
     */
    public void setOutputDPI(float outputDPI) {
        this.outputDPI = outputDPI;
        if (dpiSpinner != null) {
            dpiSpinner.setValue((double) outputDPI);
        }
    }

    /**
     * @return a panel with the output resolution; the same panel on each call
     */
    @Override
    public Component getSettingsPanel() {
        if (settingsPanel == null) {
            dpiSpinner = new JSpinner(new SpinnerNumberModel(outputDPI, 1, 2400, 1));
            dpiSpinner.addChangeListener(e -> outputDPI = ((Number) dpiSpinner.getValue()).floatValue());
            settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.add(new JLabel("Resolution (DPI):"));
            settingsPanel.add(dpiSpinner);
        }
        return settingsPanel;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        write(createImage(contentProvider.getContent()), file);
    }

    /**
     * Paints the component into an image, scaled to the output resolution. An image without alpha
     * is first filled with the component's background.
     *
     * @param component the component to paint
     * @return the image
     */
    protected BufferedImage createImage(Component component) {
        final double scale = outputDPI / getScreenDPI();
        final int width = Math.max(1, (int) Math.round(component.getWidth() * scale));
        final int height = Math.max(1, (int) Math.round(component.getHeight() * scale));
        final BufferedImage image = new BufferedImage(width, height, imageType);
        final Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (!image.getColorModel().hasAlpha()) {
                g.setColor(component.getBackground());
                g.fillRect(0, 0, width, height);
            }
            g.scale(scale, scale);
            paint(component, g);
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Writes the image with the ImageIO writer of the filter's default extension.
     *
     * @param image the image
     * @param file the file to write
     * @throws IOException when the file cannot be written or no writer exists
     */
    protected void write(BufferedImage image, File file) throws IOException {
        final String format = fileFilter.getDefaultExtension();
        if (!ImageIO.write(image, format, file)) {
            throw new IOException("No image writer for " + format);
        }
    }
}
