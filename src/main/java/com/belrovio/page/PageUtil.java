/*
 * Gathers constants and static helpers shared by the page classes: size bounds in units of UNIT
 * pixels, a routine that snaps sizes to those units, a string test and small window helpers.
 */
package com.belrovio.page;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

/**
 * Shared constants and helpers of the page framework. Sizes are counted in layout units.
 */
public class PageUtil {
    public static final Boolean BOOLEAN_TRUE = Boolean.TRUE;
    public static final Boolean BOOLEAN_FALSE = Boolean.FALSE;

    // {width, height} in units
    public static final int[] BUTTON_MIN = { 10, 3 };
    public static final int[] BUTTON_MAX = { 20, 3 };
    public static final int[] LIST_MAX = { 100, 60 };

    /**
     * Pixels per unit in both directions, so LIST_MAX allows at most 800 by 480 pixels.
     */
    static final int UNIT = 8;

    public static int getUnitX() {
        return UNIT;
    }

    public static int getUnitY() {
        return UNIT;
    }

    /**
     * The minimum and maximum size become min and max units; the preferred size is the
     * component's own rounded up to whole units, kept between the two.
     */
    public static void stepSize(JComponent c, int[] min, int[] max) {
        Dimension pref = c.getPreferredSize();
        // Rounds up: a preferred size of 75 by 20 pixels gives 10 by 3 units. With BUTTON_MIN and
        // BUTTON_MAX that stays 10 by 3, so 80 by 24 pixels, while a width of 170 would give 22
        // units and be cut to 20.
        int w = (pref.width + UNIT - 1) / UNIT;
        int h = (pref.height + UNIT - 1) / UNIT;
        // Math.max is applied last, so if min exceeds max, the minimum wins.
        w = Math.max(min[0], Math.min(max[0], w));
        h = Math.max(min[1], Math.min(max[1], h));
        c.setMinimumSize(new Dimension(min[0] * UNIT, min[1] * UNIT));
        c.setMaximumSize(new Dimension(max[0] * UNIT, max[1] * UNIT));
        c.setPreferredSize(new Dimension(w * UNIT, h * UNIT));
    }

    public static boolean emptyString(String s) {
        return (s == null) || (s.length() == 0);
    }

    /**
     * The component's Frame, or JOptionPane's shared frame when it has none.
     */
    public static Frame getRootFrame(Component c) {
        return JOptionPane.getFrameForComponent(c);
    }

    /**
     * Centres the window on the component.
     */
    public static void placeWindow(Component c, Window w) {
        w.setLocationRelativeTo(c);
    }

    public static String getErrorTitle() {
        return "Error";
    }
}
