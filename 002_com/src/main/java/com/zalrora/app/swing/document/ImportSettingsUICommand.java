/*
 * Command that loads tree-map settings from an XML file the user picks into the current document.
 * execute shows the open dialog again until an existing file is chosen, or returns on cancel. It
 * then parses the file with XOM and, only when the root element is named TreeMap, builds a
 * TreeMapPersistence bound to the document and loads the root into it. setDocument supplies that
 * document and enables the command only when it is non-null.
 */
package com.zalrora.app.swing.document;

import com.daltevex.application.file.CPFileManager;
import com.daltevex.common.command.AbstractUICommand;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.format.swing.SwingFormatFactory;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.persistence.xom.XomElement;
import com.daltevex.persistence.xom.XomElementFactory;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.swing.FileChooserFactory;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class ImportSettingsUICommand extends AbstractUICommand {

	private final FileChooserFactory fileChooserFactory;
	private final JFrame window;
	private TreeMapDocument document;

	public ImportSettingsUICommand(final FileChooserFactory fileChooserFactory, final JFrame window, final CPFileManager<JFrame, File> fileManager, ResourcesModel resourcesModel) {
		super(resourcesModel.getPropertiesModel().getProperty("action.importsettings.label"));
		this.fileChooserFactory = fileChooserFactory;
		this.window = window;
	}

	@Override
	public void execute(Object source) {
		File file;
		do {
			FileFilter fileFilter = null;
			final JFileChooser fileChooser = fileChooserFactory.getFileChooser();
			int value = fileChooser.showOpenDialog(window);
			if (value == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
				fileFilter = fileChooser.getFileFilter();
			}
			else {
				return;
			}
			// If the chosen file does not exist, the dialog is shown again instead of failing
			// later in FileInputStream.
			if (file != null && file.exists() && fileFilter != null) {
				break;
			}
		} while (true);

		// The false argument turns off validation, so the file is parsed for well-formedness but
		// not checked against a DTD.
		nu.xom.Builder builder = new nu.xom.Builder(false);

		try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
			nu.xom.Document treemap = builder.build(bis);
			nu.xom.Element root = treemap.getRootElement();
			// A document with any other root element is ignored without any message to the user.
			if (root.getLocalName().equals("TreeMap")) {
				XomElementFactory elementFactory = new XomElementFactory();
				// A new persistence object is built for each import from the Swing, palette,
				// format, aggregation and algorithm factories. Its color-map state shares the same
				// XOM element factory.
				TreeMapPersistence<Color, Font, File> persistance = new TreeMapPersistence<Color, Font, File>(document, SwingFactory.getInstance(), SwingFactory.getInstance(), AggregationFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), AlgorithmFactory.getInstance(), elementFactory, new DefaultColorMapState<Color>(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), elementFactory));
				persistance.load(new XomElement(treemap.getRootElement()));
			}
		}
		catch (ParsingException e) {
			// Parse and I/O failures are reported to the user.
			SwingLogging.getInstance().process(window, e);
		}
		catch (IOException e) {
			SwingLogging.getInstance().process(window, e);
		}
	}

	public void setDocument(final TreeMapDocument document) {
		this.document = document;
		enabledProperty().setValue(document != null);
	}
}
