/*
 * Looks up string properties in a Hashtable and builds such tables by parsing <param name=...
 * value=...> tags out of a text. Subclasses supply source and component. getProperty lowercases
 * the requested name and tries it alone, then prefixed with the component's name and a dot.
 * findProperties lowercases parameter names when storing them, so a plain-name lookup ignores
 * case.
 */
package com.klg.jclass.chart.applet;

import com.klg.jclass.util.JCStringTokenizer;
import com.klg.jclass.util.JCTypeConverter;

import java.awt.Component;
import java.util.Hashtable;

public abstract class JCBaseAccessor
implements PropertyAccessModel
{
    protected Hashtable source;
    protected Component component;

    /**
     * Returns null for a null table or name, or when the stored value is not a String. component
     * must be set whenever the plain key can miss, since its name is read then.
     */
    public String getProperty  (String name)
    {
        if (source != null && name != null) {
            Object val = source.get (name.toLowerCase());
            if (val == null)
                val = source.get (component.getName() + "." + name.toLowerCase());
            if (val instanceof String)
                return (String)val;
            else
                return null;
        }

        return null;
    }


    // Collects the name/value pairs of all <param name=... value=...> tags in the string
    protected static Hashtable findProperties (String propertyString)
    {
        Hashtable<String, String> propertyTable = new Hashtable<String, String>();
        String match = "param name=";
        if (propertyString == null)
            return propertyTable;

        int ndx;
        // Example: "<param name=gap value=5>" gives tag "param name=gap value=5", name "gap" and
        // value "5". A later tag with the same name overwrites the earlier entry.
        while ((ndx = propertyString.indexOf ('<')) != -1){
            String nestedString = propertyString.substring (ndx + 1);
            JCStringTokenizer nsTokens = new JCStringTokenizer (nestedString);
            nsTokens.strip_esc = false;

            boolean endFound = false;
            String thisTag = "";
            // Collects text up to '>' and keeps reading while a piece contains '<', putting a '>'
            // back between pieces, so a nested <...> stays inside one tag.
            while (!endFound){
                String aToken = nsTokens.nextToken ('>');
                thisTag += aToken;
                if (aToken.indexOf ('<') == -1) {
                    endFound = true;
                } else {
                    thisTag += ">";
                }
            }

            thisTag = JCTypeConverter.trim (thisTag);
            // An empty tag ends parsing and returns the entries found so far.
            if (thisTag == null || thisTag.length() == 0)
                return propertyTable;

            propertyString = nestedString.substring (nsTokens.getPosition());
            propertyString = JCTypeConverter.trim (propertyString);

            if (thisTag.charAt(0) == '!')
                continue;
            // Tags under 20 characters, and tags with whitespace right after "name=" at index 11,
            // are skipped.
            if (thisTag.length() < 20)
                continue;

            if (Character.isWhitespace (thisTag.charAt(11)))
                continue;

            if (thisTag.regionMatches (true, 0, match, 0, 11)) {
                String param = thisTag.substring (11);
                int nameBreak = 1;
                while (nameBreak < param.length() && !Character.isWhitespace (param.charAt(nameBreak)))
                    nameBreak++;

                int valueStart = nameBreak + 1;
                while (valueStart < param.length() && Character.isWhitespace (param.charAt(valueStart)))
                    valueStart++;
                // A name with nothing after it is skipped.
                if (valueStart == param.length())
                    continue;

                if (param.regionMatches (true, valueStart, "value=", 0, 6)){
                    String name = param.substring (0, nameBreak).toLowerCase();
                    name = removeQuotes (name);
                    // The value is the rest of the tag after "value=", with surrounding quotes
                    // removed.
                    String value = param.substring (valueStart+6);
                    value = removeQuotes (value);
                    if (name != null)
                        propertyTable.put (name, value);
                }
            }
        }
        return propertyTable;
    }


    /**
     * Drops a leading quote and, if present, a trailing one: a quoted abc, with or without the
     * closing quote, gives abc. A lone quote gives an empty string, and unquoted text is returned
     * unchanged.
     */
    private static String removeQuotes (String inSt)
    {
        String newString = inSt;
        if (inSt.length() > 0 && inSt.charAt (0) == '"'){
            if (inSt.length() < 2)
                return "";
            newString = inSt.substring (1);
            if (newString.charAt(newString.length() - 1) == '"')
                newString = newString.substring (0, newString.length() - 1);
        }
        return newString;
    }
}
