/*
 * Holds what every page editor shares: the page and layout set by getEditor, the AttrValues that
 * PageUI.saveAll writes the editor's value under, an array of Swing components that setEnabledFlag
 * turns on and off, a modified flag and property-change listeners. Subclasses read their tags in
 * updateAttrs. getEditor calls it once the page and layout are stored, and PageUI.initAll calls it
 * again after the model is set.
 */
package com.belrovio.page;

import javax.swing.table.TableModel;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * The base of every editor on a page: it keeps the page and the layout, the attributes the editor
 * writes, its components and its modified flag.
 */
public abstract class AbstractEditor {
    protected PageUI owner;
    protected Layout layout;

    /**
     * Holds AttrValues in the order they were added; only their IDs are read, by writes and by
     * PageUI.saveAll.
     */
    Vector writers = new Vector();
    /**
     * May hold nested Object[] arrays; subclasses set it through setComponents.
     */
    Object[] components;
    boolean modified;
    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Keeps the page and the layout and reads the tags; the base has no component of its own.
     */
    public Component getEditor(PageUI page, Layout layout) {
        owner = page;
        this.layout = layout;
        // Called last because updateAttrs reads tags through layout and, for bound tags, reaches
        // the model through owner.
        updateAttrs();
        return null;
    }

    protected abstract void updateAttrs();

    public abstract Object getValue();

    public abstract Component getFocusComponent();

    /**
     * Records an attribute whose ID PageUI.saveAll writes this editor's value under.
     */
    public void addWriter(AttrValue attr) {
        writers.addElement(attr);
    }

    boolean writes(String id) {
        for (int i=0 ; i<writers.size() ; i++) {
            if (((AttrValue)writers.elementAt(i)).getID().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void setComponents(Object[] components) {
        this.components = components;
    }

    protected void setEnabledFlag(boolean b) {
        setEnabled(components, b);
    }

    /**
     * Works depth first: {field, {okButton, cancelButton}, "x"} enables the field and both buttons
     * and skips the String. A null list or a null entry does nothing.
     */
    static void setEnabled(Object[] list, boolean b) {
        if (list == null) {
            return;
        }
        for (int i=0 ; i<list.length ; i++) {
            if (list[i] instanceof Object[]) {
                setEnabled((Object[])list[i], b);
            }
            else if (list[i] instanceof Component) {
                ((Component)list[i]).setEnabled(b);
            }
        }
    }

    public void setModified(boolean b) {
        modified = b;
    }

    public boolean isModified() {
        return modified;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        // PropertyChangeSupport sends nothing when the old and new values are equal and not null.
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    /**
     * Called after rows are loaded. Rows stay where they were put, so the base keeps their order.
     */
    protected void shuffle(TableModel model) {
    }
}
