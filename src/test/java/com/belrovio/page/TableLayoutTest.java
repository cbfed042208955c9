/*
 * Builds TABLEeditor instances from tags and inspects their Swing parts. The editor comes either
 * from the shared contacts page or from a PageUI given one TABLE tag set whose "columns" entry
 * holds one tag set per column. The tests cover how layout tags become headers, renderers, cell
 * editors, widths, border, buttons and sizes. They check how values load from a PageModel through
 * initAll and go back through saveAll, including a delimited-string form. They follow how model
 * edits set the modified flag and fire property changes that shield rows from a reload. The rest
 * covers the cell renderers and editors looked up by name, MultilineLabelUI wrapping and which
 * component takes focus.
 */
package com.belrovio.page;

import static com.belrovio.page.Pages.*;
import static com.belrovio.page.example.TableExample.serialize;
import static com.belrovio.page.example.TableExample.tags;
import static org.junit.Assert.*;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * A table editor built from its layout: loading, giving back, change tracking, cells and focus.
 */
public class TableLayoutTest {

    @Test
    public void buildsTheTableFromItsLayout() throws Exception {
        // Done gets boolean renderer and editor and a fixed width of 40; Task gets a varname; Kind
        // has only a combo editor and no item list, and the test expects its column to end with no
        // cell editor.
        Object[] columns = new Object[] {
            tags("header", "Done", "renderer", "boolean", "editor", "boolean", "width", "40"),
            tags("header", "Task", "renderer", "text", "editor", "text", "varname", "task"),
            tags("header", "Kind", "editor", "combo") };
        // "visiblerows" 4 sets the scroll pane's minimum height to four row heights; "aligny" "1"
        // reads as 1.0f; with no "showedit" tag the edit button is never created.
        TABLEeditor editor = table(new PageUI(new Object[] {
            tags("type", "TABLE", "columns", columns, "title", "Tasks", "tip", "Your tasks",
                 "addtext", "New", "deltext", "Drop", "visiblerows", "4",
                 "alignx", "0.0", "aligny", "1") }));

        TableColumn done = editor._dtcm.getColumn(0);
        // The header renderer is a JButton carrying the header text.
        assertEquals("Done", ((JButton)done.getHeaderRenderer()).getText());
        assertTrue(done.getCellRenderer() instanceof DefaultCellRenderer);
        assertNull(editor._dtcm.getColumn(2).getCellEditor());
        assertTrue(done.getCellEditor() instanceof DefaultCellEditor);
        assertEquals(40, done.getWidth());
        // Alongside the fixed width, the table is expected to turn auto-resize off.
        assertEquals(JTable.AUTO_RESIZE_OFF, editor._table.getAutoResizeMode());
        assertEquals("task", editor._varNames[1]);
        assertEquals("Task", editor.getModel().getColumnName(1));
        assertEquals("Tasks", ((TitledBorder)editor._container.getBorder()).getTitle());
        assertEquals("Your tasks", editor._table.getToolTipText());
        assertEquals(0.0f, editor._container.getAlignmentX(), 0);
        assertEquals(1.0f, editor._container.getAlignmentY(), 0);
        assertEquals("New", editor._addButton.getText());
        assertNull(editor._editButton);
        assertEquals("Drop", editor._delButton.getText());
        // Two parents up from the table: the viewport, then the scroll pane whose minimum size is
        // checked.
        Dimension min = editor._table.getParent().getParent().getMinimumSize();
        assertEquals(4 * editor._table.getRowHeight(), min.height);
    }

    @Test
    public void buttonsGoSouthInARowOrEastInAColumn() throws Exception {
        // By default the buttons sit in a horizontal BoxLayout panel in the South region and
        // nothing is placed East.
        BorderLayout south = (BorderLayout)table(contactsPage())._container.getLayout();
        JPanel row = (JPanel)south.getLayoutComponent("South");
        assertEquals(BoxLayout.X_AXIS, ((BoxLayout)row.getLayout()).getAxis());
        assertNull(south.getLayoutComponent("East"));

        // "buttonsat" "East" moves them into a vertical panel in the East region, the panel that
        // also holds the add button.
        TABLEeditor east = table(contactsPage("buttonsat", "East"));
        JPanel column = (JPanel)((BorderLayout)east._container.getLayout())
            .getLayoutComponent("East");
        assertEquals(BoxLayout.Y_AXIS, ((BoxLayout)column.getLayout()).getAxis());
        assertSame(column, east._addButton.getParent());
    }

