/*
 * Collects a name and an expression for a computed variable and lists the data frame's column
 * keys, where a double-click inserts a bracketed reference. OK runs apply, which checks the name
 * and parses the expression by constructing an ExpressionCalculatedColumn. It then resolves every
 * bracketed reference through collectReferences, and finally adds the column or replaces the
 * edited one. Any refusal text goes to the message label and the dialog stays open. In edit mode,
 * variable is the column to be replaced, and it fills both fields at the start.
 */
package com.zalrora.app.swing.configuration.action;

import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Dialog adding a variable computed from an expression over the other variables, or editing one.
 * An invalid name or expression is refused with a message and the dialog stays open.
 */
public class AddVariableDialog extends JDialog {
    /**
     * Captures the text between a bracket pair that contains no closing bracket, so "[Sales] /
     * [Employees]" yields Sales and then Employees; brackets cannot nest.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\[([^\\]]*)\\]");

    private final WrappedDataFrame model;
    private final ExpressionCalculatedColumn variable;
    private final JTextField nameField = new JTextField(20);
    private final JTextField expressionField = new JTextField(30);
    /**
     * A single space rather than empty text gives the label one line of height before any message
     * appears, so the layout does not jump when a message is shown.
     */
    private final JLabel messageLabel = new JLabel(" ");

    /**
     * Creates a dialog adding a variable to the data frame.
     */
    public AddVariableDialog(WrappedDataFrame model) {
        this(model, null);
    }

    /**
     * Creates a dialog editing a variable of the data frame.
     */
    public AddVariableDialog(WrappedDataFrame model, ExpressionCalculatedColumn variable) {
        this.model = model;
        this.variable = variable;
        // A null variable means add mode, both here and in apply.
        setTitle(variable == null ? "Add Variable" : "Edit Variable");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        nameField.setName("name");
        expressionField.setName("expression");
        expressionField.setToolTipText("Numbers, [Variable], + - * / and parentheses, for example [Sales] / [Employees]");
        messageLabel.setName("message");
        messageLabel.setForeground(Color.RED);
        if (variable != null) {
            nameField.setText(variable.getName());
            expressionField.setText(variable.getExpressionString());
        }

        // double-clicking a variable writes its reference into the expression
        String[] names = new String[model.getColumnCount()];
        for (int c = 0; c < names.length; c++) {
            // The cast assumes every column key is a String.
            names[c] = (String) model.getColumnKey(c);
        }
        JList<String> variables = new JList<>(names);
        variables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variables.setVisibleRowCount(6);
        variables.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && variables.getSelectedValue() != null) {
                    // replaceSelection inserts at the caret, or overwrites the selected text, and
                    // focus moves back so typing can continue.
                    expressionField.replaceSelection("[" + variables.getSelectedValue() + "]");
                    expressionField.requestFocusInWindow();
                }
            }
        });

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        addRow(form, 0, "Name:", nameField, 0);
        addRow(form, 1, "Expression:", expressionField, 0);
        // Only this row has a vertical weight, so the variables list takes any extra height of the
        // dialog.
        addRow(form, 2, "Variables:", new JScrollPane(variables), 1);
        // A row without a label; addRow still puts the message in column 1, under the fields.
        addRow(form, 3, null, messageLabel, 0);

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            String message = apply();
            if (message == null) {
                dispose();
            } else {
                messageLabel.setText(message);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        // Enter in either text field triggers OK and its checks.
        getRootPane().setDefaultButton(ok);

        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private static void addRow(JPanel form, int row, String label, JComponent component, double weight) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        // The label takes the next free cell of the row; the component is then placed in column 1
        // and takes all the horizontal weight.
        c.anchor = GridBagConstraints.NORTHWEST;
        if (label != null) {
            form.add(new JLabel(label), c);
        }
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = weight;
        c.fill = GridBagConstraints.BOTH;
        form.add(component, c);
    }

    /**
     * Adds the variable, or puts the edited one in the place of the old one.
     *
     * @return null when done, else why the variable was refused
     */
    @SuppressWarnings("unchecked")
    private String apply() {
        // Both inputs are trimmed, so a name made only of spaces counts as empty.
        String name = nameField.getText().trim();
        String expression = expressionField.getText().trim();
        if (name.isEmpty()) {
            return "Enter a name for the variable.";
        }
        // A name already used by a column is refused, except when the edited variable keeps its
        // own name.
        if (model.getColumnAddress(name) >= 0 && (variable == null || !name.equals(variable.getName()))) {
            return "A variable named \"" + name + "\" already exists.";
        }
        ExpressionCalculatedColumn column;
        try {
            column = new ExpressionCalculatedColumn(name, expression);
        } catch (IllegalArgumentException e) {
            // A parse failure from the constructor is shown as the refusal text.
            return e.getMessage();
        }
        // Gathers the direct and indirect references; the self-reference check below relies on it.
        Set<String> used = new HashSet<>();
        String unknown = collectReferences(expression, used);
        if (unknown != null) {
            return "Unknown variable [" + unknown + "] in expression: " + expression;
        }
        // Catches cycles through other variables too. For example, when editing A to "[B]" where B
        // is "[A] * 2", B and then A are collected, so the edit is refused.
        if (variable != null && used.contains(variable.getName())) {
            return "The expression cannot use the variable itself.";
        }
        if (variable != null) {
            // Editing replaces the old column object with the new one; add mode appends a new
            // derived column.
            model.replaceDerivedColumn(variable, column);
        } else {
            model.addDerivedColumn(column);
        }
        return null;
    }

    /**
     * Collects the variables an expression uses, also through the expressions of the variables it
     * uses.
     *
     * @return the first variable that does not exist, or null
     */
    private String collectReferences(String expression, Set<String> used) {
        Matcher matcher = REFERENCE.matcher(expression);
        while (matcher.find()) {
            String reference = matcher.group(1);
            int address = model.getColumnAddress(reference);
            if (address < 0) {
                // Reports the first unknown name in depth-first order of appearance and stops the
                // search there.
                return reference;
            }
            // add returns false for a variable already visited, so each expression is expanded
            // only once and a cycle among existing variables cannot recurse forever.
            if (used.add(reference) && model.getCalculatedColumnAt(address) instanceof ExpressionCalculatedColumn) {
                String unknown = collectReferences(((ExpressionCalculatedColumn) model.getCalculatedColumnAt(address)).getExpressionString(), used);
                if (unknown != null) {
                    return unknown;
                }
            }
        }
        return null;
    }
}
