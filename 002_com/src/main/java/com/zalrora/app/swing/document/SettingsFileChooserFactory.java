/*
 * File chooser factory for tree-map settings files. It offers a settings filter and a full
 * tree-map filter, with the settings filter preselected and no accept-all option. When a fetched
 * chooser has no selection, it suggests the provider's file renamed to the current filter's
 * default extension, so the dialog opens on a name that matches the chosen format.
 */
package com.zalrora.app.swing.document;

import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapSettingsFileFilter;
import com.daltevex.util.swing.FileChooserFactory;
import com.daltevex.util.swing.export.format.FileProvider;
import com.zalrora.app.document.TreeMapDocument;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SettingsFileChooserFactory extends FileChooserFactory {

	private final TreeMapDocument document;
	/**
	 * Supplies the base file for the suggested name in getFileChooser.
	 */
	private final FileProvider<File> fileProvider;
	private final boolean expertMode;

	/**
	 * Static, so every chooser this class creates shares one instance of each filter.
	 */
	private static DaltevexTreeMapSettingsFileFilter daltevexTreeMapSettingsFileFilter = new DaltevexTreeMapSettingsFileFilter();
	private static DaltevexTreeMapFileFilter daltevexTreeMapFileFilter = new DaltevexTreeMapFileFilter();

	public SettingsFileChooserFactory(final TreeMapDocument document, final FileProvider<File> fileProvider, final boolean expertMode) {
		this.document = document;
		this.fileProvider = fileProvider;
		this.expertMode = expertMode;
	}

	@Override
	public JFileChooser getFileChooser() {
		final JFileChooser fileChooser = super.getFileChooser();
		if (fileChooser.getSelectedFile() == null) {
			File file = fileProvider.getFile();
			// default extension
			final javax.swing.filechooser.FileFilter fileFilter = fileChooser.getFileFilter();
			// If the current filter is not an AbstractFileFilter, the provider's file is suggested
			// unchanged.
			if (fileFilter instanceof AbstractFileFilter) {
				file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
			}
			fileChooser.setSelectedFile(file);
		}
		return fileChooser;
	}

	@Override
	protected JFileChooser createFileChooser() {
		final JFileChooser fileChooser = super.createFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);

		fileChooser.addChoosableFileFilter(daltevexTreeMapSettingsFileFilter);
		fileChooser.addChoosableFileFilter(daltevexTreeMapFileFilter);
		if (expertMode) {
		}
		// Called after both filters are added, so the settings filter is the initial selection.
		fileChooser.setFileFilter(daltevexTreeMapSettingsFileFilter);

		return fileChooser;
	}
}
