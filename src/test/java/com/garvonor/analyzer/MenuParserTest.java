/*
 * Parses the bundled menu definitions through MenuParser.ParseMenu and checks the Swing menus it
 * builds, by item position and label. Parse finds the resource through ViewerUtils, fails the test
 * when it is missing, and closes the stream in a finally block even if parsing throws. The last
 * test uses inline XML: a definition with no menu element gives an empty menu, and malformed XML
 * gives null.
 */
package com.garvonor.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * MenuParser builds the Tools menu and the node list's Tools popup from the bundled menu files.
 */
public class MenuParserTest {

    private static JMenu Parse(String pResource) throws Exception {
        URL vURL = ViewerUtils.getResource(pResource);
        assertNotNull(pResource, vURL);
        InputStream vInput = vURL.openStream();
        try {
            return new MenuParser(null, null).ParseMenu("Tools", vInput);
        } finally {
            vInput.close();
        }
    }

    @Test
    public void toolsMenuHasTheModulesAndSubmenus() throws Exception {
        JMenu vTools = Parse("menu/menu.properties");
        assertEquals("Upgrade...", vTools.getItem(0).getText());
        // Item 2 is a submenu, so it can be cast to JMenu to count its three entries.
        JMenuItem vLogs = vTools.getItem(2);
        assertEquals("Logs", vLogs.getText());
        assertEquals(3, ((JMenu) vLogs).getItemCount());
        assertEquals("Download Logs...", ((JMenu) vLogs).getItem(0).getText());
    }

    @Test
    public void nodeMenuIsReadNextToTheAnalyzerClasses() throws Exception {
        // The file must lie next to the Analyzer class as well as be found through ViewerUtils.
        assertNotNull(Analyzer.class.getResource("menu/nodemenu.properties"));
        JMenu vTools = Parse("menu/nodemenu.properties");
        assertEquals(4, vTools.getItemCount());
    }

    @Test
    public void aDefinitionWithoutMenuGivesAnEmptyMenuAndBadXmlNone() throws Exception {
        assertEquals(0, new MenuParser(null, null).ParseMenu("X",
            new ByteArrayInputStream("<tools><menuitem name=\"a\"/></tools>".getBytes())).getItemCount());
        assertNull(new MenuParser(null, null).ParseMenu("X", new ByteArrayInputStream("<menu".getBytes())));
    }
}