    @Test
    public void boundsPinTheSizeElseItIsRoundedToUnits() throws Exception {
        // Bounds "0,0,300,200" give width 300 and height 200, and these pin the minimum, preferred
        // and maximum size alike.
        TABLEeditor pinned = table(contactsPage("bounds", "0,0,300,200"));
        Dimension d = new Dimension(300, 200);
        assertEquals(d, pinned._container.getMinimumSize());
        assertEquals(d, pinned._container.getPreferredSize());
        assertEquals(d, pinned._container.getMaximumSize());

        // Without bounds, the preferred size is a whole multiple of PageUtil's unit sizes, never
        // below the minimum width, and the maximum is expected to be 800 by 480.
        TABLEeditor stepped = table(contactsPage());
        Dimension pref = stepped._container.getPreferredSize();
        assertEquals(0, pref.width % PageUtil.getUnitX());
        assertEquals(0, pref.height % PageUtil.getUnitY());
        assertEquals(new Dimension(800, 480), stepped._container.getMaximumSize());
        assertTrue(pref.width >= stepped._container.getMinimumSize().width);
    }

    @Test
    public void loadsSerializedRowsAndSelectsTheFirst() throws Exception {
        // The contacts page holds Ada/555-0101 and Alan/555-0199; loading selects the first row.
        TABLEeditor editor = table(contactsPage());
        assertEquals(2, editor._table.getRowCount());
        assertEquals("Alan", editor._table.getValueAt(1, 0));
        assertEquals("555-0199", editor._table.getValueAt(1, 1));
        assertEquals(0, editor._table.getSelectedRow());
    }

    @Test
    public void delimitedStringLoadsAsOneColumnAndComesBackInItsForm() throws Exception {
        // "val" "$tags" makes the table take its value from the PageModel attribute "tags".
        Object[] one = new Object[] { tags("header", "Tag", "varname", "tag") };
        PageUI page = new PageUI(new Object[] {
            tags("type", "TABLE", "val", "$tags", "delimiter", ",", "columns", one) });
        Hashtable attrs = new Hashtable();
        attrs.put("tags", "red,green,blue");
        page.setPageModel(new PageModel(attrs));
        // initAll loads the attribute, and the "," delimiter splits "red,green,blue" into three
        // one-cell rows.
        page.initAll();
        TABLEeditor editor = table(page);
        assertEquals(3, editor._table.getRowCount());
        assertEquals("green", editor._table.getValueAt(1, 0));
        assertEquals(0, editor._table.getSelectedRow());

        editor.getModel().setValueAt("black", 1, 0);
        // saveAll joins the rows with the same delimiter, so editing row 1 gives "red,black,blue".
        page.saveAll();
        assertEquals("red,black,blue", attrs.get("tags"));
    }

    @Test
    public void givesRowsBackToTheModel() throws Exception {
        PageUI page = contactsPage();
        // Saved rows come back as a Vector of row Vectors under the variable name "contacts".
        page.saveAll();
        Vector rows = (Vector)page.getPageModel().getAttribute("contacts");
        assertEquals(row(row("Ada", "555-0101"), row("Alan", "555-0199")), rows);

        // With the default delimiter "x" a one-column table stays rows.
        Object[] one = new Object[] { tags("header", "Tag") };
        TABLEeditor single = table(new PageUI(new Object[] {
            tags("type", "TABLE", "val", "a,b", "columns", one) }));
        assertEquals(1, single._table.getRowCount());
        // getValue still returns rows: one row whose single cell is the whole "a,b".
        assertEquals(row(row("a,b")), single.getValue());
    }

    @Test
    public void changesMarkTheEditorModifiedAndAreTold() throws Exception {
        PageUI page = contactsPage();
        TABLEeditor editor = table(page);
        Vector names = new Vector();
        // Collects the name of every property change the editor fires.
        editor.addPropertyChangeListener(e -> names.addElement(e.getPropertyName()));
        // Cleared first so the edit below is what sets the flag.
        editor.setModified(false);

        // A cell edit marks the editor modified and fires one event named after the table's
        // variable, "contacts"; removing a row fires a second.
        editor.getModel().setValueAt("Grace", 0, 0);
        assertTrue(editor.isModified());
        assertEquals(row("contacts"), names);
        ((PageTableModel)editor.getModel()).removeRow(1);
        assertEquals(2, names.size());

        // A modified table keeps its rows when the page reads its tags again.
        page.getPageModel().setAttribute("contacts", serialize(row(row("Linus", "1"))));
        // Still modified, so Grace survives the reload; once the flag is cleared, initAll takes
        // Linus from the model.
        page.initAll();
        assertEquals("Grace", editor._table.getValueAt(0, 0));
        editor.setModified(false);
        page.initAll();
        assertEquals("Linus", editor._table.getValueAt(0, 0));
    }

