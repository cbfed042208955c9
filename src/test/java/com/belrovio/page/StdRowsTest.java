/*
 * Drives a standard table editor on the two-row contacts page through its add, edit and delete
 * buttons and the PropDialog they open, checking row count, row order, selection and the
 * unique-name check. Each test first calls open, then reaches the dialog's text fields by position
 * and acts on Swing components through onEdt or clickLater before waiting for dialogs to show or
 * hide. closeDialogs disposes every window after each test, so a dialog left open by one test
 * cannot be picked up by showing in the next.
 */
package com.belrovio.page;

import static com.belrovio.page.Pages.*;
import static org.junit.Assert.*;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

/**
 * A standard table adds, edits and deletes rows through the page's dialogs.
 */
public class StdRowsTest {
    PageUI page;
    TABLEeditor editor;

    /**
     * Tags come as name/value pairs, e.g. "stdtable", "true"; page and editor are read by every
     * helper below, so each test must call this first, and calling it again replaces both with a
     * fresh two-row table.
     */
    void open(Object... tags) throws Exception {
        page = contactsPage(tags);
        editor = table(page);
    }

    @After
    public void closeDialogs() throws Exception {
        onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Index 0 is the name field and 1 the phone field; the cast assumes a TEXTeditor at that
     * position and throws ClassCastException otherwise.
     */
    JTextField field(PropDialog dialog, int i) {
        return ((TEXTeditor)dialog._ui.editors.elementAt(i))._field;
    }

    PropDialog fill(PropDialog dialog, String name, String phone) throws Exception {
        onEdt(() -> {
            field(dialog, 0).setText(name);
            field(dialog, 1).setText(phone);
        });
        return dialog;
    }

    /**
     * Waits for the dialog to hide, so it fits only valid input; the empty-field and duplicate
     * tests click OK directly because their dialog stays open.
     */
    void ok(PropDialog dialog) throws Exception {
        onEdt(() -> button(dialog, "OK").doClick());
        waitUntil(() -> !dialog.isShowing());
    }

    void select(int row) throws Exception {
        onEdt(() -> editor._table.setRowSelectionInterval(row, row));
    }

    /**
     * The click is queued with clickLater rather than run through onEdt because it opens a dialog,
     * which showing then waits for and returns.
     */
    PropDialog add() throws Exception {
        clickLater(editor._addButton);
        return showing(PropDialog.class);
    }

    @Test
    public void addStoresANewRowBeforeTheSelectedOne() throws Exception {
        // After loading, row 0 is selected, so the new row is inserted before it: it lands at
        // index 0 and the count goes from 2 to 3.
        open("stdtable", "true");
        PropDialog dialog = add();
        assertEquals("", field(dialog, 0).getText());
        ok(fill(dialog, "Grace", "555-0142"));
        assertFalse(dialog.isShowing());
        assertEquals(3, editor._table.getRowCount());
        assertEquals(row("Grace", "555-0142"), ((PageTableModel)editor.getModel()).getRow(0));
        assertEquals(0, editor._table.getSelectedRow());
    }

    @Test
    public void addWithTheLastRowSelectedAppends() throws Exception {
        open("stdtable", "true");
        // With the last row (index 1) selected, the new row is appended at index 2 and becomes the
        // selection.
        select(1);
        ok(fill(add(), "Grace", "555-0142"));
        assertEquals("Grace", editor._table.getValueAt(2, 0));
        assertEquals(2, editor._table.getSelectedRow());
    }

    @Test
    public void anEmptyFieldKeepsTheDialogOpenOnThatField() throws Exception {
        open("stdtable", "true");
        PropDialog dialog = fill(add(), "Grace", "");
        // A plain click with no wait for hiding, since the empty phone keeps the dialog open.
        onEdt(() -> button(dialog, "OK").doClick());
        JTextField phone = field(dialog, 1);
        // Focus moves asynchronously, so the test polls until the phone field, the empty one, owns
        // it.
        waitUntil(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()
                  == phone);
        assertTrue(dialog.isShowing());
        assertSame(phone, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        assertEquals(2, editor._table.getRowCount());

        ok(fill(dialog, "Grace", "555-0142"));
        assertEquals(3, editor._table.getRowCount());
    }

    @Test
    public void aDuplicateInAUniqueColumnIsShownAndNotStored() throws Exception {
        open("stdtable", "true");
        // "Alan" already sits in row 1 of the contacts page, so this name collides in the unique
        // column.
        PropDialog dialog = fill(add(), "Alan", "555-0000");
        // Queued because the OK click opens a message dialog, which showing then finds.
        clickLater(button(dialog, "OK"));
        JDialog message = showing(JDialog.class);
        // Assumes the JOptionPane is the first child of the message dialog's content pane.
        JOptionPane pane = (JOptionPane)message.getContentPane().getComponent(0);
        assertEquals("That name is listed already", pane.getMessage());
        onEdt(() -> button(message, "OK").doClick());
        waitUntil(() -> !message.isShowing());
        assertTrue(dialog.isShowing());
        assertEquals(2, editor._table.getRowCount());

        // Cancel closes the dialog without storing the rejected row.
        onEdt(() -> button(dialog, "Cancel").doClick());
        waitUntil(() -> !dialog.isShowing());
        assertEquals(2, editor._table.getRowCount());
    }

    @Test
    public void editReplacesTheSelectedRow() throws Exception {
        // "showedit" adds the edit button, which this test and the next need.
        open("stdtable", "true", "showedit", "true");
        select(1);
        clickLater(editor._editButton);
        PropDialog dialog = showing(PropDialog.class);
        assertEquals("Alan", field(dialog, 0).getText());
        assertEquals("555-0199", field(dialog, 1).getText());
        ok(fill(dialog, "Alan T.", "555-0100"));
        assertEquals(row("Alan T.", "555-0100"), ((PageTableModel)editor.getModel()).getRow(1));
        assertEquals(2, editor._table.getRowCount());
        assertTrue(editor.isModified());
    }

    @Test
    public void aDoubleClickEditsAndARowKeepsItsOwnUniqueValue() throws Exception {
        open("stdtable", "true", "showedit", "true");
        // A MOUSE_CLICKED event with click count 2 at (5, 5), inside the first row, so the dialog
        // opens on Ada; saving Ada unchanged must not be rejected as a duplicate of its own row.
        SwingUtilities.invokeLater(() -> editor._table.dispatchEvent(new MouseEvent
            (editor._table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        PropDialog dialog = showing(PropDialog.class);
        assertEquals("Ada", field(dialog, 0).getText());
        ok(fill(dialog, "Ada", "555-0111"));
        assertEquals(row("Ada", "555-0111"), ((PageTableModel)editor.getModel()).getRow(0));
    }

    @Test
    public void deleteSelectsTheRowAboveOrTheNewFirstRow() throws Exception {
        open("stdtable", "true");
        // Row 0 is selected by default, so Ada is removed and the new first row, Alan, is
        // selected.
        onEdt(() -> editor._delButton.doClick());
        assertEquals(1, editor._table.getRowCount());
        assertEquals("Alan", editor._table.getValueAt(0, 0));
        assertEquals(0, editor._table.getSelectedRow());

        // A fresh page and editor; deleting row 1 leaves the row above, index 0, selected.
        open("stdtable", "true");
        select(1);
        onEdt(() -> editor._delButton.doClick());
        assertEquals(1, editor._table.getRowCount());
        assertEquals("Ada", editor._table.getValueAt(0, 0));
        assertEquals(0, editor._table.getSelectedRow());
    }
}
