/*
 * Supplies the packet module's message table: each row pairs a message code with its English text.
 * Placeholders such as {0} and {1} mark where arguments go, and TypeMismatch uses four, {0} to
 * {3}.
 */
package com.emc.centera.packet;

import com.emc.centera.logging.BasicMessageMap;

public class PacketMessages extends BasicMessageMap
{
	public String[][] getMessages()
	{
		// Builds a fresh array on every call. Each row holds the code first and the template
		// second. For BadGetBytes and BadGetString, {0} is the offset and {1} the length, while
		// BadSetString takes the string first and the offset second.
		return new String[][]
		{
			{ "OutOfMemory", "Insufficient memory to allocate packet of {0} bytes." },
			{ "BadMagic", "Unrecognized packet format." },
			{ "BadFromStream", "Failed to read packet from stream." },
			{ "MaxSizeExceeded", "Error allocating buffer, too large ({0} bytes)." },
			{ "BadStreamRead", "Error receiving data chunk." },
			{ "BadAsStream", "Failed to write packet to stream." },
			{ "InsufficientBufferSize", "Buffer too small, {0} needed, {1} supplied." },
			{ "BadFetchPacket", "Could not instantiate packet class {0}." },
			{ "NullClass", "Got NULL class." },
			{ "NoSuchCode", "Got INVALID_CODE ({0}) for field of type {1}." },
			{ "NoSuchValue", "Packet field not found: {0}." },
			{ "BadStringPacketFormat", "Packet has invalid string format: {0}." },
			{ "BadGetBytes", "Could not get {1} bytes at offset {0}." },
			{ "BadSetBytes", "Could not put {1} bytes at offset {0}." },
			{ "BadSetInt", "Could not put {1} value at offset {0}." },
			{ "BadGetInt", "Could not get {1} value at offset {0}." },
			{ "BadSetString", "Could not store string \"{0}\" at offset {1}." },
			{ "BadGetString", "Could not get string of {1} bytes at offset {0}." },
			{ "StreamReadFailure", "Unable to read packet from packet stream." },
			{ "BadStreamMagic", "Packet stream has unrecognized format (magic {0})." },
			{ "NoInputStream", "Attempt to write to input packet stream." },
			{ "NoOutputStream", "Attempt to read from output packet stream." },
			{ "StreamWriteFailure", "Unable to write packet to packet stream." },
			{ "IOFailure", "Problem while closing packet stream." },
			{ "NoMessageID", "Message has no MESSAGEID, Message contents: {0}" },
			{ "TypeMismatch", "Field type is {0} instead of the expected {1} at offset {2} in packet {3}." }
		};
	}
}
