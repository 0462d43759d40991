/*
 * Opens a treemap document from a JDBC query entered in a connection dialog. execute builds the
 * dialog once on the Swing event thread and only reshows it on later calls. The dialog's action
 * starts a worker thread that reads the connection fields, creates a JDBC data source and asks the
 * application to open a document whose opener runs the query. The wait cursor, dialog hiding and
 * default cursor are all queued back onto the event thread around that work.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.DocumentOpener;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.Command;
import com.daltevex.data.db.OpenDatabaseDialog;
import com.daltevex.data.source.JDBCDataSource;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Open database command.
 *
 *
 */
public class OpenDatabaseCommand<Window> implements Command {

    private final JavaTreeMapApplication application;
    private final CPWindow window;
    /**
     * Created lazily inside execute and kept, so later calls only show it again with its earlier
     * entries.
     */
    OpenDatabaseDialog dialog;
    /**
     * Used for cursor changes and dialog placement; while it is null the cursor steps are skipped
     * and the dialog is centered on screen.
     */
    JComponent contentPane = null;

    public OpenDatabaseCommand(JavaTreeMapApplication application, CPWindow window) {
        this.application = application;
        this.window = window;
    }

    @Override
    public void execute() {
        if (dialog == null) {
            // Dialog construction is deferred to the event thread because it creates Swing
            // components.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Create and display the dialog.
                    dialog = new OpenDatabaseDialog();
                    AbstractAction action = new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                            // Connecting and loading run on a new thread so the modal dialog's
                            // event handling is not blocked while the query executes.
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    if (contentPane != null) {
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                                contentPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                                            }
                                        });
                                    }
                                    char[] chars = dialog.getPassword();
                                    // The password is copied into a String because the JDBC data
                                    // source constructor takes it in that form.
                                    final String password = new String(chars);
                                    final String url = dialog.getURL();
                                    final JDBCDataSource dataSource = new JDBCDataSource(dialog.getDatabaseDriver(),
                                            url, dialog.getUsername(), password, dialog.getQuery());
                                    // The opener defers the query: loadDataFrame runs only when
                                    // the application calls openDocument, and any failure there is
                                    // wrapped in an OpenDocumentException.
                                    DocumentOpener documentOpener = new DocumentOpener() {
                                        public Document openDocument(CPWindow arg) throws OpenDocumentException {
                                            try {
                                                MutableDataFrame<Integer, String, Object> dataFrame = dataSource.loadDataFrame(null);
                                                TreeMapDocument document = application
                                                        .createDocument(url, url, dataSource, dataFrame);

                                                return document;
                                            } catch (Exception ex) {
                                               throw new OpenDocumentException("Error", ex);
                                            }
                                        }
                                    };
                                    application.openAndShowDocument(window, documentOpener, null);
                                    // The dialog is hidden only after openAndShowDocument has
                                    // returned to this worker thread.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            dialog.setVisible(false);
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
                    // Because the dialog is modal, setVisible(true) blocks this event-thread task
                    // until the worker hides the dialog.
                    dialog.setModal(true);
                    dialog.pack();
                    dialog.setLocationRelativeTo(contentPane);
                    dialog.setVisible(true);
                }
            });
        } else {
            dialog.setVisible(true);
        }
    }
}
