package com.emc.centera.util;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * ByteBufferInputStream is similar to InputStream, except that it is array
 * based, and it uses ByteBuffers instead of byte arrays.
 */
public abstract class ByteBufferInputStream extends InputStream {

	/**
	 * Returns an array of ByteBuffers containing bytesToRead bytes.
	 */
	public abstract ByteBuffer[] readBytes(int bytesToRead) throws EOFException;

}
