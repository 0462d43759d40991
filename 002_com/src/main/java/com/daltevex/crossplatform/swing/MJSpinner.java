package com.daltevex.crossplatform.swing;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.DefaultFormatter;

/**
 * A spinner that commits each valid value as it is typed, not only on Enter or focus loss.
 */
public class MJSpinner extends JSpinner {

    @Override
    protected JComponent createEditor(SpinnerModel model) {
        JComponent editor = super.createEditor(model);
        if (editor instanceof DefaultEditor) {
            JFormattedTextField field = ((DefaultEditor) editor).getTextField();
            if (field.getFormatter() instanceof DefaultFormatter formatter) {
                formatter.setCommitsOnValidEdit(true);
            }
        }
        return editor;
    }
}
