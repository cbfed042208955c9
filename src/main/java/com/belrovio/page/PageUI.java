/*
 * Builds a page from an array of layout Hashtables, creating one editor per layout by reflection
 * and stacking the returned components vertically. The model arrives later through setPageModel.
 * Because the editors first read their tags while it is still null, callers then run initAll so
 * that bound values come from the model. saveAll copies editor values back into the model,
 * getWriter maps a failed attribute to its editor, and performCommand passes editor commands on to
 * the ActionListeners.
 */
package com.belrovio.page;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A page: one editor per layout, stacked top to bottom, reading and writing the page model.
 */
public class PageUI extends JPanel {
    Object[] layouts;
    Vector editors = new Vector();
    Vector actionListeners = new Vector();
    PageModel model;

    /**
     * Each layout's "type" tag names its editor: TABLE gives com.belrovio.page.TABLEeditor.
     */
    public PageUI(Object[] layouts) {
        this.layouts = layouts;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (int i=0 ; i<layouts.length ; i++) {
            Hashtable tags = (Hashtable)layouts[i];
            AbstractEditor editor;
            try {
                // A missing "type" gives the class name com.belrovio.page.nulleditor, which fails
                // like any unknown type; the class needs a no-argument constructor.
                editor = (AbstractEditor) Class.forName("com.belrovio.page." + tags.get("type")
                                                        + "editor")
                    .getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no editor for type " + tags.get("type"), e);
            }
            // An editor with no component is still kept, so it is saved, read again and enabled
            // along with the rest.
            editors.addElement(editor);
            Component c = editor.getEditor(this, new Layout(this, tags));
            if (c != null) {
                add(c);
            }
        }
    }

    public void setPageModel(PageModel model) {
        this.model = model;
    }

    public PageModel getPageModel() {
        return model;
    }

    /**
     * Every editor reads its tags again, so bound values come from the current model.
     */
    public void initAll() {
        for (int i=0 ; i<editors.size() ; i++) {
            ((AbstractEditor)editors.elementAt(i)).updateAttrs();
        }
    }

    public Object[] getLayoutAttrs() {
        return layouts;
    }

    /**
     * Puts each editor's value into the model under every attribute it writes.
     */
    public void saveAll() {
        for (int i=0 ; i<editors.size() ; i++) {
            AbstractEditor editor = (AbstractEditor)editors.elementAt(i);
            // Needs the model to be set first. A null value removes each attribute, and when two
            // editors write one ID the later one wins.
            Object value = editor.getValue();
            for (int j=0 ; j<editor.writers.size() ; j++) {
                model.setAttribute(((AttrValue)editor.writers.elementAt(j)).getID(), value);
            }
        }
    }

    /**
     * The editor that writes the attribute id, or null.
     */
    AbstractEditor getWriter(String id) {
        for (int i=0 ; i<editors.size() ; i++) {
            AbstractEditor editor = (AbstractEditor)editors.elementAt(i);
            // When several editors write the ID, the first in layout order is returned.
            if (editor.writes(id)) {
                return editor;
            }
        }
        return null;
    }

    public void addActionListener(ActionListener l) {
        actionListeners.addElement(l);
    }

    /**
     * Hands an editor's command to the page's ActionListeners.
     */
    public void performCommand(AbstractEditor editor, String cmd) {
        // The event's source is the editor, and listeners run in the order they were added, on the
        // calling thread.
        ActionEvent e = new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, cmd);
        for (int i=0 ; i<actionListeners.size() ; i++) {
            ((ActionListener)actionListeners.elementAt(i)).actionPerformed(e);
        }
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        for (int i=0 ; i<editors.size() ; i++) {
            ((AbstractEditor)editors.elementAt(i)).setEnabledFlag(b);
        }
    }
}
