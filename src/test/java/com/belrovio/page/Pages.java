/*
 * Test helpers that build a contacts page as TableExample.main does and then reach into its editor
 * and windows. contactsPage returns a ready page with the model set and initAll run. onEdt,
 * clickLater, showing and waitUntil let a test thread drive Swing without blocking on modal
 * dialogs, by polling for windows and flushing the event queue.
 */
package com.belrovio.page;

import static com.belrovio.page.example.TableExample.rowPage;
import static com.belrovio.page.example.TableExample.serialize;
import static com.belrovio.page.example.TableExample.tags;
import static org.junit.Assert.fail;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds pages from layouts as a caller does, and drives their windows as a user does.
 */
class Pages {

    static Vector row(Object... cells) {
        return new Vector(Arrays.asList(cells));
    }

    /**
     * A page holding one TABLE with the given tags, bound to the model's "contacts", whose model
     * holds two contacts and the standard add and edit pages.
     */
    static PageUI contactsPage(Object... tableTags) throws Exception {
        Object[] columns = new Object[] {
            tags("header", "Name", "varname", "name", "unique", "That name is listed already"),
            tags("header", "Phone", "varname", "phone") };
        Hashtable table = tags("type", "TABLE", "val", "$contacts", "columns", columns);
        // The caller's tags are laid over the defaults, so any of them, even "type" or "val", can
        // be replaced.
        table.putAll(tags(tableTags));
        PageUI page = new PageUI(new Object[] { table });
        Hashtable attrs = new Hashtable();
        // Stored as serialized text, as TableExample.main stores it.
        attrs.put("contacts", serialize(row(row("Ada", "555-0101"), row("Alan", "555-0199"))));
        PageModel model = new PageModel(attrs);
        model.getUITable().put("stdadd", rowPage());
        model.getUITable().put("stdedit", rowPage());
        page.setPageModel(model);
        page.initAll();
        return page;
    }

    static TABLEeditor table(PageUI page) {
        // The page holds only the table, so its first editor is the table editor.
        return (TABLEeditor)page.editors.elementAt(0);
    }

    static AbstractButton button(Container c, String text) {
        // Searches depth first and returns the first button with exactly that text, however deeply
        // it is nested.
        for (Component child : c.getComponents()) {
            if ((child instanceof AbstractButton) && text.equals(((AbstractButton)child).getText())) {
                return (AbstractButton)child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container)child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Clicks the button later on the event thread, as a modal dialog it opens would block here.
     */
    static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static <T extends Window> T showing(Class<T> type) throws Exception {
        // Polls 200 times at 25 ms intervals, so a window has about five seconds to appear.
        for (int tries=0 ; tries<200 ; tries++) {
            for (Window w : Window.getWindows()) {
                // A PropDialog is skipped unless PropDialog itself is requested, so asking for
                // JDialog finds some other dialog.
                if (type.isInstance(w) && w.isShowing() && !(w instanceof PropDialog
                                                             && type != PropDialog.class)) {
                    return type.cast(w);
                }
            }
            Thread.sleep(25);
        }
        fail("no " + type.getSimpleName() + " showing");
        return null;
    }

    static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // Stops after about five seconds without failing; the condition is evaluated on the test
        // thread.
        for (int tries=0 ; tries<200 && !condition.getAsBoolean() ; tries++) {
            Thread.sleep(25);
        }
        // Waiting for an empty task on the event thread lets the events queued before it finish
        // first.
        onEdt(() -> { });
    }
}
