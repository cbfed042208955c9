/*
 * Shows a configurable table as a page editor. updateAttrs reads layout tags once to build a panel
 * holding a JTable in a scroll pane, plus optional Add, Edit, Delete and custom buttons. On every
 * call it also looks up the add and edit page UIs, stretches the columns to fit and, unless the
 * user has changed the data, loads the "val" tag into the table. Rows live in a PageTableModel
 * whose changes mark the editor modified and fire a property change under the val attribute's ID.
 * In standard-table mode Add and Edit open a PropDialog backed by a StdRowModel that validates the
 * entered values and writes them back as a row; otherwise actions go to the owner as command
 * strings.
 */
package com.belrovio.page;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Editor whose value is a list of rows; getValue and setValue convert between the table model and
 * either a Vector of row Vectors or a delimited string for a one-column table.
 */
public class TABLEeditor extends AbstractEditor {
    /**
     * Command strings passed to owner.performCommand when the table is not a standard table, so
     * the owner carries out the add, edit or delete itself.
     */
    public static final String ADD_CMD = ".table.add";
    public static final String EDIT_CMD = ".table.edit";
    public static final String DELETE_CMD = ".table.delete";
    /**
     * Types of the custom buttons from the "buttons" tag; updateButtonState enables type add
     * always, types edit and delete only with a selected row, and leaves type none alone.
     */
    static final int BUTTON_TYPE_NONE = 0;
    static final int BUTTON_TYPE_ADD = 1;
    static final int BUTTON_TYPE_EDIT = 2;
    static final int BUTTON_TYPE_DELETE = 3;

    AETable _table;
    JPanel _container;
    JButton _addButton;
    JButton _editButton;
    JButton _delButton;

    // TAGS
    AttrValue _valAttr;
    AttrValue _rendererAttr;
    AttrValue _editorAttr;
    AttrValue _addAttr;
    AttrValue _editAttr;
    AttrValue _deleteAttr;
    AttrValue _alignxAttr;
    AttrValue _alignyAttr;
    AttrValue _boundAttr;
    AttrValue _buttonsatAttr;   // east or south
    AttrValue _delimiterAttr;
    AttrValue _addtextAttr;
    AttrValue _edittextAttr;
    AttrValue _deltextAttr;

    /**
     * Column description Hashtables from the "columns" tag; index i also indexes _columnLayout,
     * _tableColumns, _varNames, _unique and _widths, and is the model column of _tableColumns[i].
     */
    Object[] _columns;
    Layout[] _columnLayout;
    DefaultTableColumnModel  _dtcm;
    TableColumn[]  _tableColumns;
    TableModelListener _modelListener;
    /**
     * Per column, the attribute name under which a row cell is handed to the add/edit dialogs'
     * StdRowModel and read back from it.
     */
    String[] _varNames;
    /**
     * Per column, a non-empty entry makes StdRowModel.saveAttributes reject a value already
     * present in that column, and the entry itself is shown as the error message.
     */
    String[] _unique;
    /**
     * Separator for the string form of a one-column table: setValueHandler splits on it, and
     * getValue joins with it unless it is "x".
     */
    String _delimiter;
    /**
     * True selects the built-in add/edit dialogs and in-place delete; false forwards all three
     * actions to the owner as commands.
     */
    boolean _isStdTable;
    /**
     * Name used to find the add page UI in the owner model's UI table; the PageUI fields stay null
     * until a lookup in updateAttrs finds them.
     */
    String _addUIS;
    PageUI _addUI;
    String _addUITitle;
    String _editUIS;
    PageUI _editUI;
    String _editUITitle;

    Object[] _buttonsUI;
    JButton[] _customButtons;
    int[] _customButtonTypes;

    int _totalWidth;

