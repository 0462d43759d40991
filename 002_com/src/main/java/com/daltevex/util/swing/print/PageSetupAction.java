package com.daltevex.util.swing.print;

import com.daltevex.common.properties.MutableProperty;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/**
 * Shows the printer's page setup dialog and keeps the chosen page format in a property that the print
 * action reads.
 */
public class PageSetupAction extends AbstractAction {
    private final MutableProperty<PageFormat> pageFormat;

    /**
     * @param pageFormat the page format; null until the user chooses one
     */
    public PageSetupAction(MutableProperty<PageFormat> pageFormat) {
        super("Page Setup...");
        this.pageFormat = pageFormat;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final PrinterJob job = PrinterJob.getPrinterJob();
        final PageFormat current = pageFormat.getValue() != null ? pageFormat.getValue() : job.defaultPage();
        final PageFormat chosen = job.pageDialog(current);
        // pageDialog answers the very same object when the user cancels
        if (chosen != current) {
            pageFormat.setValue(chosen);
        }
    }
}
