package com.daltevex.util.swing.print;

import com.daltevex.common.logging.Logging;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.export.format.ContentProvider;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/**
 * Prints a component on one page, scaled down to the page's printable area when it is larger, with the
 * page format chosen in the page setup (the printer's default page until then). The printer dialog is
 * shown first.
 */
public class PrintComponentAction extends AbstractAction {
    private final MutableProperty<PageFormat> pageFormat;
    private ContentProvider<Component> component;

    /**
     * @param propertiesModel the resources with the name of the action ("action.print.label"), or null
     * @param pageFormat      the page format, null for the default page
     */
    public PrintComponentAction(PropertiesModel propertiesModel, MutableProperty<PageFormat> pageFormat) {
        super((propertiesModel != null && propertiesModel.isAvailable("action.print.label") ? propertiesModel.getValue("action.print.label") : "Print") + "...");
        this.pageFormat = pageFormat;
        setEnabled(false);
    }

    /**
     * Sets what to print, asked when printing; the action is enabled while there is one.
     */
    public void setComponent(ContentProvider<Component> component) {
        this.component = component;
        setEnabled(component != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Component printed = component.getContent();
        if (printed == null) {
            return;
        }
        final PrinterJob job = PrinterJob.getPrinterJob();
        final PageFormat format = pageFormat.getValue() != null ? pageFormat.getValue() : job.defaultPage();
        job.setPrintable(new ComponentPrintable(printed), format);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException x) {
                Logging.getInstance().process(x);
            }
        }
    }

    /**
     * Draws the component on the first page, centred in the printable area.
     */
    static final class ComponentPrintable implements Printable {
        private final Component component;

        ComponentPrintable(Component component) {
            this.component = component;
        }

        @Override
        public int print(Graphics graphics, PageFormat format, int pageIndex) {
            if (pageIndex > 0) {
                return NO_SUCH_PAGE;
            }
            final double width = Math.max(1, component.getWidth());
            final double height = Math.max(1, component.getHeight());
            final double scale = Math.min(1, Math.min(format.getImageableWidth() / width, format.getImageableHeight() / height));
            final Graphics2D g = (Graphics2D) graphics.create();
            g.translate(format.getImageableX() + (format.getImageableWidth() - width * scale) / 2, format.getImageableY() + (format.getImageableHeight() - height * scale) / 2);
            g.scale(scale, scale);
            component.printAll(g);
            g.dispose();
            return PAGE_EXISTS;
        }
    }
}
