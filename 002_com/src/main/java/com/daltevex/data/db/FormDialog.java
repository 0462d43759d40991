package com.daltevex.data.db;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A dialog of labelled fields with OK and Cancel buttons. OK performs the action set by
 * {@link #setAction(Action)}; Cancel and Escape hide the dialog.
 */
abstract class FormDialog extends JDialog {

    private final JPanel fields = new JPanel(new GridBagLayout());
    private Action action;

    /**
     * @param title    the dialog's title
     * @param hideOnOK whether OK hides the dialog before it performs the action
     */
    FormDialog(String title, boolean hideOnOK) {
        setTitle(title);
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (hideOnOK) {
                setVisible(false);
            }
            if (action != null) {
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
            }
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> setVisible(false), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        fields.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds a field below the others.
     *
     * @param label the field's label
     * @param field the field
     * @param grow  whether the field takes the height the dialog gains
     */
    void addField(String label, JComponent field, boolean grow) {
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = grow ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 0, 2, 8);
        fields.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.weighty = grow ? 1 : 0;
        constraints.fill = grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 0, 2, 0);
        fields.add(field, constraints);
    }

    /**
     * @param action the action OK performs
     */
    public void setAction(Action action) {
        this.action = action;
    }
}
