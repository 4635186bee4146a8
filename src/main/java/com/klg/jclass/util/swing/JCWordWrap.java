package com.klg.jclass.util.swing;

import java.awt.FontMetrics;

/**
 * Breaks text into lines that fit a width, at the blanks between words.
 */
public class JCWordWrap {

    /**
     * Returns <code>s</code> with every occurrence of <code>from</code> replaced by
     * <code>to</code>. Null stays null; an empty <code>from</code> changes nothing.
     */
    public static String replace(String s, String from, String to) {
        // Each search resumes after the replaced text, so matches never overlap: replace("aaa",
        // "aa", "b") gives "ba".
        if (s == null || from == null || from.length() == 0)
            return s;
        StringBuffer b = new StringBuffer(s.length());
        int start = 0, at;
        while ((at = s.indexOf(from, start)) != -1) {
            b.append(s, start, at).append(to);
            start = at + from.length();
        }
        b.append(s.substring(start));
        return b.toString();
    }

    /**
     * Breaks <code>text</code> into lines no wider than <code>width</code> as measured by
     * <code>fm</code>, joined by <code>newline</code>. Line breaks already in the text (as
     * <code>newline</code>) are kept. A word wider than the width gets a line of its own and is
     * not split.
     * <p>
     * The blanks where a line is broken stay at the end of the earlier line when
     * <code>leftJustify</code> is true, so the next line starts with its word (for left or
     * centred text); when false they start the next line, so the earlier line ends with its word
     * (for right-aligned text). Blanks that way do not count against the width.
     * <p>
     * For example "aaa bbb ccc" at a width that holds seven characters gives "aaa bbb \nccc"
     * (left) or "aaa bbb\n ccc" (right).
     */
    public static String wrapText(String text, FontMetrics fm, int width, String newline,
                                  boolean leftJustify) {
        // With an empty newline, indexOf would match at every position and the loop would never
        // end.
        if (text == null || text.length() == 0 || newline == null || newline.length() == 0)
            return text;
        StringBuffer out = new StringBuffer(text.length() + 16);
        int start = 0, at;
        // Each newline-separated segment is wrapped on its own. A trailing newline leaves an empty
        // last segment, which adds nothing.
        while (true) {
            at = text.indexOf(newline, start);
            String line = (at == -1) ? text.substring(start) : text.substring(start, at);
            wrapLine(line, fm, width, newline, leftJustify, out);
            if (at == -1)
                break;
            out.append(newline);
            start = at + newline.length();
        }
        return out.toString();
    }

    private static void wrapLine(String line, FontMetrics fm, int width, String newline,
                                 boolean leftJustify, StringBuffer out) {
        int len = line.length();
        int i = 0;
        StringBuffer current = new StringBuffer();
        // the blanks that start the next line when right-justified; not measured
        int leadingBlanks = 0;
        boolean first = true;
        while (i < len) {
            // Each pass takes a run of blanks and the word that follows it.
            int blankStart = i;
            while (i < len && line.charAt(i) == ' ')
                i++;
            String blanks = line.substring(blankStart, i);
            int wordStart = i;
            while (i < len && line.charAt(i) != ' ')
                i++;
            String word = line.substring(wordStart, i);
            if (word.length() == 0) {
                // blanks at the end of the line
                current.append(blanks);
                break;
            }
            // The first word is taken whatever its width, so a word wider than the line stands
            // alone and is not split.
            if (first) {
                current.append(blanks).append(word);
                first = false;
                continue;
            }
            String candidate = current.toString() + blanks + word;
            // Example: a right-justified current " ccc" with leadingBlanks 1 is measured as "ccc".
            if (fm.stringWidth(candidate.substring(leadingBlanks)) <= width) {
                current.setLength(0);
                current.append(candidate);
                continue;
            }
            // When left-justified, the breaking blanks go to out, so they never count toward the
            // next line's width.
            if (leftJustify) {
                out.append(current).append(blanks).append(newline);
                current.setLength(0);
                current.append(word);
                leadingBlanks = 0;
            } else {
                out.append(current).append(newline);
                current.setLength(0);
                current.append(blanks).append(word);
                leadingBlanks = blanks.length();
            }
        }
        out.append(current);
    }
}
