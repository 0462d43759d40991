// Stand-in for Synthetica (commercial, not served): de.javasoft.combobox.controls.FontPopupPanel, written from this program's callers.
package de.javasoft.combobox.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Pop-up content for a font combo box: a list of the combo box's fonts, each drawn in itself;
 * a click selects the font in the combo box and closes the pop-up. The list follows the combo
 * box's model.
 */
public class FontPopupPanel extends JPanel {
    private final JList<Object> list = new JList<>();

    @SuppressWarnings("unchecked")
    public FontPopupPanel(JComboBox<?> comboBox) {
        super(new BorderLayout());
        list.setCellRenderer(new FontComboBoxRenderer(list.getCellRenderer()));
        list.setVisibleRowCount(12);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                Object value = list.getSelectedValue();
                if (value != null) {
                    comboBox.setSelectedItem(value);
                    comboBox.hidePopup();
                }
            }
        });
        // The list is brought up to date each time the pop-up shows it.
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                list.setModel((ListModel<Object>) comboBox.getModel());
                list.setSelectedValue(comboBox.getSelectedItem(), true);
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(Math.max(200, comboBox.getPreferredSize().width), 240));
        add(scrollPane, BorderLayout.CENTER);
    }
}
