/*
 * Opens a treemap document from a spreadsheet named in a credentials dialog. execute creates the
 * dialog and its action on first use, then configures and shows the dialog modally on every call.
 * The action shows a progress monitor and starts a thread that queues three event-thread tasks in
 * order: set the wait cursor, create the source and open the document, then reset the cursor.
 * Because all three are queued from the same thread, the cursor reset runs after the open task.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.DocumentOpener;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.Command;
import com.daltevex.data.db.OpenGoogleSpreadsheetDialog;
import com.daltevex.data.source.GoogleSpreadsheetDataSource;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.util.logging.SwingLogging;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Google spreadsheet open dialog.
 *
 *
 */
public class OpenGoogleSpreadsheetCommand<Window> implements Command {

    private final JavaTreeMapApplication application;
    private final CPWindow<Window, ?> window;
    /**
     * Built once and reused, so earlier entries stay filled in on later calls; the action is
     * attached only when the dialog is created.
     */
    private OpenGoogleSpreadsheetDialog dialog;
    /**
     * While this is null, cursor updates are skipped, and the progress monitor and error reports
     * get no parent component.
     */
    JComponent contentPane = null;

    public OpenGoogleSpreadsheetCommand(JavaTreeMapApplication application, CPWindow<Window, ?> window) {
        this.application = application;
        this.window = window;
    }

    @Override
    public void execute() {
        if (dialog == null) {
            dialog = new OpenGoogleSpreadsheetDialog();
            // Create and display the dialog.
            AbstractAction action = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // The monitor's range runs from 0 to Integer.MAX_VALUE, and both 50 ms delays
                    // let it pop up almost at once.
                    ProgressMonitor progressMonitor = new ProgressMonitor(contentPane, "Retrieving dataset", "", 0, Integer.MAX_VALUE);
                    progressMonitor.setMillisToDecideToPopup(50);
                    progressMonitor.setMillisToPopup(50);
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            if (contentPane != null) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        contentPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                    }
                                });
                            }
                            // Reading the dialog and opening the document run as one event-thread
                            // task, and any exception in it goes to SwingLogging with the content
                            // pane instead of escaping.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        char[] chars = dialog.getPassword();
                                        final String password = new String(chars);
                                        // The dialog's char array is zeroed after copying, so that
                                        // array no longer holds the password; the String copy goes
                                        // to the data source.
                                        for (int i = 0; i < chars.length; i++) {
                                            chars[i] = 0;
                                        }
                                        final GoogleSpreadsheetDataSource dataSource = new GoogleSpreadsheetDataSource(dialog.getUsername(), password, dialog.getSpreadsheet());

                                        DocumentOpener documentOpener = new DocumentOpener() {
                                            public Document openDocument(CPWindow arg) throws OpenDocumentException {
                                                try {
                                                    MutableDataFrame<Integer, String, Object> dataFrame = dataSource.loadDataFrame(null);
                                                    TreeMapDocument document = application
                                                            .createDocument(dialog.getSpreadsheet(), "googlespreadsheet://" + dialog.getSpreadsheet(), dataSource, dataFrame);

                                                    return document;
                                                } catch (Exception ex) {
                                                    // Load or creation failures are wrapped so they are
                                                    // reported through the application's open path.
                                                    throw new OpenDocumentException("Error", ex);
                                                }
                                            }
                                        };
                                        application.openAndShowDocument(window, documentOpener, null);
                                    } catch (Exception e) {
                                        SwingLogging.getInstance().process(contentPane, e);
                                    }
                                }
                            });

                            if (contentPane != null) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        contentPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            };
            dialog.setAction(action);
        }

        dialog.setModal(true);
        dialog.pack();
        // A null reference component centers the dialog on screen.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
