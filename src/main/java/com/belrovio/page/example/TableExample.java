/*
 * Runs a small contacts window. Two contacts are serialized into the model's "contacts" attribute,
 * and a page with one TABLE editor is bound to it; on closing the window, the table's value is
 * saved back and printed. It also supplies the layout-building helpers tags, serialize and rowPage
 * that the tests reuse. The order in main matters: the page is built, the add and edit pages are
 * registered, the model is set, and only then does initAll read the bound rows.
 */
package com.belrovio.page.example;

import com.belrovio.page.AbstractEditor;
import com.belrovio.page.PageModel;
import com.belrovio.page.PageUI;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A contacts table on a page: Add, Edit and Delete work through the standard add and edit pages,
 * and the custom button "Call" hands its command to the page's listener.
 */
public class TableExample {

    public static Hashtable tags(Object... pairs) {
        Hashtable h = new Hashtable();
        // Takes keys and values alternately. An odd count throws ArrayIndexOutOfBoundsException,
        // and a null key or value throws NullPointerException from Hashtable.
        for (int i=0 ; i<pairs.length ; i+=2) {
            h.put(pairs[i], pairs[i+1]);
        }
        return h;
    }

    static Vector row(String name, String phone) {
        Vector r = new Vector();
        r.addElement(name);
        r.addElement(phone);
        return r;
    }

    /**
     * The object serialized and written as Base64 text, as a model holds table rows.
     */
    public static String serialize(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        // Closing flushes the stream before the bytes are read, so the encoded text holds the
        // whole object; Deserializer.deserializeObject reads it back.
        out.close();
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * A page of one contact, as the standard add and edit pages show it.
     */
    public static PageUI rowPage() {
        // The IDs name and phone match the columns' varname tags used in main and in the tests.
        return new PageUI(new Object[] {
            tags("type", "TEXT", "val", "$name", "title", "Name"),
            tags("type", "TEXT", "val", "$phone", "title", "Phone") });
    }

    public static void main(String[] args) throws Exception {
        Vector contacts = new Vector();
        contacts.addElement(row("Ada Lovelace", "555-0101"));
        contacts.addElement(row("Alan Turing", "555-0199"));
        Hashtable attributes = new Hashtable();
        // The model holds the rows as serialized text, not as a Vector.
        attributes.put("contacts", serialize(contacts));
        final PageModel model = new PageModel(attributes);

        // Swing components are built and shown on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Object[] columns = new Object[] {
                        tags("header", "Name", "varname", "name",
                             "unique", "That name is listed already"),
                        tags("header", "Phone", "varname", "phone") };
                    Object[] buttons = new Object[] {
                        tags("text", "Call", "cmd", "call", "type", "edit") };
                    final PageUI page = new PageUI(new Object[] {
                        tags("type", "TABLE", "stdtable", "true", "val", "$contacts",
                             "showedit", "true", "buttonsat", "east", "columns", columns,
                             "buttons", buttons) });
                    // Each key gets its own page instance.
                    model.getUITable().put("stdadd", rowPage());
                    model.getUITable().put("stdedit", rowPage());
                    page.setPageModel(model);
                    // Runs after setPageModel, because before it the editor found no model and
                    // "$contacts" gave only the tag's default.
                    page.initAll();
                    page.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                System.out.println(e.getActionCommand() + " "
                                                   + ((AbstractEditor)e.getSource()).getValue());
                            }
                        });

                    JFrame frame = new JFrame("Contacts");
                    frame.getContentPane().add(page);
                    frame.addWindowListener(new WindowAdapter() {
                            public void windowClosing(WindowEvent e) {
                                // JFrame notifies its window listeners before acting on
                                // EXIT_ON_CLOSE, so the rows are saved and printed before the
                                // program ends.
                                page.saveAll();
                                System.out.println("contacts " + model.getAttribute("contacts"));
                            }
                        });
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.pack();
                    frame.setVisible(true);
                }
            });
    }
}
