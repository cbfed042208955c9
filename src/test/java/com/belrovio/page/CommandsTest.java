/*
 * Checks, through the contactsPage helper, how a TABLE editor hands its button commands to the
 * page and how its buttons follow the row selection and the page's enabled state. Each page gets a
 * listener that records every command and asserts that the event came from the table editor, so
 * one list shows both the order and the source.
 */
package com.belrovio.page;

import static com.belrovio.page.Pages.*;
import static com.belrovio.page.example.TableExample.tags;
import static org.junit.Assert.*;

import javax.swing.JButton;

import java.util.Vector;

import org.junit.Test;

/**
 * Commands handed to the page, custom buttons, and buttons that follow the selection and the
 * page's enabled state.
 */
public class CommandsTest {
    Vector commands = new Vector();

    PageUI listened(PageUI page) {
        // performCommand makes the editor the event source, which is what this assertion checks.
        page.addActionListener(e -> {
            assertSame(table(page), e.getSource());
            commands.addElement(e.getActionCommand());
        });
        return page;
    }

    @Test
    public void otherTablesHandAddEditAndDeleteToThePage() throws Exception {
        TABLEeditor editor = table(listened(contactsPage("showedit", "true")));
        // The clicks run on the event thread, and invokeAndWait returns only after they finish, so
        // every command is recorded before the assertions.
        onEdt(() -> {
            editor._addButton.doClick();
            editor._editButton.doClick();
            editor._delButton.doClick();
        });
        assertEquals(row(TABLEeditor.ADD_CMD, TABLEeditor.EDIT_CMD, TABLEeditor.DELETE_CMD),
                     commands);
        // Delete only handed on its command here; both contacts are still in the table.
        assertEquals(2, editor._table.getRowCount());
    }

    @Test
    public void customButtonsHandTheirCommandToThePage() throws Exception {
        Object[] buttons = new Object[] {
            tags("text", "Call", "cmd", "call", "type", "edit", "tip", "Call this contact") };
        PageUI page = listened(contactsPage("stdtable", "true", "buttons", buttons));
        JButton call = table(page)._customButtons[0];
        assertEquals("Call", call.getText());
        assertEquals("Call this contact", call.getToolTipText());
        onEdt(() -> call.doClick());
        assertEquals(row("call"), commands);
    }

    @Test
    public void buttonsFollowTheSelectionAndThePage() throws Exception {
        Object[] buttons = new Object[] {
            tags("text", "A", "type", "add"), tags("text", "E", "type", "edit"),
            tags("text", "D", "type", "delete"), tags("text", "U", "type", "other") };
        PageUI page = contactsPage("showedit", "true", "buttons", buttons);
        TABLEeditor editor = table(page);
        JButton[] all = { editor._addButton, editor._editButton, editor._delButton,
                          editor._customButtons[0], editor._customButtons[1],
                          editor._customButtons[2], editor._customButtons[3] };
        // After contactsPage, every button is on, including the one of unknown type.
        assertEquals("[true, true, true, true, true, true, true]", enabled(all));

        editor._table.clearSelection();
        editor.updateButtonState();
        // With no selection, only Add, the custom add-type button and the unknown type stay on;
        // the edit and delete types turn off.
        assertEquals("[true, false, false, true, false, false, true]", enabled(all));

        page.setEnabled(false);
        assertFalse(editor._table.isEnabled());
        // Disabling the page turns off the table and every button.
        assertEquals("[false, false, false, false, false, false, false]", enabled(all));

        // the unknown type is never turned on again, only off with the table
        page.setEnabled(true);
        editor._table.setRowSelectionInterval(1, 1);
        editor.updateButtonState();
        assertEquals("[true, true, true, true, true, true, false]", enabled(all));
    }

    static String enabled(JButton[] buttons) {
        Vector v = new Vector();
        for (JButton b : buttons) {
            v.addElement(b.isEnabled());
        }
        // Vector.toString gives the "[true, false, ...]" form compared above.
        return v.toString();
    }
}
