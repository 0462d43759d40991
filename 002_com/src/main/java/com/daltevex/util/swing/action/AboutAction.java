/*
 * Builds and shows a modal about dialog each time the action fires. The image sits at the top when
 * its resource exists, and the texts sit in the centre in a vertical box filled through the add
 * helper. Every text comes from the resource properties via getText, so a missing key shows as
 * empty text rather than failing. The OK button disposes the dialog, so each call builds a fresh
 * one.
 */
package com.daltevex.util.swing.action;

import com.daltevex.application.ApplicationModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the about dialog: the about image, the application's name, edition and version, and the
 * copyright, licence and third-party notices of the resources ("about.copyright", "about.license",
 * "about.thirdparty").
 */
public class AboutAction extends AbstractMAction {
    private final ResourcesModel resourcesModel;
    private final String imageName;
    private final ApplicationModel applicationModel;
    private final JRootPane rootPane;

    /**
     * @param resourcesModel   the resources with the texts and the image
     * @param imageName        the name of the image resource
     * @param applicationModel the application described
     * @param rootPane         the root pane the dialog belongs to, or null
     */
    public AboutAction(ResourcesModel resourcesModel, String imageName, ApplicationModel applicationModel, JRootPane rootPane) {
        // The ellipsis is false, so the name is the "action.about.label" resource or "About",
        // without "...".
        super("About", "action.about.label", false, resourcesModel);
        this.resourcesModel = resourcesModel;
        this.imageName = imageName;
        this.applicationModel = applicationModel;
        this.rootPane = rootPane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a root pane the dialog has no owner and is centred on the screen by
        // setLocationRelativeTo(null).
        final Window owner = rootPane != null ? SwingUtilities.getWindowAncestor(rootPane) : null;
        final JDialog dialog = new JDialog(owner, getValue(NAME) + " " + applicationModel.getName(), JDialog.DEFAULT_MODALITY_TYPE);

        final JPanel text = new JPanel();
        text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JLabel title = new JLabel(applicationModel.getName() + " " + applicationModel.getEdition() + " " + applicationModel.getVersion());
        // The heading keeps the label's font family but is bold and 4 points larger.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 4));
        add(text, title);
        add(text, new JLabel(getText("about.copyright")));
        // 6 rows by 40 columns sets the preferred size of the scroll pane; if both keys are
        // missing the area holds only the two line breaks.
        final JTextArea notices = new JTextArea(getText("about.license") + "\n\n" + getText("about.thirdparty"), 6, 40);
        notices.setEditable(false);
        notices.setLineWrap(true);
        notices.setWrapStyleWord(true);
        // Moving the caret to the start makes the scroll pane show the top of long notices.
        notices.setCaretPosition(0);
        add(text, new JScrollPane(notices));

        final JButton close = new JButton("OK");
        close.addActionListener(event -> dialog.dispose());
        final JPanel buttons = new JPanel();
        buttons.add(close);

        final URL image = resourcesModel.getUrl(imageName);
        // A missing image resource leaves the north area empty instead of failing.
        if (image != null) {
            dialog.add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
        }
        dialog.add(text, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        // Enter closes the dialog through the OK button.
        dialog.getRootPane().setDefaultButton(close);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(owner);
        // The dialog is modal, so this call blocks until OK or the close box ends it.
        dialog.setVisible(true);
    }

    private static void add(JPanel panel, JComponent component) {
        // In a Y-axis BoxLayout, components with different X alignments are offset from each
        // other, so all are set to left alignment; a 6-pixel gap follows each one.
        component.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        panel.add(component);
        panel.add(Box.createVerticalStrut(6));
    }

    private String getText(String key) {
        final PropertiesModel properties = resourcesModel.getPropertiesModel();
        return properties.isAvailable(key) ? properties.getProperty(key) : "";
    }
}
