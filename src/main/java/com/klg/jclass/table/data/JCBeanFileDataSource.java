package com.klg.jclass.table.data;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Data read from a text file, for the LiveTable bean. The first line holds the column labels,
 * each later line one row; values are separated by tabs and the first value of a row is its
 * label. Lines starting with # are skipped. The data cannot be edited.
 */
public class JCBeanFileDataSource extends JCVectorDataSource {
    protected String name;

    /**
     * Reads the named file; a file that cannot be read leaves the source empty.
     */
    public JCBeanFileDataSource(String name) {
        this.name = name;
        try {
            InputStream is = new FileInputStream(name);
            try {
                read(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            // read assigns the fields only after the whole file is read, so a failure part way
            // leaves them untouched; they are reset here so an unreadable file always gives an
            // empty source.
            cells = new Vector();
            num_rows = 0;
            num_columns = 0;
        }
    }

    public JCBeanFileDataSource(String name, InputStream is) throws IOException {
        this.name = name;
        read(is);
    }

    public String getName() {
        return name;
    }

    /**
     * Everything is built in local vectors and assigned only at the end, so a stream that throws,
     * or has no header, leaves the current data as it was.
     */
    protected void read(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        boolean header = true;
        Vector rows = new Vector();
        Vector rlabels = new Vector();
        Vector clabels = new Vector();
        int columns = 0;
        while ((line = in.readLine()) != null) {
            // Comment and blank lines are skipped before the header too, so the first other line
            // is always the header.
            if (line.startsWith("#") || line.trim().length() == 0) {
                continue;
            }
            Vector fields = split(line);
            if (header) {
                header = false;
                clabels = fields;
                // Every header field becomes a column label, and the column count starts at their
                // number; rows with more values widen it.
                columns = fields.size();
                continue;
            }
            rlabels.addElement(fields.size() > 0 ? fields.elementAt(0) : "");
            Vector row = new Vector();
            for (int i = 1; i < fields.size(); i++) {
                row.addElement(fields.elementAt(i));
            }
            // Short rows are not padded; their missing cells read as null.
            columns = Math.max(columns, row.size());
            rows.addElement(row);
        }
        if (header) {
            throw new IOException("no column labels in " + name);
        }
        cells = rows;
        row_labels = rlabels;
        column_labels = clabels;
        num_rows = rows.size();
        num_columns = columns;
        fireDataReset();
    }

    private static Vector split(String line) {
        Vector v = new Vector();
        // Tabs come back as tokens so that "a\t\tb" gives "a", "", "b". Because last starts as a
        // tab, a leading tab gives a first empty field, but a trailing tab adds no empty last
        // field.
        StringTokenizer st = new StringTokenizer(line, "\t", true);
        String last = "\t";
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("\t")) {
                if (last.equals("\t")) {
                    v.addElement("");
                }
            } else {
                v.addElement(t);
            }
            last = t;
        }
        return v;
    }
}
