/*
 * Lets the user pick a directory and opens it as a treemap document built from a directory data
 * source. execute shows the chooser and, when a directory is selected, hands an opener to the
 * application. The opener calls processDirectory, which loads the data frame and creates the
 * document, and turns a null result into an error.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.DocumentOpener;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.file.CPDirectoryChooser;
import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.Command;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DirectoryDataSource;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Open directory command.
 *
 * 
 */
public class OpenDirectoryCommand<Window> implements Command {

    private final JavaTreeMapApplication<Window, ?, ?, JavaTreeMapDocument> application;
    private final CPWindow window;

    public OpenDirectoryCommand(JavaTreeMapApplication<Window, ?, ?, JavaTreeMapDocument> application, CPWindow window) {
        this.application = application;
        this.window = window;
    }

    @Override
    public void execute() {

        final CPDirectoryChooser<Window, File> fileChooser = application.getDirectoryChooser();
        fileChooser.setTitle("Open Directory");

        // A null result ends the command without opening anything.
        final File selectedFile = (File) fileChooser.showDialog(window);

        if (selectedFile != null) {
            DocumentOpener documentOpener = new DocumentOpener() {
                public Document openDocument(CPWindow arg) throws OpenDocumentException {
                    JavaTreeMapDocument document = processDirectory(selectedFile);
                    // A directory that could not be read is reported to the user.
                    if (document == null) {
                        throw new OpenDocumentException("Could not read directory " + selectedFile.getName(), null);
                    }
                    return document;
                }
            };
            application.openAndShowDocument(window, documentOpener, null);
        }
    }

    /**
     * Returns null instead of throwing when reading fails with an IOException or SQLException,
     * after printing the stack trace, so callers must check for null. The directory name becomes
     * the document name, and the directory's file URL becomes the unique ID.
     */
    public JavaTreeMapDocument processDirectory(File directory) {
        try {
            final DataSource dataSource = new DirectoryDataSource(directory);
            MutableDataFrame<Integer, String, Object> dataFrame = dataSource.loadDataFrame(null);
            return application.createDocument(directory.getName(),
                    directory.toURI().toURL().toExternalForm(), dataSource, dataFrame);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

}