    /**
     * Any change to the table model, including rows added, set or removed by StdRowModel and
     * DeleteAction, marks the editor modified and announces the model as the new val value.
     */
    class ModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            setModified(true);
            firePropertyChange(_valAttr.getID(),
                               null,
                               _table.getModel());
        }
    }

    /**
     * Shared by all custom buttons: each button's action command, taken from its "cmd" tag, is
     * passed unchanged to the owner.
     */
    class ButtonAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            Object o = e.getSource();
            if (o instanceof JButton) {
                String cmd = ((JButton)o).getActionCommand();
                owner.performCommand(TABLEeditor.this, cmd);
            }
        }
    }

    /**
     * Standard mode starts the add dialog with an empty Hashtable and an add-flagged StdRowModel,
     * so saveAttributes inserts a new row instead of overwriting the selection.
     */
    class AddAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            if (_isStdTable) {
                Hashtable dataHash = new Hashtable();
                StdRowModel stdRowModel = new StdRowModel(TABLEeditor.this, dataHash, true);
                _addUI.setPageModel(stdRowModel);
                _addUI.initAll();

                PropDialog dialog =
                    new PropDialog(PageUtil.getRootFrame(owner),
                                   _addUI, stdRowModel);
                if (!PageUtil.emptyString(_addUITitle)) {
                    dialog.setTitle(_addUITitle);
                }
                dialog.pack();
                PageUtil.placeWindow(owner, dialog);
                dialog.show();
            }
            else {
                owner.performCommand(TABLEeditor.this, ADD_CMD);
            }
            // Runs after either branch so the buttons reflect the table's current selection.
            updateButtonState();
        }
    }

    /**
     * Does nothing without a selected row. In standard mode the selected row's cells are copied
     * into a Hashtable keyed by _varNames, position j going to _varNames[j]; null cells are left
     * out, so the dialog sees them as absent.
     */
    class EditAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            int i = _table.getSelectedRow();
            if (i >= 0) {
                if (_isStdTable) {
                    Vector data =
                        ((PageTableModel)getModel()).getRow(i);
                    _editUI.getLayoutAttrs();
                    Hashtable dataHash = new Hashtable();
                    Object o;
                    for (int j=0 ; j < _varNames.length ; j++) {
                        o = data.elementAt(j);
                        if (o != null) {
                            dataHash.put(_varNames[j], o);
                        }
                    }
                    // Add flag false: saveAttributes replaces the selected row and skips it in the
                    // uniqueness check.
                    StdRowModel stdRowModel = new StdRowModel(TABLEeditor.this, dataHash, false);
                    _editUI.setPageModel(stdRowModel);
                    _editUI.initAll();

                    PropDialog dialog =
                        new PropDialog(PageUtil.getRootFrame(owner),
                                       _editUI, stdRowModel);
                    if (!PageUtil.emptyString(_editUITitle)) {
                        dialog.setTitle(_editUITitle);
                    }
                    dialog.pack();
                    PageUtil.placeWindow(owner, dialog);
                    dialog.show();
                }
                else {
                    owner.performCommand(TABLEeditor.this, EDIT_CMD);
                }
            }
        }
    }

    /**
     * Without a selected row nothing happens, not even the delete command.
     */
    class DeleteAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            TableModel tm = _table.getModel();
            int i = _table.getSelectedRow();
            if (i >= 0) {
                if (_isStdTable) {
                    if (tm instanceof PageTableModel) {
                        PageTableModel ptm = (PageTableModel)tm;
                        ptm.removeRow(i);
                    }
                    // Any open cell editor is discarded with removeEditor, without committing its
                    // value, after the row has gone.
                    if (_table.isEditing()) {
                        _table.removeEditor();
                    }
                    // Selection moves to the row above the deleted one; e.g. deleting row 3 of 5
                    // selects row 2, and deleting row 0 selects the new row 0 if rows remain.
                    if (i >= 1) {
                        i--;
                        _table.setRowSelectionInterval(i, i);
                    }
                    else if (tm.getRowCount() > 0) {
                        _table.setRowSelectionInterval(0,0);
                    }
                }
                else {
                    owner.performCommand(TABLEeditor.this, DELETE_CMD);
                }
                updateButtonState();
            }
        }
    }

    /**
     * JTable with single-row selection whose columns come only from the editor's column model,
     * because automatic column creation from the model is off; a double-click listener routes to
     * the edit button.
     */
    static class AETable extends JTable {
        private TABLEeditor editor;

        public AETable(TABLEeditor editor) {
            super();

            this.editor = editor;

            setColumnSelectionAllowed(false);
            setAutoCreateColumnsFromModel(false);

            // Single row selection only
            ListSelectionModel lsm = getSelectionModel();
            lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addMouseListener(new MouseHelper(editor));
        }

        /**
         * Lets JTable commit the cell edit first, then reports a change with an empty string as
         * the new value and marks the editor modified; an AETable without an editor only commits.
         */
        public void editingStopped(ChangeEvent e) {
            super.editingStopped(e);
            if (editor == null) {
                return;
            }
            editor.firePropertyChange(editor._valAttr.getID(),
                                      null,
                                      "");
            editor.setModified(true);
        }

        /**
         * Acts only while the editor's lineAdded flag is set and the event's first index is above
         * 0: if the checked cells are all empty, row 0 of a DefaultTableModel is removed, and the
         * flag is cleared either way.
         */
        public void valueChanged(ListSelectionEvent e) {
            super.valueChanged(e);
            if (editor == null) {
                return;
            }
            if (editor.lineAdded && (e.getFirstIndex() > 0)) {
                boolean empty = true;
                for (int i=0; i<getColumnCount(); i++) {
                    String s = (String)getValueAt(i, 0);
                    if (!PageUtil.emptyString(s)) {
                        empty = false;
                        break;
                    }
                }
                if (empty) {
                    // Hack! remove record if user deselected newly added empty record
                    TableModel tm = getModel();
                    if (tm instanceof DefaultTableModel) {
                        ((DefaultTableModel)tm).removeRow(0);
                    }
                }
                editor.lineAdded = false;
                return;
            }
        }
    }

    /**
     * Page model behind the add and edit dialogs: holds the entered values in a Hashtable keyed by
     * column variable names, and the add flag chooses between inserting and replacing a row.
     */
    static class StdRowModel extends PageModel {
        private TABLEeditor editor;
        boolean _addFlag;

        public StdRowModel(TABLEeditor editor, Hashtable hash, boolean add) {
            super(hash);
            this.editor = editor;
            _addFlag = add;
        }

        public void setAttribute(String id, Object value) {
            super.setAttribute(id, value);
        }

        /**
         * Validates every column value, then writes the row into the editor's PageTableModel. The
         * first variable that is missing, an empty string, or (for a column with a unique message)
         * equal to another row's value is returned in a one-element array and nothing is written;
         * a duplicate also shows the unique message in an error dialog. Success returns null.
         */
        public Object[] saveAttributes() {
            int r = editor._table.getSelectedRow();
            int rc = editor._table.getRowCount();
            PageTableModel ptm = (PageTableModel)editor.getModel();
            Hashtable hash = getAttributes();
            Vector v = new Vector();
            Object o;
            for (int i=0 ; i<editor._varNames.length ; i++) {
                o = hash.get(editor._varNames[i]);
                if (o == null) {
                    return new Object[] { editor._varNames[i] };
                }
                if (o instanceof String) {
                    if (PageUtil.emptyString((String)o)) {
                        return new Object[] { editor._varNames[i] };
                    }
                }
                // When adding, every row is compared; when editing, the selected row r is skipped
                // so a row may keep its own value. Values are matched with equals against column
                // i, so variable i must belong to column i.
                if (!PageUtil.emptyString(editor._unique[i])) {
                    for (int j=0 ; j<rc ; j++) {
                        if ((r != j) || _addFlag) {
                            if (o.equals(ptm.getValueAt(j, i))) {
                                JOptionPane.showMessageDialog(PageUtil.getRootFrame(editor._container),
                                                              editor._unique[i],
                                                              PageUtil.getErrorTitle(),
                                                              JOptionPane.ERROR_MESSAGE);
                                return new Object[] { editor._varNames[i] };
                            }
                        }
                    }
                }
                v.addElement(o);
            }
            // With no selection, an empty table forces an add at row 0 and a non-empty one targets
            // the last row.
            if (r < 0) {
                if (rc == 0) {
                    r = 0;
                    _addFlag = true;
                }
                else {
                    r = rc - 1;
                }
            }
            // An add appends when the table is empty or the target is the last row, otherwise
            // inserts at the selected index, in front of the selection. Example: 5 rows with row 2
            // selected inserts at 2; with row 4 selected it appends and r becomes 5.
            if (_addFlag) {
                if ((rc == 0) || ((r+1) >= rc)) {
                    ptm.addRow(v);
                    r = editor._table.getRowCount() - 1;
                }
                else {
                    ptm.insertRow(r, v);
                }
                editor.updateButtonState();
            }
            else {
                ptm.setRow(r, v);
            }
            // The written or inserted row becomes the selection.
            editor._table.setRowSelectionInterval(r, r);
            editor.setModified(true);
            return null;
        }
    }

    /**
     * Column header renderer: a button with zero margins and left-aligned text fixed at
     * construction; the same button is returned for every call, whatever value is passed.
     */
    static class LeftJustifiedTableCellRenderer extends JButton
        implements TableCellRenderer {
        private TABLEeditor editor;

        public LeftJustifiedTableCellRenderer(TABLEeditor editor, String text) {
            super(text);
            this.editor = editor;
            setHorizontalAlignment(SwingConstants.LEFT);
            setHorizontalTextPosition(SwingConstants.LEFT);
            setMargin(new Insets(0,0,0,0));
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean  isSelected,
                                                       boolean  hasFocus,
                                                       int      row,
                                                       int      column)
        {
            return this;
        }
    }

    /**
     * Double click on a row triggers the edit button.
     */
    static class MouseHelper extends MouseAdapter {
        private TABLEeditor editor;
        public void mouseClicked(MouseEvent e) {
            // Only when an edit button was configured; without one a double-click does nothing
            // here.
            if (e.getClickCount()==2 && editor._editButton!=null) {
                editor._editButton.doClick();
            }
        }
        MouseHelper(TABLEeditor editor) {
            this.editor = editor;
        }
    }

    /**
     * Set when any column has a "width" key; it turns off the table's auto-resize so the given
     * widths hold.
     */
    boolean _widthFlag=false;
    int[] _widths;

    // INTERFACE

    /**
     * <p>Initialize the editor and return the component.</p>
     */
    public Component getEditor(PageUI page, Layout layout) {
        super.getEditor(page, layout);
        addWriter(_valAttr);
        // _container is created in updateAttrs and is null until that has run.
        return _container;
    }

    /**
     * Focus goes to the first that exists of the Add button, the Edit button and the first custom
     * button, falling back to the table; the Delete button is never chosen.
     */
    public Component getFocusComponent() {
        if (_addButton != null) {
            return _addButton;
        } else if (_editButton != null) {
            return _editButton;
        } else if (_customButtons != null && _customButtons.length > 0) {
            return _customButtons[0];
        }
        return _table;
    }

    /**
     * The container, table, columns and buttons are built only while _container is null; _valAttr,
     * the table tooltip, the page UI lookup, column fitting and the value load run on every call.
     */
    protected void updateAttrs() {

        _valAttr = layout.getStringTag("val");

        // the container is built only once
        if (_container == null) {
            // Defaults: Add and Delete shown, Edit hidden, labels "Add...", "Edit..." and
            // "Delete", delimiter "x", page UIs "stdadd" and "stdedit", standard mode off and 8
            // visible rows.
            _addAttr = layout.getBooleanTag("showadd",
                                            PageUtil.BOOLEAN_TRUE);
            _editAttr = layout.getBooleanTag("showedit",
                                             PageUtil.BOOLEAN_FALSE);
            _deleteAttr = layout.getBooleanTag("showdelete",
                                               PageUtil.BOOLEAN_TRUE);
            _alignxAttr = layout.getFloatTag("alignx");
            _alignyAttr = layout.getFloatTag("aligny");
            _boundAttr = layout.getRectangleTag("bounds", null);
            _buttonsatAttr = layout.getStringTag("buttonsat");
            _delimiterAttr = layout.getStringTag("delimiter", "x");
            _addtextAttr = layout.getStringTag("addtext", "Add...");
            _edittextAttr = layout.getStringTag("edittext", "Edit...");
            _deltextAttr = layout.getStringTag("deltext", "Delete");
            AttrValue av = layout.getObjectArrayTag("buttons");
            _buttonsUI = (Object[]) av.getValue();
            av = layout.getStringTag("addui", "stdadd");
            _addUIS = (String) av.getValue();
            av = layout.getStringTag("editui", "stdedit");
            _editUIS = (String) av.getValue();
            av = layout.getBooleanTag("stdtable", PageUtil.BOOLEAN_FALSE);
            _isStdTable = ((Boolean) av.getValue()).booleanValue();

            av = layout.getIntTag("visiblerows", new Integer(8));
            int visibleRows = ((Integer)av.getValue()).intValue();
            _delimiter = (String) _delimiterAttr.getValue();

            _container = new JPanel();

            // add a border with title if we have one
            av = layout.getStringTag("title", null);
            String title = (String)av.getValue();
            if (title != null) {
                _container.setBorder(new TitledBorder(title));
            }

            // get alternate title for add/edit dialogs
            av = layout.getStringTag("addtitle");
            _addUITitle = (String)av.getValue();
            av = layout.getStringTag("edittitle");
            _editUITitle = (String)av.getValue();

            _container.setLayout(new BorderLayout());

            // Table and listener must exist before setModel below, which uses both.
            _table = new AETable(this);

            _modelListener = new ModelListener();

            // get data
            av = layout.getObjectArrayTag("columns");
            _columns = (Object[])av.getValue();
            _columnLayout = new Layout[_columns.length];
            _dtcm = new DefaultTableColumnModel();
            _dtcm.setColumnSelectionAllowed(false);
            _tableColumns = new TableColumn[_columns.length];
            _varNames = new String[_columns.length];
            _unique = new String[_columns.length];
            _widths = new int[_columns.length];

            // For each column description, builds a Layout and a TableColumn bound to model column
            // i, with header renderer, optional renderer and editor by name, variable name, unique
            // message and width.
            for (int i = 0 ; i < _columns.length ; i++) {
                _columnLayout[i] = new Layout(owner, (Hashtable)_columns[i]);
                _tableColumns[i] = new TableColumn(i);
                av = _columnLayout[i].getStringTag("header");
                _tableColumns[i].setHeaderRenderer
                    (new LeftJustifiedTableCellRenderer(this,
                                                        (String)av.getValue()));
                // get renderer info
                av = _columnLayout[i].getStringTag("renderer");
                String s = (String)av.getValue();
                if (!PageUtil.emptyString(s)) {
                    TableCellRenderer tre = getCellRenderer(s);

                    // we set the renderer if we receive a non-null value
                    if (tre != null) {
                        _tableColumns[i].setCellRenderer(tre);
                    }
                }

                // get editor info
                av = _columnLayout[i].getStringTag("editor");
                s = (String)av.getValue();
                if (!PageUtil.emptyString(s)) {
                    // The one-argument form passes no items, so a "combo" editor name yields null
                    // here and the column keeps the table's default editor.
                    TableCellEditor tce = getCellEditor(s);

                    // we set the editor if we receive a non-null value
                    if (tce != null) {
                        _tableColumns[i].setCellEditor(tce);
                    }
                }

                // get varname
                av = _columnLayout[i].getStringTag("varname");
                _varNames[i] = (String)av.getValue();

                // get unique
                av = _columnLayout[i].getStringTag("unique");
                _unique[i] = (String)av.getValue();

                // get width
                if (((Hashtable)_columns[i]).containsKey("width")) {
                    _widthFlag = true;
                    av = _columnLayout[i].getIntTag("width",
                                                    new Integer(100));
                    _widths[i] = ((Integer)av.getValue()).intValue();
                    _tableColumns[i].setWidth(_widths[i]);
                }

                // Make it identified by its column number
                _tableColumns[i].setIdentifier(String.valueOf(i));
                _dtcm.addColumn(_tableColumns[i]);
            }

            if (_widthFlag) {
                _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }

            // default table model
            PageTableModel ptm = new PageTableModel(_columnLayout);
            setModel(ptm);

            boolean addFlag = ((Boolean) _addAttr.getValue()).booleanValue();
            boolean editFlag = ((Boolean) _editAttr.getValue()).booleanValue();
            boolean deleteFlag = ((Boolean) _deleteAttr.getValue()).booleanValue();

            JPanel bContainer = new JPanel();
            boolean northOrSouth = true;

            // The button panel is built only if at least one button is wanted. A "buttonsat" value
            // of "east" in any case puts it at the east edge; any other value, or none, puts it
            // south.
            if (addFlag | deleteFlag | editFlag | (_buttonsUI != null)) {
                String buttonsAt = (String)_buttonsatAttr.getValue();
                if ("east".equalsIgnoreCase(buttonsAt)) {
                    buttonsAt = "East";
                    northOrSouth = false;
                }
                else {
                    buttonsAt = "South";
                }

                // South: horizontal box with leading glue, so the buttons sit at the right; east:
                // vertical box, where the trailing glue added later keeps them at the top.
                if (northOrSouth) {
                    bContainer.setLayout
                        (new BoxLayout(bContainer, BoxLayout.X_AXIS));
                    bContainer.setBorder(new EmptyBorder(6, 6, 0, 6));
                    bContainer.add(Box.createHorizontalGlue());
                }
                else {
                    bContainer.setLayout
                        (new BoxLayout(bContainer, BoxLayout.Y_AXIS));
                    bContainer.setBorder(new EmptyBorder(0, 6, 0, 6));
                }

                if (addFlag) {
                    bContainer.add(_addButton=new JButton((String)
                                                          _addtextAttr.getValue()));
                    _addButton.addActionListener(new AddAction());
                    PageUtil.stepSize(_addButton,
                                              PageUtil.BUTTON_MIN,
                                              PageUtil.BUTTON_MAX);
                    bContainer.add(Box.createRigidArea
                                   (new Dimension(6,6)));
                }
                if (editFlag) {
                    bContainer.add(_editButton=new JButton((String)
                                                           _edittextAttr.getValue()));
                    _editButton.addActionListener(new EditAction());
                    PageUtil.stepSize(_editButton,
                                              PageUtil.BUTTON_MIN,
                                              PageUtil.BUTTON_MAX);
                    bContainer.add(Box.createRigidArea
                                   (new Dimension(6,6)));
                }
                if (deleteFlag) {
                    bContainer.add(_delButton=new JButton((String)
                                                          _deltextAttr.getValue()));
                    _delButton.addActionListener(new DeleteAction());
                    PageUtil.stepSize(_delButton,
                                              PageUtil.BUTTON_MIN,
                                              PageUtil.BUTTON_MAX);
                }
                // Each "buttons" entry is a Hashtable read through a Layout for "text", "cmd" and
                // "type"; an unknown or missing type becomes BUTTON_TYPE_NONE.
                if (_buttonsUI != null) {
                    _customButtons = new JButton[_buttonsUI.length];
                    _customButtonTypes = new int[_buttonsUI.length];
                    ButtonAction bl = new ButtonAction();
                    bContainer.add(Box.createRigidArea
                                   (new Dimension(6,6)));
                    for (int i=0; i<_buttonsUI.length; i++) {
                        Layout attr = new Layout(owner, (Hashtable)_buttonsUI[i]);
                        _customButtons[i] =
                            new JButton((String)
                                        attr.getStringTag("text").getValue());
                        _customButtons[i].setActionCommand
                            ((String)
                             attr.getStringTag("cmd").getValue());
                        _customButtons[i].addActionListener(bl);
                        String bType = (String) attr.getStringTag("type").getValue();
                        if ("add".equals(bType)) {
                            _customButtonTypes[i] = BUTTON_TYPE_ADD;
                        }
                        else if ("edit".equals(bType)) {
                            _customButtonTypes[i] = BUTTON_TYPE_EDIT;
                        }
                        else if ("delete".equals(bType)) {
                            _customButtonTypes[i] = BUTTON_TYPE_DELETE;
                        }
                        else {
                            _customButtonTypes[i] = BUTTON_TYPE_NONE;
                        }
                        PageUtil.stepSize(_customButtons[i],
                                                  PageUtil.BUTTON_MIN,
                                                  PageUtil.BUTTON_MAX);
                        bContainer.add(_customButtons[i]);
                        bContainer.add(Box.createRigidArea
                                       (new Dimension(6,6)));
                        attr.setTip(_customButtons[i]);
                    }
                }
                if (!northOrSouth) {
                    bContainer.add(Box.createVerticalGlue());
                }
                _container.add(buttonsAt, bContainer);
            }

            JScrollPane scrollpane = new JScrollPane(_table);
            scrollpane.getViewport().setBackground(Color.white);
            scrollpane.setHorizontalScrollBarPolicy
                (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            // Minimum scroll size is the columns' total width by visibleRows rows; e.g. three
            // columns at TableColumn's default width of 75 and JTable's default row height of 16
            // give 225 by 128 for 8 rows.
            Dimension d = new Dimension(_dtcm.getTotalColumnWidth(),
                                        visibleRows *
                                        _table.getRowHeight() );
            scrollpane.setMinimumSize(d);
            _container.add(scrollpane,"Center");

            Layout.setAlignment(_container, _alignxAttr, _alignyAttr);
            // A "bounds" rectangle fixes the minimum, preferred and maximum size to its width and
            // height; otherwise the minimum size is turned into grid units, each divided down and
            // plus one (width 230 with a unit of 10 gives 24), and passed to stepSize with
            // LIST_MAX.
            Rectangle rect = (Rectangle)_boundAttr.getValue();
            if (rect != null) {
                d = new Dimension(rect.width, rect.height);
                _container.setMinimumSize(d);
                _container.setPreferredSize(d);
                _container.setMaximumSize(d);
            }
            else {
                d = _container.getMinimumSize();
                PageUtil.stepSize(_container,
                                          new int[] { d.width/PageUtil.getUnitX()+1,
                                                          d.height/PageUtil.getUnitY()+1 },
                                          PageUtil.LIST_MAX);
            }

            // Buttons that were not created are passed as null.
            setComponents(new Object[] { _table, scrollpane, _container, _addButton,
                          _editButton, _delButton, _customButtons });
        }

        layout.setTip(_table);

        // Search for the PageUIs
        if ((_addUI == null) || (_editUI == null)) {
            PageModel model = owner.getPageModel();
            if (model != null) {
                Hashtable uiTable;
                if (_addUI == null) {
                    uiTable = model.getUITable();
                    if (uiTable != null) {
                        _addUI = (PageUI) uiTable.get(_addUIS);
                    }
                }
                if (_editUI == null) {
                    uiTable = model.getUITable();
                    if (uiTable != null) {
                        _editUI = (PageUI) uiTable.get(_editUIS);
                    }
                }
            }
        }

        // layout
        Dimension d = _table.getSize();
        if ((d.width != 0) &&
            (_dtcm.getTotalColumnWidth() < d.width)) {
            _table.sizeColumnsToFit(true);
        }

        // Loads only while the data is unmodified, so a later updateAttrs call does not overwrite
        // the user's rows. A val string that deserializes to a Vector is used as rows; anything
        // else is parsed as a delimited string.
        if (!isModified()) {
            String v = (String) _valAttr.getValue();

            // first check if the string is a serialized Vector
            Object tableData = Deserializer.deserializeObject(v);
            if (tableData instanceof Vector) {
                setValue(tableData);
            }
            else {
                setValue(v);
            }
        }
    }

    /**
     * Set the data model - and set the columns
     */
    public final void setModel(TableModel dataModel) {
        // The model listener moves from the old model to the new one, so a replaced model no
        // longer reports changes, and the fixed column model is applied again.
        TableModel tm = _table.getModel();
        if (tm != null) {
            tm.removeTableModelListener(_modelListener);
        }
        _table.setModel(dataModel);
        _table.setColumnModel(_dtcm);
        dataModel.addTableModelListener(_modelListener);
    }

    public final TableModel getModel() {
        return _table.getModel();
    }

    public final void setValue(Object anObject) {
        
        setValueHandler(anObject);    
        shuffle(_table.getModel());
        _table.repaint();
    }

    /**
     * Vector input is taken as rows; a String is split at any character of _delimiter into
     * one-cell rows, e.g. with delimiter "," the string "a,b" becomes [[a],[b]] and an empty
     * string gives no rows. Other inputs leave the model unchanged. Returns true in every case.
     */
    protected boolean setValueHandler(Object s)
    {
        Vector data = null;
        TableModel tm = _table.getModel();
        if (s instanceof Vector) {
            data = (Vector)s;
        }
        else if (s instanceof String) {

            data = new Vector();
            if (!PageUtil.emptyString((String)s)) {

                StringTokenizer st =
                    new StringTokenizer((String)s, _delimiter);
                while (st.hasMoreTokens()) {
                    Vector r = new Vector(1);
                    r.addElement(st.nextToken());
                    data.addElement(r);
                }
            }            
        }
        
        if (data != null) {
            // A PageTableModel takes the whole Vector; any other model gets each cell written by
            // row and column index.
            if (!(tm instanceof PageTableModel)) {
                Vector row;
                int rowCount = data.size();
                int colCount;
                for (int i=0 ; i<rowCount ; i++) {
                    row = (Vector)data.elementAt(i);
                    colCount = row.size();
                    for (int j=0 ; j<colCount ; j++) {
                        tm.setValueAt(row.elementAt(j), i, j);
                    }
                }
            }
            else {
                ((PageTableModel)tm).setData(data);
            }
        }

        // Selection and buttons are refreshed even when no data was loaded.
        defaultSelection();
        updateButtonState();

        return true;
    }

    /**
     * Ensures a selected row when there are rows: no selection becomes row 0 and an index past the
     * end is clamped to the last row, e.g. 3 rows with 5 selected selects row 2. An empty table
     * keeps no selection.
     */
    public final void defaultSelection() {

        int rowCount = _table.getRowCount();
        if (rowCount > 0) {
            int selection = _table.getSelectedRow();
            if (selection < 0) {
                _table.setRowSelectionInterval(0,0);
            }
            else if (rowCount <= selection) {
                _table.setRowSelectionInterval(rowCount-1, rowCount-1);
            }
        }
    }

    /**
     * Return the table as a Vector of rows, where each row is a Vector of
     * elements; a single column table with a delimiter other than "x"
     * is returned as a delimited string.
     */
    public Object getValue()
    {
        TableModel model = _table.getModel();
        Vector v;
        Vector rowV;
        int rowCount = model.getRowCount();
        int colCount = model.getColumnCount();
        if (model != null) {
            if (model instanceof PageTableModel) {
                v = ((PageTableModel)model).getData();
                // With the default delimiter "x" even a one-column table is returned as a Vector.
                if (!"x".equals(_delimiter) && (colCount == 1)) {
                    return PageTableModel.singleColToString(v, _delimiter);
                }
                else {
                    return v;                  
                }
            }
            // Models other than PageTableModel are copied cell by cell into new row Vectors.
            v = new Vector(rowCount);

            for (int i=0; i<rowCount; i++) {

                // get a row
                rowV = new Vector(colCount);
                for (int j=0; j<colCount; j++) {
                    rowV.addElement(model.getValueAt(i, j));
                }
                v.addElement(rowV);
            }

            return v;
        }
        else {
            return new Vector();
        }
    }

    protected void setEnabledFlag( boolean b ) {
        // Buttons follow the table's enabled state through updateButtonState.
        _table.setEnabled( b );
        updateButtonState();
    }

    /**
     * With the table enabled, Add and add-type custom buttons are on, while Edit, Delete and their
     * custom types need a selected row; type-none custom buttons keep their state. With the table
     * disabled every button is off, so a type-none button stays off once the table is enabled
     * again.
     */
    public void updateButtonState() {

        int select = _table.getSelectedRow();

        if (_table.isEnabled()) {
            if (_addButton != null) {
                _addButton.setEnabled(true);
            }
            if (_editButton != null) {
                if (select < 0) {
                    _editButton.setEnabled(false);
                }
                else {
                    _editButton.setEnabled(true);
                }
            }
            if (_delButton != null) {
                if (select < 0) {
                    _delButton.setEnabled(false);
                }
                else {
                    _delButton.setEnabled(true);
                }
            }
            if (_customButtons != null) {
                for (int i=0; i<_customButtons.length; i++) {
                    switch(_customButtonTypes[i]) {
                        case BUTTON_TYPE_ADD:
                            _customButtons[i].setEnabled(true);
                            break;

                        case BUTTON_TYPE_EDIT:
                            if (select < 0) {
                                _customButtons[i].setEnabled(false);
                            }
                            else {
                                _customButtons[i].setEnabled(true);
                            }
                            break;

                        case BUTTON_TYPE_DELETE:
                            if (select < 0) {
                                _customButtons[i].setEnabled(false);
                            }
                            else {
                                _customButtons[i].setEnabled(true);
                            }
                            break;
                    }
                }
            }
        }
        else {
            if (_addButton != null) {
                _addButton.setEnabled(false);
            }
            if (_editButton != null) {
                _editButton.setEnabled(false);
            }
            if (_delButton != null) {
                _delButton.setEnabled(false);
            }
            if (_customButtons != null) {
                for (int i=0; i<_customButtons.length; i++) {
                    _customButtons[i].setEnabled(false);
                }
            }

        }
    }

    // UTILITIES

    /**
     * Create a cell renderer for the given renderer name.
     */
    protected TableCellRenderer getCellRenderer( String name )
    {
        JLabel label;

        // figure out which is the requested renderer
        if( "text".equals( name )) {
            label = new JLabel();

            // wrapping label
            MultilineLabelUI ui = new MultilineLabelUI();
            ui.setWrap( 100 );
            label.setUI(ui);
            return new DefaultCellRenderer( label );
        }
        if( "boolean".equals( name )) {
            return new DefaultCellRenderer( new JCheckBox());
        }
        return new DefaultCellRenderer( new JLabel() );
    }

    /**
     * Used by updateAttrs without items, so a combo editor cannot come from this form.
     */
    protected TableCellEditor getCellEditor( String name ) {
        return getCellEditor(name, null);
    }

    /**
     * "combo" expects args to be an Object[] of items; unknown names, and "combo" without
     * items, return null.
     */
    protected TableCellEditor getCellEditor( String name, Object args )
    {
        JTextField textField;

        // figure out which is the requested editor
        if( "text".equals( name )) {
            textField = new JTextField( "" );
            return new DefaultCellEditor( textField );
        }
        if( "boolean".equals( name )) {
            return new DefaultCellEditor( new JCheckBox() );
        }

        // Items are added in array order; args must be an Object[] or the cast fails.
        if( "combo".equals( name ) && args != null) {
            Object[] itemList = (Object[]) args;
            JComboBox box = new JComboBox();
            for(int i=0; i<itemList.length; i++) {
                box.addItem(itemList[i]);
            }
            return new DefaultCellEditor( box );
        }
        return null;
    }

    /**
     * Read by AETable.valueChanged, which resets it to false after checking the first rows.
     */
    boolean lineAdded = false;
}
