/*
 * Holds a page's attribute table, keyed by ID, and a table of further pages by name. getAttributes
 * returns the same Hashtable given to the constructor, so changes made through setAttribute show
 * in the caller's table.
 */
package com.belrovio.page;

import java.util.Hashtable;

/**
 * The attributes a page reads and writes, and the pages (by name) that its editors may open.
 */
public class PageModel {
    Hashtable attributes;
    /**
     * The example and the tests register pages here under "stdadd" and "stdedit".
     */
    Hashtable uiTable = new Hashtable();

    public PageModel(Hashtable attributes) {
        this.attributes = attributes;
    }

    public Object getAttribute(String id) {
        // Returns null for an absent ID.
        return attributes.get(id);
    }

    /**
     * A null value removes the attribute, since Hashtable refuses null.
     */
    public void setAttribute(String id, Object value) {
        if (value == null) {
            attributes.remove(id);
        }
        else {
            attributes.put(id, value);
        }
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    /**
     * Returns null once the attributes are stored, or a one-element array naming the attribute
     * that failed. The base holds its values already, so it stores and refuses nothing.
     */
    public Object[] saveAttributes() {
        return null;
    }

    /**
     * Page name to PageUI, empty at first; the caller fills it.
     */
    public Hashtable getUITable() {
        return uiTable;
    }
}
