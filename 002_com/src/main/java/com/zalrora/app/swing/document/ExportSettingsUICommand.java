/*
 * Command that writes the current tree-map document's settings to an XML file the user chooses.
 * execute shows the save dialog until it yields a file and filter, and puts the filter's default
 * extension on the name. It asks before overwriting, then saves the document through
 * JavaTreeMapApplication and serializes the returned element. setDocument supplies that document
 * and enables the command only when it is non-null.
 */
package com.zalrora.app.swing.document;

import com.daltevex.application.file.CPFileManager;
import com.daltevex.common.command.AbstractUICommand;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.format.swing.SwingFormatFactory;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.xml.XmlElementSerializer;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.swing.FileChooserFactory;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.java.document.JavaTreeMapApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ExportSettingsUICommand extends AbstractUICommand {

	private final FileChooserFactory fileChooserFactory;
	private final JFrame window;
	/**
	 * Supplies the window's current document file, which becomes the suggested export name.
	 */
	private CPFileManager<JFrame, File> fileManager;
	private TreeMapDocument document;

	public ExportSettingsUICommand(final FileChooserFactory fileChooserFactory, final JFrame window, final CPFileManager<JFrame, File> fileManager, ResourcesModel resourcesModel) {
		super(resourcesModel.getPropertiesModel().getProperty("action.exportsettings.label"));
		this.fileChooserFactory = fileChooserFactory;
		this.window = window;
		this.fileManager = fileManager;
	}

	@Override
	public void execute(Object source) {
		FileFilter fileFilter = null;
		File file;
		do {
			final JFileChooser fileChooser = fileChooserFactory.getFileChooser();
			if (fileChooser.getSelectedFile() == null) {
				// When nothing is selected yet, the suggestion is the window's file with its
				// suffix replaced by the current filter's default extension.
				fileChooser.setSelectedFile(FileHelper.replaceSuffix(fileManager.getFile(window), ((AbstractFileFilter) fileChooser.getFileFilter()).getDefaultExtension()));
			}

			int value = fileChooser.showSaveDialog(window);
			if (value == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
				fileFilter = fileChooser.getFileFilter();
				// Replacing the suffix means a name typed with no extension, or another one, is
				// saved with the filter's extension; for example, report.txt loses .txt and gains
				// that extension.
				file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
			}
			else {
				return;
			}
		} while (file == null || fileFilter == null);


		// ask for overwrite
		if (file.exists()) {
			int input = JOptionPane.showConfirmDialog(window, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Only Yes overwrites; No, or closing the confirmation dialog, aborts.
			if (input != JOptionPane.YES_OPTION) {
				return;
			}
		}

		// The stream is opened, which truncates an existing file, before the settings element is
		// built. Try-with-resources closes it even if save or write throws.
		try (final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			Element root = JavaTreeMapApplication.save(document, file, SwingFactory.getInstance(), SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance());

			new XmlElementSerializer().write(bos, root);
		}
		catch (IOException ex) {
			// I/O errors are reported to the user.
			SwingLogging.getInstance().process(window, ex);
		}
	}

	public void setDocument(final TreeMapDocument document) {
		this.document = document;
		enabledProperty().setValue(document != null);
	}
}
