package com.klg.jclass.util;

/**
 * Splits a string into tokens at a delimiter given on each call. A delimiter preceded by the
 * escape character '\' does not end a token. With <code>strip_esc</code> true (the default) the
 * escape character is removed from the token; with it false the token keeps it.
 * <p>
 * For "a\,b,c" and ',' the tokens are "a,b" and "c" (or "a\,b" and "c" when strip_esc is false).
 */
public class JCStringTokenizer {

    /** The escape character. */
    public static final char ESCAPE = '\\';

    /** If true, escape characters are removed from the tokens returned. */
    public boolean strip_esc = true;

    protected String string;

    /** Index of the next character to read. */
    protected int position = 0;

    public JCStringTokenizer(String s) {
        // Null is read as the empty string, so hasMoreTokens is false at once.
        string = (s == null) ? "" : s;
    }

    /**
     * Returns true while characters remain to be read.
     */
    public boolean hasMoreTokens() {
        return position < string.length();
    }

    /**
     * Returns the text up to the next unescaped delimiter and moves past that delimiter. When no
     * delimiter remains, the rest of the string is returned; at the end of the string, "" is
     * returned.
     */
    public String nextToken(char delim) {
        StringBuffer token = new StringBuffer();
        int len = string.length();
        while (position < len) {
            char c = string.charAt(position++);
            // An escape as the last character has nothing to escape and is kept as an ordinary
            // character: "a\" gives "a\".
            if (c == ESCAPE && position < len) {
                // The escaped character is always taken literally. A doubled escape gives one '\'
                // and does not escape the delimiter after it.
                char next = string.charAt(position++);
                if (!strip_esc)
                    token.append(c);
                token.append(next);
                continue;
            }
            // The delimiter is consumed and not put in the token.
            if (c == delim)
                return token.toString();
            token.append(c);
        }
        return token.toString();
    }

    /**
     * Returns the index of the next character to be read, that is, just past the delimiter that
     * ended the last token.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Splits the whole string at the delimiter. An empty string gives no tokens; a trailing
     * delimiter gives no empty last token.
     */
    public String[] tokenize(char delim) {
        java.util.Vector v = new java.util.Vector();
        // This goes on from the current position, so tokens already read are not repeated.
        // ",a,,b," with ',' gives "", "a", "", "b"; the trailing delimiter leaves nothing to read.
        while (hasMoreTokens())
            v.addElement(nextToken(delim));
        String[] list = new String[v.size()];
        v.copyInto(list);
        return list;
    }
}
