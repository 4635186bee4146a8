/*
 * Parses table XML with JCTableXMLParser into a test populator that records what setTableData is
 * handed, then checks the counts, labels and typed cell values it got. A second test checks that a
 * document whose elements break the order its DTD requires makes readAndParse throw IOException.
 */
package com.klg.jclass.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;

/**
 * Table data read from XML against its DTD; a document that breaks the DTD is refused.
 */
public class JCTableXMLParserTest {

    /**
     * Keeps the arguments of the last setTableData call so the test can inspect them after
     * readAndParse returns.
     */
    static class Populator implements JCTablePopulator {
        Vector rows, rowLabels, columnLabels;
        int numRows, numColumns;

        public void setTableData(Vector rows, Vector rowLabels, Vector columnLabels, int numRows, int numColumns) {
            this.rows = rows;
            this.rowLabels = rowLabels;
            this.columnLabels = columnLabels;
            this.numRows = numRows;
            this.numColumns = numColumns;
        }
    }

    /**
     * Shared prolog naming the DTD that each document is checked against.
     */
    static final String HEAD = "<?xml version=\"1.0\"?>\n<!DOCTYPE JCTableData SYSTEM \"JCTableData.dtd\">\n";

    @Test
    public void readsLabelsAndCells() throws IOException {
        Populator p = new Populator();
        new JCTableXMLParser().readAndParse(new StringReader(HEAD
                + "<JCTableData><ColumnLabel>Name</ColumnLabel><ColumnLabel>Size</ColumnLabel>"
                + "<Row><RowLabel>r1</RowLabel><Cell>disk</Cell><Cell>3.5</Cell></Row>"
                + "<Row><Cell>tape</Cell><Cell></Cell><Cell>x</Cell></Row></JCTableData>"), p);
        assertEquals(2, p.numRows);
        // The count is three, not two, because the second row holds three cells: the column count
        // follows the widest row, not the number of column labels.
        assertEquals(3, p.numColumns);
        assertEquals("Size", p.columnLabels.get(1));
        assertEquals("r1", p.rowLabels.get(0));
        // The second row has no RowLabel, so its slot holds null, which keeps row labels lined up
        // with rows.
        assertNull(p.rowLabels.get(1));
        // A numeric cell is stored as a Double, not as its text.
        assertEquals(Double.valueOf(3.5), ((Vector) p.rows.get(0)).get(1));
        // An empty Cell element yields null.
        assertNull(((Vector) p.rows.get(1)).get(1));
    }

    @Test
    public void documentBreakingTheDtdIsRefused() {
        try {
            // The ColumnLabel comes after a Row, which breaks the element order the DTD requires.
            new JCTableXMLParser().readAndParse(new StringReader(HEAD
                    + "<JCTableData><Row><Cell>1</Cell></Row><ColumnLabel>late</ColumnLabel></JCTableData>"), new Populator());
            fail("invalid document accepted");
        } catch (IOException expected) {
        }
    }
}
