/*
 * Shows a page in a modal dialog whose OK button writes the editors' values and asks the model to
 * store them. The dialog closes only when saveAttributes returns null; otherwise it stays open and
 * moves the focus to the editor that writes the reported attribute. Cancel closes without writing
 * anything.
 */
package com.belrovio.page;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal dialog showing a page, with OK and Cancel. OK saves the page into its model and closes
 * once the model stores it; otherwise the focus goes to the editor of the attribute that failed.
 */
public class PropDialog extends JDialog {
    PageUI _ui;
    PageModel _model;

    public PropDialog(Frame frame, PageUI ui, PageModel model) {
        super(frame, true);
        _ui = ui;
        _model = model;

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(new EmptyBorder(6, 6, 6, 6));
        buttons.add(Box.createHorizontalGlue());
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ok();
                }
            });
        buttons.add(ok);
        buttons.add(Box.createRigidArea(new Dimension(6,6)));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        buttons.add(cancel);
        // Pressing Enter in the dialog presses OK.
        getRootPane().setDefaultButton(ok);

        getContentPane().add(ui, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    void ok() {
        // saveAll writes into the model set on the page with setPageModel, which must already have
        // happened; saveAttributes is then called on the model given here.
        _ui.saveAll();
        Object[] failed = _model.saveAttributes();
        if (failed == null) {
            dispose();
            return;
        }
        // Only the first element is read, as an attribute ID; if no editor writes it, the dialog
        // stays open and the focus does not change.
        AbstractEditor editor = _ui.getWriter((String)failed[0]);
        if (editor != null) {
            Component c = editor.getFocusComponent();
            c.requestFocus();
        }
    }
}
