/*
 * Lets the user pick an export format, a target file and the format's settings, then writes the
 * content with that format. Only the formats whose isValid is true reach the combo box, and
 * formatChanged keeps the settings area and the file extension in step with the selected one.
 * Browse and OK both pass the file name through getFile, so the file gets the format's default
 * extension unless the filter already accepts it. setContent must supply the content before OK is
 * pressed, because export hands that provider to the format's save. The dialog only hides, so its
 * selection and file name remain for the next showing.
 */
package com.daltevex.util.swing.export;

import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.daltevex.util.swing.export.format.ExportFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that exports content: the user picks a format, a file and the format's settings,
 * and OK writes the file.
 *
 * @param <T> type of the content the formats write
 */
public class ExportDialog<T> extends JDialog {

    /**
     * If no format is valid the combo stays empty, and getSelectedFormat returns null, which every
     * caller checks.
     */
    private final JComboBox<ExportFormat<T>> formatComboBox = new JComboBox<>();
    private final JTextField fileField = new JTextField(30);
    private final JPanel settingsHolder = new JPanel(new BorderLayout());
    private ContentProvider<T> contentProvider;

    /**
     * @param owner the window the dialog belongs to, may be null
     * @param exportFormats the formats; the valid ones are offered, the first selected
     */
    public ExportDialog(Window owner, ExportFormat<T>[] exportFormats) {
        super(owner, "Export", ModalityType.APPLICATION_MODAL);
        // Hiding rather than disposing keeps the chosen format, file and settings panels for the
        // next showing.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        for (ExportFormat<T> exportFormat : exportFormats) {
            if (exportFormat.isValid()) {
                formatComboBox.addItem(exportFormat);
            }
        }
        formatComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Items are shown by their filter's description; the null check covers an empty
                // combo, where the renderer is asked to draw no selection.
                final Object text = value == null ? null : ((ExportFormat<?>) value).getFileFilter().getDescription();
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        // The listener is added after the items, so the selection made by the first addItem does
        // not reach formatChanged; the call at the end of the constructor fills the settings for
        // it instead.
        formatComboBox.addActionListener(e -> formatChanged());

        final JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(e -> browse());
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> export());
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        getRootPane().setDefaultButton(okButton);

        final JPanel top = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        top.add(new JLabel("Format:"), c);
        // The combo spans two columns so that it lines up with both the file field and the Browse
        // button in the row below.
        c.gridwidth = 2;
        c.weightx = 1;
        top.add(formatComboBox, c);
        c.gridy = 1;
        c.gridwidth = 1;
        c.weightx = 0;
        top.add(new JLabel("File:"), c);
        c.weightx = 1;
        top.add(fileField, c);
        c.weightx = 0;
        top.add(browseButton, c);

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        final JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        main.add(top, BorderLayout.NORTH);
        main.add(settingsHolder, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setContentPane(main);

        formatChanged();
    }

    /**
     * Sets the content that OK exports.
     *
     * @param contentProvider supplies the content
     */
    public void setContent(ContentProvider<T> contentProvider) {
        this.contentProvider = contentProvider;
    }

    @SuppressWarnings("unchecked")
    private ExportFormat<T> getSelectedFormat() {
        return (ExportFormat<T>) formatComboBox.getSelectedItem();
    }

    /**
     * Shows the settings of the selected format and gives the file name its extension.
     */
    private void formatChanged() {
        final ExportFormat<T> format = getSelectedFormat();
        // The previous format's panel is removed first, so only the selected format's settings are
        // shown.
        settingsHolder.removeAll();
        if (format != null) {
            final Component settings = format.getSettingsPanel();
            if (settings != null) {
                settingsHolder.add(settings, BorderLayout.CENTER);
            }
            // An empty field is left empty, because converting it would invent a file name with
            // just the extension.
            if (!fileField.getText().isEmpty()) {
                fileField.setText(getFile(format).getPath());
            }
        }
        settingsHolder.revalidate();
        settingsHolder.repaint();
        // During construction the dialog is not yet displayable and is not packed here; once it is
        // shown, a format change packs it again so a larger or smaller settings panel fits.
        if (isDisplayable()) {
            pack();
        }
    }

    /**
     * @return the file in the file field, with the format's extension unless it has one of its
     * extensions already
     */
    private File getFile(ExportFormat<T> format) {
        final AbstractFileFilter fileFilter = format.getFileFilter();
        final File file = new File(fileField.getText());
        // A file the filter already accepts is kept as typed; any other file is passed to
        // FileHelper.replaceSuffix with the filter's default extension.
        return fileFilter.accept(file) ? file : FileHelper.replaceSuffix(file, fileFilter.getDefaultExtension());
    }

    private void browse() {
        final ExportFormat<T> format = getSelectedFormat();
        // A new chooser is made on each browse, so it opens in the folder of the typed file or the
        // default one.
        final JFileChooser fileChooser = new JFileChooser();
        if (format != null) {
            fileChooser.setFileFilter(format.getFileFilter());
        }
        if (!fileField.getText().isEmpty()) {
            fileChooser.setSelectedFile(new File(fileField.getText()));
        }
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileField.setText(fileChooser.getSelectedFile().getPath());
            if (format != null) {
                // The chosen path is put in the field first, because getFile reads it from there
                // before applying the format's extension.
                fileField.setText(getFile(format).getPath());
            }
        }
    }

    /**
     * Writes the file with the selected format, asking before overwriting; the dialog stays open
     * when nothing was written.
     */
    private void export() {
        final ExportFormat<T> format = getSelectedFormat();
        // With no format or no file name, OK does nothing and the dialog stays open.
        if (format == null || fileField.getText().isEmpty()) {
            return;
        }
        final File file = getFile(format);
        // Answering No or closing the confirmation leaves the dialog open so the user can choose
        // another file.
        if (file.exists() && JOptionPane.showConfirmDialog(this, "File " + file.getName() + " already exist! Overwrite?",
                "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            format.save(contentProvider, file);
            // The dialog hides only after save returns normally.
            setVisible(false);
        } catch (IOException e) {
            // An IOException is reported with its message, and the dialog stays open for another
            // try; other exceptions from save are not caught here.
            JOptionPane.showMessageDialog(this, "Cannot export to " + file.getName() + ":\n" + e.getMessage(),
                    "Export", JOptionPane.ERROR_MESSAGE);
        }
    }
}
