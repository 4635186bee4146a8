/*
 * Holds the shared constants used to translate blob addresses: the string ids of naming schemes
 * and protection types, shared scheme and discriminator objects, and the characters and lengths
 * that lay out a blob id. Each naming-scheme id is wrapped once into a scheme object, and the
 * protection, root and storage type constants are exposed again here under constant names. Every
 * member is static final, so nothing here changes after the class loads.
 */
package com.garvonor.blobaddress;

/*****************************************************************************
 *
 * BlobAddressConstants contains only static constants that are required
 * for blob address translation.
 * 
 */
public class BlobAddressConstants {

	/**
	 * Protected, so only this package and subclasses read the raw ids; other code works with the
	 * NamingScheme objects built from them below.
	 */
	protected static final String NAMING_SCHEME_ID_MD5 = "MD5";
	protected static final String NAMING_SCHEME_ID_MD5TS = "MD5TS";
	protected static final String NAMING_SCHEME_ID_MG = "MG";
	protected static final String NAMING_SCHEME_ID_MS = "MS";
	protected static final String NAMING_SCHEME_ID_GM_WITH_PAYLOAD =
			"GM+P";
	protected static final String NAMING_SCHEME_ID_GM_WITHOUT_PAYLOAD =
			"GM-P";

	protected static final String PROTECTION_ID_M1 = "M1";
	protected static final String PROTECTION_ID_M2 = "M2";
	protected static final String PROTECTION_ID_R61 = "R61";
	protected static final String PROTECTION_ID_R21 = "R21";
	
	protected static final String NAMING_SCHEME_ID_GM_EXTERNAL = "GM";
	protected static final String NAMING_SCHEME_ID_MS_EXTERNAL = "GM";

	/**
	 * The naming scheme objects are immutable and there's no need to create
	 * and use multiple instances. Therefore it is sufficient to create a
	 * single shared instance of each of them. These single instances are
	 * simply this kind of flyweight pattern.
	 */
	public static final NamingScheme NAMING_SCHEME_MD5 =
			new BasicNamingScheme(NAMING_SCHEME_ID_MD5);
	public static final NamingScheme NAMING_SCHEME_MD5TS =
        new BasicNamingScheme(NAMING_SCHEME_ID_MD5TS);
	public static final NamingScheme NAMING_SCHEME_MG =
			new BasicNamingScheme(NAMING_SCHEME_ID_MG);
	/**
	 * ExtendedNamingScheme takes an external id first and a specific id second; the two GM schemes
	 * share the external id "GM" and differ only in the payload id.
	 */
	public static final NamingScheme NAMING_SCHEME_GM_WITH_PAYLOAD =
			new ExtendedNamingScheme(
					NAMING_SCHEME_ID_GM_EXTERNAL,
					NAMING_SCHEME_ID_GM_WITH_PAYLOAD);
	public static final NamingScheme NAMING_SCHEME_GM_WITHOUT_PAYLOAD =
            new ExtendedNamingScheme(
            		NAMING_SCHEME_ID_GM_EXTERNAL,
            		NAMING_SCHEME_ID_GM_WITHOUT_PAYLOAD);
	public static final NamingScheme NAMING_SCHEME_MS =
            new ExtendedNamingScheme(
            		NAMING_SCHEME_ID_MS_EXTERNAL,
            		NAMING_SCHEME_ID_MS);

	/**
	 * Alias the type constants so they can be reached through this class together with the ids
	 * they belong to.
	 */
	public static final ProtectionBlobType PROTECTION_BLOB_TYPE_M1 =
			ProtectionBlobType.M1;
	public static final ProtectionBlobType PROTECTION_BLOB_TYPE_M2 =
            ProtectionBlobType.M2;
	public static final ProtectionBlobType PROTECTION_BLOB_TYPE_R61 =
            ProtectionBlobType.R61;
	public static final ProtectionBlobType PROTECTION_BLOB_TYPE_R21 =
            ProtectionBlobType.R21;

	public static final RootBlobType ROOT_BLOB_TYPE_CDF =
			RootBlobType.CDF;
	public static final RootBlobType ROOT_BLOB_TYPE_BLOB =
            RootBlobType.BLOB;

	/**
	 * Readable names for the two storage blob types; the one-letter codes 'D' and 'R' appear with
	 * the blob id characters at the end.
	 */
	public static final String STORAGE_BLOB_TYPE_DATA_STRING = "Data";
	public static final String STORAGE_BLOB_TYPE_REFLECTION_STRING = "Reflection";

	public static final StorageBlobType STORAGE_BLOB_TYPE_DATA =
			StorageBlobType.DATA;
	public static final StorageBlobType STORAGE_BLOB_TYPE_REFLECTION =
            StorageBlobType.REFLECTION;

	public static final String DISCRIMINATOR_NULL_STRING = "";

	/**
	 * One shared discriminator instance built from DISCRIMINATOR_NULL_STRING, following the same
	 * single-instance approach as the naming schemes.
	 */
	public static final Discriminator DISCRIMINATOR_NULL =
			new BasicDiscriminator(DISCRIMINATOR_NULL_STRING);

	/**
	 * Character that stands in a blob id where no sequence number is given.
	 */
	public static final char SEQUENCE_NUMBER_UNSPECIFIED = '%';

	/**
	 * Tag characters that mark the root blob type inside a blob id.
	 */
	public static final char ROOT_BLOB_TYPE_TAG_CDF      = 'e';
	public static final char ROOT_BLOB_TYPE_TAG_BLOB     = 'x';
	
	/**
	 * Part lengths come to 13 and 13, so BLOBID_LENGTH_BASENAME is 26, and the root blob type tag
	 * sits at zero-based position 13, right after the first part.
	 */
	protected static final int BLOBID_LENGTH_BASE_NAME_PART1 = 14 - 1;
	protected static final int BLOBID_LENGTH_BASE_NAME_PART2 = 15 - 2;
	protected static final int BLOBID_POSITION_ROOT_BLOB_TYPE_TAG =
			BLOBID_LENGTH_BASE_NAME_PART1;

	/*
	 * Length definitions for the principal address elements.
	 */
	public static final int BLOBID_LENGTH_BASENAME =
			BLOBID_LENGTH_BASE_NAME_PART1 + BLOBID_LENGTH_BASE_NAME_PART2;
	/**
	 * Also 26 characters, the same length as the base name.
	 */
	protected static final int BLOBID_LENGTH_STRUCTURED_DISCRIMINATOR = 26;

	/*
	 * Constants related to specific charaters in blob IDs.
	 */
	protected static final char BLOBID_TILDE = '~';
	protected static final char BLOBID_DOT = '.';
	public static final char BLOBID_DASH = '-';
	/**
	 * Separator character placed before a storage blob type letter.
	 */
	protected static final char STORAGE_BLOB_TYPE_SEPARATOR = '_';
	protected static final char STORAGE_BLOB_TYPE_DATA_CHAR = 'D';
	protected static final char STORAGE_BLOB_TYPE_REFLECTION_CHAR = 'R';

}
