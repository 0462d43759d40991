/*
 * Prints the attached TreeTable scaled to page width, with a page-number footer. setComponent
 * stores the table and enables the action only when one is given. actionPerformed then shows a
 * page setup dialog seeded with a landscape default page, then a print dialog, and finally runs
 * the print job. The label follows the properties key action.print.label with an ellipsis
 * appended, and it is updated on each properties change.
 */
package com.zalrora.app.swing.action;

import com.jidesoft.grid.TreeTable;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Action for printing the tree table set with {@link #setComponent(TreeTable)}.
 */
public class PrintTreeTableAction extends AbstractAction {

    /**
     * Null disables the action. getPrintable must not be called while this field is null.
     */
    private TreeTable treeTable;

    public PrintTreeTableAction(final ResourcesModel resourcesModel) {
        // Load the Print16.gif icon.
        URL url = resourcesModel.getUrl("Print16.gif");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }

        PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
        updateProperties(propertiesModel);
        if (propertiesModel != null) {
            // Add listener for "name" property change.
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateProperties(propertiesModel);
                }
            });
        }

        // Set the accelerator key.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(MNEMONIC_KEY, KeyEvent.VK_P);
    }

    public void actionPerformed(ActionEvent e) {
        if (treeTable != null) {
            try {
                PrinterJob job = PrinterJob.getPrinterJob();
                PageFormat defaultPf = job.defaultPage();
                defaultPf.setOrientation(PageFormat.LANDSCAPE);
                // pageDialog returns the same object when the user cancels and a new one when they
                // confirm. Because PageFormat keeps Object's identity equals, the comparison below
                // tells the two cases apart.
                PageFormat pf = job.pageDialog(defaultPf);

                // A confirmed format is passed along with the printable. Otherwise the job prints
                // with its own default format.
                if (!pf.equals(defaultPf)) {
                    job.setPrintable(getPrintable(), pf);
                }
                else
                    job.setPrintable(getPrintable());
                // Printing goes ahead only if the user accepts the print dialog. A
                // PrinterException is printed as a stack trace.
                boolean printAccepted = job.printDialog();

                if (printAccepted) {
                    job.print();
                }
            }
            catch (PrinterException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Enabling follows whether a table is present, so actionPerformed never reaches getPrintable
     * with a null table.
     */
    public void setComponent(TreeTable treeTable) {
        this.treeTable = treeTable;
        setEnabled(treeTable != null);
    }
    
    private void updateProperties(PropertiesModel propertiesModel) {
        String name = "Print...";
        if (propertiesModel != null) {
            if (propertiesModel.isAvailable("action.print.label")) {
                name = propertiesModel.getValue("action.print.label") + "...";
            }
        }
        putValue(Action.NAME, name);
    }

    /**
     * FIT_WIDTH shrinks wide tables to one page across. There is no header, and the footer's {0}
     * becomes the page number, so the third page reads Page - 3.
     */
    public Printable getPrintable() {
        return treeTable.getPrintable(
                JTable.PrintMode.FIT_WIDTH, null, new MessageFormat("Page - {0}"));
    }
}
