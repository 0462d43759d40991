/*
 * File chooser factory limited to single color-map settings files. createFileChooser makes the
 * color-map filter the only filter and selects it. Each fetch through getFileChooser seeds an
 * empty selection with a file named for that filter's default extension.
 */
package com.zalrora.app.swing.document;

import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexColorMapSettingsFileFilter;
import com.daltevex.util.swing.FileChooserFactory;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ColorMapFileChooserFactory extends FileChooserFactory {

	/**
	 * Static, so one filter object is shared by every instance of this factory.
	 */
	private static DaltevexColorMapSettingsFileFilter daltevexColorMapSettingsFileFilter = new DaltevexColorMapSettingsFileFilter();

	@Override
	public JFileChooser getFileChooser() {
		final JFileChooser fileChooser = super.getFileChooser();
		if (fileChooser.getSelectedFile() == null) {
			File file = null;

			// default extension
			final javax.swing.filechooser.FileFilter fileFilter = fileChooser.getFileFilter();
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
		// Turning off the accept-all filter leaves the color-map filter as the only choice in the
		// dialog.
		fileChooser.setAcceptAllFileFilterUsed(false);

		fileChooser.addChoosableFileFilter(daltevexColorMapSettingsFileFilter);
		fileChooser.setFileFilter(daltevexColorMapSettingsFileFilter);

		return fileChooser;
	}
}
