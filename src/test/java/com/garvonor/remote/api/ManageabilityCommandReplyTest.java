/*
 * Builds command replies from XML text. It checks that the command status comes from the command
 * tag's status attribute and that GetOwnerCommandReply reads the clustername parameter. It also
 * checks that malformed XML or plain text makes the constructor throw ManageabilityClientException
 * with one fixed message.
 */
package com.garvonor.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules the command replies rest on: the command status of a reply and a corrupt reply
 * being refused.
 */
public class ManageabilityCommandReplyTest
{
    @Test
    public void okReplyHasStatusOk() throws ManageabilityClientException
    {
        // The reply holds a clustername parameter and a command tag whose status attribute is
        // "ok".
        ManageabilityCommandReply vReply = new ManageabilityCommandReply("node-1",
            "<poolnode name=\"n1\"><parameter name=\"clustername\" value=\"Lab\"/><command name=\"getowner\" status=\"ok\" systemname=\"n1\"/></poolnode>");
        assertTrue(vReply.isCommandStatusOK());
        // GetOwnerCommandReply can wrap an already parsed reply; getClusterName returns the value
        // attribute of the clustername parameter.
        assertEquals("Lab", new GetOwnerCommandReply(vReply).getClusterName());
    }

    @Test
    public void replyWithoutCommandTagIsNotOk() throws ManageabilityClientException
    {
        ManageabilityCommandReply vReply = new ManageabilityCommandReply("node-1", "<poolnode/>");
        // A reply with no command tag still parses; it just reports a status that is not OK.
        assertFalse(vReply.isCommandStatusOK());
    }

    @Test
    public void corruptReplyIsRefused()
    {
        // The first string has a closing tag that matches no open tag, and the second is not XML
        // at all. Both must fail with the same message.
        String[] vCorrupt = { "<poolnode><parameter name=\"x\"></value></poolnode>", "no xml at all" };
        for (int i = 0; i < vCorrupt.length; i++)
        {
            try
            {
                new GetOwnerCommandReply("node-1", vCorrupt[i]);
                // This is reached only if the constructor returned normally.
                fail("a corrupt reply was accepted: " + vCorrupt[i]);
            }
            catch (ManageabilityClientException e)
            {
                assertEquals("Could not parse XML in reply", e.getMessage());
            }
        }
    }
}
