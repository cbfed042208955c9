/*
 * Keeps a table's rows as the Vector of row Vectors that DefaultTableModel stores in dataVector,
 * with column names taken from the column layouts' "header" tags.
 */
package com.belrovio.page;

import javax.swing.table.DefaultTableModel;

import java.util.Vector;

/**
 * The rows of a table editor: one column per column layout, named by its "header" tag, and each
 * row a Vector of cells.
 */
public class PageTableModel extends DefaultTableModel {

    public PageTableModel(Layout[] columns) {
        for (int i=0 ; i<columns.length ; i++) {
            addColumn(columns[i].getStringTag("header").getValue());
        }
    }

    public Vector getRow(int i) {
        // Returns the live row, so changes to it reach the table without any event being fired.
        return (Vector)dataVector.elementAt(i);
    }

    public void setRow(int i, Vector row) {
        dataVector.setElementAt(row, i);
        fireTableRowsUpdated(i, i);
    }

    /**
     * Replaces all rows; rows shorter than the column count are padded with nulls.
     */
    public void setData(Vector rows) {
        for (int i=0 ; i<rows.size() ; i++) {
            Vector row = (Vector)rows.elementAt(i);
            // Pads the caller's row Vectors in place and adopts the caller's outer Vector, so
            // later changes to it show in the table; longer rows are not cut.
            if (row.size() < getColumnCount()) {
                row.setSize(getColumnCount());
            }
        }
        dataVector = rows;
        fireTableDataChanged();
    }

    public Vector getData() {
        return dataVector;
    }

    /**
     * The first cell of each row joined by the delimiter: rows [a] and [b] with "," give "a,b".
     */
    public static String singleColToString(Vector rows, String delimiter) {
        StringBuffer sb = new StringBuffer();
        for (int i=0 ; i<rows.size() ; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // An empty list gives "", a null first cell appends "null", and a row without cells
            // throws.
            sb.append(((Vector)rows.elementAt(i)).elementAt(0));
        }
        return sb.toString();
    }
}
