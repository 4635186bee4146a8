/*
 * Helpers that let a combo box hold Swing components as items, so it acts like a list of check
 * boxes. The renderer shows each item component itself. The listener toggles a check-box item when
 * it is chosen and undoes a separator pick by restoring the previous selection. Both cast every
 * item to JComponent, so all items must be components.
 */
package com.garvonor.analyzer.ui.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class JCheckBoxComboBox {

    static public class Listener implements ActionListener {
        /**
         * Last item chosen, seeded from the combo's selection at construction so that an early
         * separator pick has an item to revert to.
         */
        Object currentItem;

        public Listener(JComboBox combo) {
            currentItem = combo.getSelectedItem();
        }

        public void actionPerformed(ActionEvent e) {
            JComboBox vCombo = (JComboBox) e.getSource();
            JComponent vItem = (JComponent)vCombo.getSelectedItem();
            if (vItem instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem checkbox = (JCheckBoxMenuItem) vCombo.getSelectedItem();
                checkbox.setSelected(!checkbox.isSelected());
            } else if (vItem instanceof JSeparator)       
                vCombo.setSelectedItem(currentItem);
            currentItem = vItem;
        }
    }

    static public class Renderer implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JComponent vItem = (JComponent)value;
            // Separators skip coloring and are returned as is.
            if (vItem instanceof JSeparator) 
                return vItem;
            // Items take the list's selection or normal colors, so the highlight follows the list
            // rather than the item's own colors.
            if (isSelected) {
                vItem.setBackground(list.getSelectionBackground());
                vItem.setForeground(list.getSelectionForeground());
            } else {
                vItem.setBackground(list.getBackground());
                vItem.setForeground(list.getForeground());
            }
            vItem.setEnabled(true);
            if (vItem instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem checkbox = (JCheckBoxMenuItem)vItem;
                checkbox.setFocusPainted(false);
                checkbox.setBorderPainted(true);
            } else if (vItem instanceof JLabel) {
                JLabel vLabel = (JLabel)vItem;
                vLabel.setFont        (list.getFont());
                vLabel.setOpaque      (true);
                vLabel.setBorder      (new EmptyBorder(1, 1, 1, 1));
            }
            return vItem;
        }
    }

}
