/*
 * Sets up a CLIState that reports server version 3.1 and a scoped "status" function, then checks
 * several parts of the command line. It covers how scope clauses expand into query name and value
 * pairs and how value tokens match input. It also covers how Recogniser resolves prefixes and
 * which of several same-named child functions is offered for a given server version. setUp runs
 * before each test, so a version changed in one test does not leak into another.
 */
package com.garvonor.remote.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvonor.analyzer.SoftwareVersion;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The scope clause and the value tokens that the show and set commands rest on.
 */
public class CLITokenRulesTest
{
    private CLIState mState;
    private CLIScopedFunction mScoped;

    @Before
    public void setUp()
    {
        // The constructed Capabilities object is not kept; only its construction, with "status" as
        // its one entry, matters here.
        new Capabilities(new ArrayList(Arrays.asList(new String[] { "status" })));
        mState = new CLIState(null, null, null, null);
        // Version 3.1 decides which child function the version test below sees first.
        mState.setServerVersion(new SoftwareVersion(3, 1, null));
        mScoped = new CLIScopedFunction(null, mState, "status", "scoped");
    }

    @Test
    public void scopeKeywordsExpandToTheQueryNameAndValue()
    {
        // "cab" is accepted for cabinet and expands to cubeid; a failures value is upper-cased,
        // "d" to "D"; "on" alone expands to the status name and value.
        assertArrayEquals(new String[] { "systemid", "*" }, mScoped.Expand(new String[] { "all" }));
        assertArrayEquals(new String[] { "systemname", "C001N02" }, mScoped.Expand(new String[] { "node", "C001N02" }));
        assertArrayEquals(new String[] { "cubeid", "2" }, mScoped.Expand(new String[] { "cab", "2" }));
        assertArrayEquals(new String[] { "hw_model", "Gen4" }, mScoped.Expand(new String[] { "model", "Gen4" }));
        assertArrayEquals(new String[] { "failures", "D" }, mScoped.Expand(new String[] { "failures", "d" }));
        assertArrayEquals(new String[] { "status", "online" }, mScoped.Expand(new String[] { "on" }));
    }

    @Test
    public void badScopeValuesAreRefused()
    {
        // a cabinet is numbered from 1, a node name is CxxxNyy, failures are D, N, V or *
        assertNull(mScoped.Expand(new String[] { "cabinet", "0" }));
        // Zero and non-numeric cabinets are refused, as is a node name not in the CxxxNyy form.
        // Every refusal returns null rather than throwing.
        assertNull(mScoped.Expand(new String[] { "cabinet", "x" }));
        assertNull(mScoped.Expand(new String[] { "node", "node1" }));
        assertNull(mScoped.Expand(new String[] { "failures", "x" }));
        // a scope keyword without its value, or with one too many, is not a scope
        assertNull(mScoped.Expand(new String[] { "cabinet" }));
        // "all" takes no value, so a second word makes the clause invalid.
        assertNull(mScoped.Expand(new String[] { "all", "extra" }));
        // "a" starts both "all" and "access": ambiguous
        assertNull(mScoped.Expand(new String[] { "a" }));
    }

    @Test
    public void valueTokensMatchTheirValues()
    {
        CLIAllToken vAll = new CLIAllToken(mScoped);
        // IsMatch ignores case, IsPartialMatch accepts a prefix, and Expansion completes the
        // prefix to "all".
        assertTrue(vAll.IsMatch("ALL"));
        assertTrue(vAll.IsPartialMatch("al"));
        assertFalse(vAll.IsMatch("C001N01"));
        assertArrayEquals(new String[] { "all" }, vAll.Expansion("al"));

        CLIAnyToken vAny = new CLIAnyToken(mScoped);
        assertTrue(vAny.IsMatch("Whatever-Name"));
        // Any non-empty text matches and expands to itself unchanged; an empty string does not
        // match.
        assertFalse(vAny.IsMatch(""));
        assertArrayEquals(new String[] { "Whatever-Name" }, vAny.Expansion("Whatever-Name"));

        CLICabinetMaskToken vCabinet = new CLICabinetMaskToken(mScoped);
        assertTrue(vCabinet.IsMatch("12"));
        // Only positive cabinet numbers match; 0 and -1 are refused.
        assertFalse(vCabinet.IsMatch("0"));
        assertFalse(vCabinet.IsMatch("-1"));
    }

    @Test
    public void aFileNameWithoutAFolderIsInTheCurrentFolder()
    {
        assertTrue(new CLIFilenameToken(mScoped, "file", "").IsMatch("report.xml"));
    }

    @Test
    public void anExactNameWinsOverPartialOnes()
    {
        CLIToken vShow = new CLIToken(null, "show", "");
        CLIToken vShutdown = new CLIToken(null, "shutdown", "");
        CLIToken vSet = new CLIToken(null, "set", "");
        Recogniser vRecogniser = new Recogniser(new Recognisable[] { vShow, vShutdown, vSet });
        // "sho" is a prefix of "show" only, so it resolves. "sh" is a prefix of both "show" and
        // "shutdown", so it gives null, and "x" matches nothing.
        assertSame(vSet, vRecogniser.Recognise("set"));
        assertSame(vShow, vRecogniser.Recognise("sho"));
        assertNull(vRecogniser.Recognise("sh"));
        assertNull(vRecogniser.Recognise("x"));
    }

    @Test
    public void theNewestFunctionNotNewerThanTheServerIsOffered()
    {
        // The parent has an empty name and description and shares mState, so its children are
        // filtered by that state's server version.
        CLIFunction vParent = new CLIFunction(null, mState, "", "");
        CLIFunction vBase = new LocalFunction(vParent, "detail", null);
        CLIFunction v30 = new LocalFunction(vParent, "detail", new SoftwareVersion(3, 0, null));
        CLIFunction v40 = new LocalFunction(vParent, "detail", new SoftwareVersion(4, 0, null));
        vParent.AddChildToken(vBase);
        vParent.AddChildToken(v30);
        vParent.AddChildToken(v40);
        // Of three children named "detail", only one is offered. Against server 3.1, version 4.0
        // is too new, and 3.0 wins over the unversioned one.
        assertEquals(1, vParent.getChildren().size());
        assertSame(v30, vParent.getChildren().iterator().next());

        mState.setServerVersion(new SoftwareVersion(2, 4, null));
        // After the server version drops to 2.4, updateCompatibleChildren chooses again. Both 3.0
        // and 4.0 are now too new, so the unversioned child is offered.
        vParent.updateCompatibleChildren();
        assertSame(vBase, vParent.getChildren().iterator().next());
    }

    /** A local function: offered whatever the capabilities. */
    private class LocalFunction extends CLIFunction implements IsCLILocalCommand
    {
        /**
         * An inner, non-static class, because it passes the enclosing test's mState. The name
         * serves as both the name and the description argument.
         */
        LocalFunction(CLIFunction pParent, String pName, SoftwareVersion pVersion)
        {
            super(pParent, mState, pName, pName, pVersion);
        }
    }
}