    @Test
    public void cellRenderersAndEditorsByName() throws Exception {
        TABLEeditor editor = table(contactsPage());
        JTable t = editor._table;
        // The "text" renderer is a JLabel using MultilineLabelUI, and with isSelected true it
        // takes the table's selection background.
        Component text = editor.getCellRenderer("text")
            .getTableCellRendererComponent(t, "a long cell text", true, false, 0, 0);
        assertTrue(((JLabel)text).getUI() instanceof MultilineLabelUI);
        assertEquals("a long cell text", ((JLabel)text).getText());
        assertEquals(t.getSelectionBackground(), text.getBackground());
        // The "boolean" renderer reads the string "true" as checked and null as unchecked, and
        // when not selected it uses the table's own background.
        JCheckBox box = (JCheckBox)editor.getCellRenderer("boolean")
            .getTableCellRendererComponent(t, "true", false, false, 0, 0);
        assertTrue(box.isSelected());
        assertEquals(t.getBackground(), box.getBackground());
        assertFalse(((JCheckBox)editor.getCellRenderer("boolean")
                     .getTableCellRendererComponent(t, null, false, false, 0, 0)).isSelected());
        // An unknown name gives a plain label that shows "" for null.
        JLabel plain = (JLabel)editor.getCellRenderer("other")
            .getTableCellRendererComponent(t, null, false, false, 0, 0);
        assertEquals("", plain.getText());

        assertTrue(((DefaultCellEditor)editor.getCellEditor("text")).getComponent()
                   instanceof JTextField);
        assertTrue(((DefaultCellEditor)editor.getCellEditor("boolean")).getComponent()
                   instanceof JCheckBox);
        // The combo editor is filled from the given array, here two items; an unknown name gives
        // null.
        JComboBox combo = (JComboBox)((DefaultCellEditor)editor.getCellEditor
                                      ("combo", new Object[] { "a", "b" })).getComponent();
        assertEquals(2, combo.getItemCount());
        assertNull(editor.getCellEditor("other"));
    }

    @Test
    public void wrappingLabelBreaksAtSpacesAndKeepsLongWords() {
        JLabel label = new JLabel();
        MultilineLabelUI ui = new MultilineLabelUI();
        // The label wraps its lines at 100 pixels.
        ui.setWrap(100);
        label.setUI(ui);
        int line = label.getFontMetrics(label.getFont()).getHeight();
        label.setText("one");
        // One short word takes exactly one line of font height.
        assertEquals(line, label.getPreferredSize().height);
        label.setText("one two three four five six seven eight nine ten");
        Dimension wrapped = label.getPreferredSize();
        assertTrue(wrapped.height > line);
        assertTrue(wrapped.width <= 100);
        // An explicit newline always breaks, giving two lines.
        label.setText("first\nsecond");
        assertEquals(2 * line, label.getPreferredSize().height);
        // A single word longer than the wrap width is not split: it stays one line and runs past
        // 100 pixels.
        label.setText("Pneumonoultramicroscopicsilicovolcanoconiosis");
        assertEquals(line, label.getPreferredSize().height);
        assertTrue(label.getPreferredSize().width > 100);
    }

    @Test
    public void focusGoesToTheFirstButtonElseTheTable() throws Exception {
        // Focus goes to add, else edit, else the first custom button, and only with no buttons to
        // the table.
        TABLEeditor withAdd = table(contactsPage("showedit", "true"));
        assertSame(withAdd._addButton, withAdd.getFocusComponent());
        TABLEeditor withEdit = table(contactsPage("showadd", "false", "showedit", "true"));
        assertSame(withEdit._editButton, withEdit.getFocusComponent());
        TABLEeditor custom = table(contactsPage("showadd", "false", "showdelete", "false",
                                                "buttons", new Object[] { tags("text", "Call") }));
        assertSame(custom._customButtons[0], custom.getFocusComponent());
        TABLEeditor none = table(contactsPage("showadd", "false", "showdelete", "false"));
        assertSame(none._table, none.getFocusComponent());
    }
}
