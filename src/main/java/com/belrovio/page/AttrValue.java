/*
 * Pairs an attribute ID with its value; neither can change, so Layout.getTag builds a new one on
 * every read.
 */
package com.belrovio.page;

/**
 * The value of one layout tag and the ID it is read and written under: the tag's own name, or the
 * page model's attribute for a tag bound with "$name".
 */
public class AttrValue {
    String _id;
    Object _value;

    public AttrValue(String id, Object value) {
        _id = id;
        _value = value;
    }

    public String getID() {
        return _id;
    }

    public Object getValue() {
        return _value;
    }
}
