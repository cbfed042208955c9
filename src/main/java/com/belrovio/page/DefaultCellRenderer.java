/*
 * Renders every cell of a table with one shared component, setting its content and colours again
 * on each call.
 */
package com.belrovio.page;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import java.awt.Component;

/**
 * Shows each cell in one component: a label gets the value's text, a check box is ticked for
 * Boolean.TRUE or "true". Selected rows take the table's selection colours.
 */
public class DefaultCellRenderer implements TableCellRenderer {
    JComponent _component;

    public DefaultCellRenderer(JComponent c) {
        _component = c;
        // Made opaque so the background colour set for each cell is painted; a JLabel is not
        // opaque by default and would paint no background.
        c.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean  isSelected,
                                                   boolean  hasFocus,
                                                   int      row,
                                                   int      column)
    {
        // Every call overwrites the content because one component serves all cells; other
        // component types keep whatever they showed last and only get the colours and font. Only
        // Boolean.TRUE and the exact string "true" tick a button, so "True" leaves it unticked.
        if (_component instanceof JLabel) {
            ((JLabel)_component).setText((value == null) ? "" : value.toString());
        }
        else if (_component instanceof AbstractButton) {
            ((AbstractButton)_component).setSelected(Boolean.TRUE.equals(value) ||
                                                     "true".equals(value));
        }
        if (isSelected) {
            _component.setBackground(table.getSelectionBackground());
            _component.setForeground(table.getSelectionForeground());
        }
        else {
            _component.setBackground(table.getBackground());
            _component.setForeground(table.getForeground());
        }
        _component.setFont(table.getFont());
        return _component;
    }
}
