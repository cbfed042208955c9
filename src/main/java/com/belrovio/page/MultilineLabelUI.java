/*
 * Paints a JLabel's text as several left-aligned lines, wrapped at spaces to a pixel width set by
 * setWrap. getLines does the splitting. Both paint and getPreferredSize call it with the label's
 * current font metrics, so the painted lines and the size reported to the layout always agree.
 */
package com.belrovio.page;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A label look that breaks its text into lines at spaces and line breaks, so that no line is
 * wider than the wrap width (one long word stays whole), and paints them one under another.
 */
public class MultilineLabelUI extends BasicLabelUI {
    /**
     * Pixel width no line of two or more words may exceed; at the default of 0, every word gets a
     * line of its own.
     */
    int _wrap;

    public void setWrap(int width) {
        _wrap = width;
    }

    Vector getLines(String text, FontMetrics fm) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        // Breaks come back as tokens so that blank lines can be detected: a, break, break, b gives
        // the lines a, empty, b. A leading break gives an empty first line, and a trailing one
        // adds nothing.
        StringTokenizer paragraphs = new StringTokenizer(text, "\n", true);
        boolean afterBreak = true;
        while (paragraphs.hasMoreTokens()) {
            String p = paragraphs.nextToken();
            if (p.equals("\n")) {
                if (afterBreak) {
                    lines.addElement("");
                }
                afterBreak = true;
                continue;
            }
            afterBreak = false;
            StringTokenizer words = new StringTokenizer(p, " ");
            String line = null;
            while (words.hasMoreTokens()) {
                String word = words.nextToken();
                if (line == null) {
                    line = word;
                }
                else if (fm.stringWidth(line + " " + word) <= _wrap) {
                    line = line + " " + word;
                }
                else {
                    lines.addElement(line);
                    line = word;
                }
            }
            // A paragraph made only of spaces still yields one empty line.
            lines.addElement((line == null) ? "" : line);
        }
        return lines;
    }

    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel)c;
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Insets in = label.getInsets();
        Vector lines = getLines(label.getText(), fm);
        g.setFont(label.getFont());
        g.setColor(label.getForeground());
        // drawString takes the baseline, so the first line sits one ascent below the top inset and
        // each following line one font height lower.
        int y = in.top + fm.getAscent();
        for (int i=0 ; i<lines.size() ; i++) {
            g.drawString((String)lines.elementAt(i), in.left, y);
            y += fm.getHeight();
        }
    }

    public Dimension getPreferredSize(JComponent c) {
        JLabel label = (JLabel)c;
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Insets in = label.getInsets();
        Vector lines = getLines(label.getText(), fm);
        int w = 0;
        for (int i=0 ; i<lines.size() ; i++) {
            w = Math.max(w, fm.stringWidth((String)lines.elementAt(i)));
        }
        // Null or empty text gives no lines, so the size is just the insets.
        return new Dimension(w + in.left + in.right,
                             lines.size() * fm.getHeight() + in.top + in.bottom);
    }
}
