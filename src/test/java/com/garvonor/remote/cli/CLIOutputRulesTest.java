/*
 * Formats a one-row table with each formatter kind from TableFormatterFactory and checks how an
 * over-long cell is cut, widened or folded. It also pages output through PrintStreamPaginator,
 * which reads its More? answers from a scripted reader. The line-width test shows that a line of
 * width 10 holds 9 characters before the paginator breaks it.
 */
package com.garvonor.remote.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvonor.remote.cli.utils.BasicTableModel;
import com.garvonor.remote.cli.utils.TableFormatterFactory;
import com.garvonor.remote.cli.utils.TableModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

/**
 * How the show commands lay out their tables (fixed, expand, wrap) and page them.
 */
public class CLIOutputRulesTest
{
    /**
     * The header's spacing sets the column widths: per the expected output, the name column is 8
     * characters wide plus one space. With fixed, "averyveryverylongname" (21 characters) is cut
     * to "averyver". With wrap, it folds into "averyver", "yverylon" and "gname".
     */
    private String format(int pFormat)
    {
        TableModel vTable = BasicTableModel.create("Name     Size ");
        vTable.set(0, 0, "averyveryverylongname");
        vTable.set(0, 1, "12");
        // The arguments false and "" are passed as given.
        return TableFormatterFactory.createFormatter(pFormat, false, "").format(vTable);
    }

    @Test
    public void fixedCutsExpandWidensWrapFolds()
    {
        // The lookup ignores case: "FIXED" and "fixed" both give TRUNCATE_FORMATTER.
        assertEquals(TableFormatterFactory.TRUNCATE_FORMATTER, TableFormatterFactory.getFormatFromString("FIXED"));
        String vFixed = format(TableFormatterFactory.getFormatFromString("fixed"));
        assertTrue(vFixed, vFixed.indexOf("averyver 12") >= 0);
        assertTrue(vFixed, vFixed.indexOf("longname") < 0);

        String vExpand = format(TableFormatterFactory.getFormatFromString("expand"));
        assertTrue(vExpand, vExpand.indexOf("averyveryverylongname 12") >= 0);

        String vWrap = format(TableFormatterFactory.getFormatFromString("wrap"));
        // Each continuation row keeps the size column empty, which leaves the trailing space after
        // "yverylon".
        assertTrue(vWrap, vWrap.indexOf("averyver 12\nyverylon \ngname") >= 0);
    }

    @Test
    public void aNoAtTheMorePromptStopsTheOutput()
    {
        ByteArrayOutputStream vOut = new ByteArrayOutputStream();
        // A page of 3 lines and a width of 80. The scripted answers are an empty line, then "no".
        PrintStreamPaginator vPaginator = new PrintStreamPaginator(new PrintStream(vOut, true), 3, 80,
            new BufferedReader(new StringReader("\nno\n")));
        int vPrinted = 0;
        try
        {
            // vPrinted stays at the index of the println that threw, because the loop increment
            // does not run after the exception.
            for (; vPrinted < 10; vPrinted++)
            {
                vPaginator.println("line " + vPrinted);
            }
            fail("the output was not stopped");
        }
        catch (OutputSink.NoMoreOutput expected)
        {
        }
        // two lines a page: the first More? is answered with the default (yes), the second with no
        assertEquals(3, vPrinted);
        // The prompt is written to the same stream as the lines.
        assertTrue(vOut.toString(), vOut.toString().indexOf("More?") >= 0);
    }

    @Test
    public void aCharacterAfterAFullLineGoesOnTheNextLine() throws OutputSink.NoMoreOutput
    {
        ByteArrayOutputStream vOut = new ByteArrayOutputStream();
        // Empty input: this test prints too little to reach a More? prompt.
        PrintStreamPaginator vPaginator = new PrintStreamPaginator(new PrintStream(vOut, true), 24, 10,
            new BufferedReader(new StringReader("")));
        // a line of 10 columns holds 9 characters
        vPaginator.print("123456789");
        vPaginator.print("x");
        // The break uses System.lineSeparator(), not a bare "\n".
        assertEquals("123456789" + System.lineSeparator() + "x", vOut.toString());
    }
}
