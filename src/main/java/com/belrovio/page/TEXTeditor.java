/*
 * Edits one String attribute in a single text field, reloaded on every updateAttrs.
 */
package com.belrovio.page;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import java.awt.Component;

/**
 * A text field: tag "val" is the attribute it shows and writes, tag "title" its border's title.
 */
public class TEXTeditor extends AbstractEditor {
    JTextField _field;
    AttrValue _valAttr;

    public Component getEditor(PageUI page, Layout layout) {
        super.getEditor(page, layout);
        // Added once. Its ID comes from the tag, not the model, so the later AttrValues made by
        // initAll save under the same ID.
        addWriter(_valAttr);
        return _field;
    }

    protected void updateAttrs() {
        _valAttr = layout.getStringTag("val");
        if (_field == null) {
            _field = new JTextField(20);
            // Read only once, when the field is built, so initAll leaves the border as first set.
            String title = (String)layout.getStringTag("title").getValue();
            if (title != null) {
                _field.setBorder(new TitledBorder(title));
            }
            setComponents(new Object[] { _field });
        }
        Object v = _valAttr.getValue();
        _field.setText((v == null) ? "" : v.toString());
    }

    public Object getValue() {
        // Never null: an empty field writes "" rather than removing the attribute.
        return _field.getText();
    }

    public Component getFocusComponent() {
        return _field;
    }
}
