package com.garvonor.blobaddress;

/**
 * The scheme by which a blob's address was named. Its external id is the one shown to clients;
 * its internal id tells the schemes apart.
 */
public interface NamingScheme
{
}
