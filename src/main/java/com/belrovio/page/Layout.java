/*
 * Resolves each named tag of one layout into an AttrValue holding the ID to save under and a value
 * of the requested kind. All the typed getters go through getTag, which follows "$name" bindings
 * into the owner's PageModel and falls back to the default when no value is found. getTag then
 * calls convert, which parses String values. Bound values depend on the model at the time of the
 * call, so a read before PageUI.setPageModel gives the default, and PageUI.initAll reads again
 * later.
 */
package com.belrovio.page;

import javax.swing.JComponent;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the tags of one layout. A String value written "$name" is bound to the attribute "name" of
 * the owner's page model; any other tag is read from its own value.
 */
public class Layout {
    /**
     * Kinds passed to convert; OBJECT returns the value unchanged.
     */
    static final int OBJECT = 0;
    static final int BOOLEAN = 1;
    static final int INT = 2;
    static final int FLOAT = 3;
    static final int RECTANGLE = 4;

    PageUI owner;
    Hashtable tags;

    public Layout(PageUI owner, Hashtable tags) {
        this.owner = owner;
        this.tags = tags;
    }

    public AttrValue getStringTag(String name) {
        return getTag(name, null, OBJECT);
    }

    public AttrValue getStringTag(String name, String def) {
        return getTag(name, def, OBJECT);
    }

    public AttrValue getBooleanTag(String name, Boolean def) {
        return getTag(name, def, BOOLEAN);
    }

    public AttrValue getIntTag(String name, Integer def) {
        return getTag(name, def, INT);
    }

    public AttrValue getFloatTag(String name) {
        return getTag(name, null, FLOAT);
    }

    public AttrValue getRectangleTag(String name, Rectangle def) {
        return getTag(name, def, RECTANGLE);
    }

    public AttrValue getObjectArrayTag(String name) {
        return getTag(name, null, OBJECT);
    }

    /**
     * Sets the component's tooltip from the "tip" tag when it isn't empty.
     */
    public void setTip(JComponent c) {
        // getStringTag never returns null, so only the value needs checking.
        Object tip = getStringTag("tip").getValue();
        if ((tip != null) && !PageUtil.emptyString(tip.toString())) {
            c.setToolTipText(tip.toString());
        }
    }

    public static void setAlignment(JComponent c, AttrValue x, AttrValue y) {
        if ((x != null) && (x.getValue() != null)) {
            // The value must already be a Float, as getFloatTag yields; any other type fails the
            // cast.
            c.setAlignmentX(((Float)x.getValue()).floatValue());
        }
        if ((y != null) && (y.getValue() != null)) {
            c.setAlignmentY(((Float)y.getValue()).floatValue());
        }
    }

    AttrValue getTag(String name, Object def, int kind) {
        Object o = tags.get(name);
        String id = name;
        // A bound tag's ID is the attribute name: "$contacts" gives ID "contacts" and the model's
        // "contacts" value, while an unbound "title" keeps ID "title".
        if ((o instanceof String) && ((String)o).startsWith("$")) {
            id = ((String)o).substring(1);
            o = null;
            PageModel model = (owner == null) ? null : owner.getPageModel();
            if (model != null) {
                o = model.getAttribute(id);
            }
        }
        // A missing tag, an attribute the model lacks or no model yet all give the default, which
        // is returned without conversion.
        if (o == null) {
            return new AttrValue(id, def);
        }
        return new AttrValue(id, convert(o, kind));
    }

    /**
     * Values asked for as a boolean, int, float or rectangle are read from their String form.
     */
    static Object convert(Object o, int kind) {
        if (kind == OBJECT) {
            return o;
        }
        // Boolean.valueOf gives true only for "true" in any letter case. Integer.valueOf and
        // Float.valueOf throw NumberFormatException on text such as "12px".
        String s = o.toString().trim();
        switch (kind) {
            case BOOLEAN:
                return (o instanceof Boolean) ? o : Boolean.valueOf(s);
            case INT:
                return (o instanceof Integer) ? o : Integer.valueOf(s);
            case FLOAT:
                return (o instanceof Float) ? o : Float.valueOf(s);
            case RECTANGLE:
                if (o instanceof Rectangle) {
                    return o;
                }
                // "0, 0, 100, 20" becomes Rectangle(0, 0, 100, 20); fewer than four numbers throw
                // NoSuchElementException, and any after the fourth are ignored.
                StringTokenizer st = new StringTokenizer(s, ",");
                int[] r = new int[4];
                for (int i=0 ; i<4 ; i++) {
                    r[i] = Integer.parseInt(st.nextToken().trim());
                }
                return new Rectangle(r[0], r[1], r[2], r[3]);
        }
        return o;
    }
}
