/*
 * Provides reusable checks for user-typed strings through one validate(String) contract, with
 * toString giving the text that describes the expected input. Three nested kinds do the work:
 * RegexValidator matches the whole string against a pattern with an optional length limit,
 * DateValidator parses, reformats and compares a date, and CompositeValidator splits a list and
 * checks each item with another validator. The shared instances are static fields, and the
 * composite ones wrap instances assigned earlier in the static block, so that assignment order
 * must be kept.
 */
package com.garvonor.remote;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * A generic validation tool for keyboard-entry for
 * best-practice verification of values that are provided by the user.
 *
 */

public abstract class Validator {

	private static final String IP_REGEX =
							"(([01]?[0-9][0-9]?|2[0-4][0-9]|25[0-5])\\.){3}([01]?[0-9][0-9]?|2[0-4][0-9]|25[0-5])";
	/**
	 * One or more dot-terminated labels followed by a 2 to 4 letter final label, e.g.
	 * "mail.example.com".
	 */
	private static final String FULL_HOST_REGEX =
							"([a-zA-Z\\d]([-a-zA-Z\\d]*[a-zA-Z\\d])?\\.)+[a-zA-Z]{2,4}";
	/**
	 * A single label with no dots that may contain hyphens but cannot start or end with one, e.g.
	 * "host-1".
	 */
	private static final String HOST_REGEX =
							"[a-zA-Z\\d]([-a-zA-Z\\d]*[a-zA-Z\\d])?";

	/**
	 * Package-private, so subclasses can be declared only within this package.
	 */
	Validator() {}

	/**
	 * Validates the specified string against the patterns of this validator.
	 *
	 * @param pCheckString
	 *            string to validate
	 *
	 * @return <code>true</code> if string is valid
	 */

	public abstract boolean validate(String pCheckString);

	/** Validate Date Strings. */

	public final static Validator DATE_VALIDATOR =
			new DateValidator("MM/dd/yyyy", "\\d\\d/\\d\\d/\\d\\d\\d\\d");

	/** Validate Serial Numbers. */

	public final static Validator SERIAL_NUMBER_VALIDATOR =
			new RegexValidator("(APN|APM)\\d{11}|A200\\d{8}|CK\\d{12}",
	                           "serial number");

	/** Valid Service Level Parameters. */


	public final static Validator SERVICE_LEVEL_VALIDATOR =
			new RegexValidator("standard|premium|grooming", "service level (standard, premium, grooming)");
	
	/** Validate Site Id. */

	public final static Validator SITE_ID_VALIDATOR = new RegexValidator("\\d{7,9}","site id");

	/** Validate XML-safe strings. */

	public final static Validator XML_SAFE_VALIDATOR;

	/** Validate Pool Name parameter entries (pool names). */

	public final static Validator POOL_NAME_VALIDATOR;

	/**
	 * Pool name query: like POOL_NAME_VALIDATOR but ? and * are allowed, so wildcard queries pass.
	 */
	public final static Validator POOL_NAMEQUERY_VALIDATOR;

	public final static Validator POOL_LISTQUERY_VALIDATOR;

	/**
	 * Comma-separated list whose items are each checked by POOL_NAMEQUERY_VALIDATOR.
	 */
	public final static Validator POOL_NAMEQUERYLIST_VALIDATOR;

	public final static Validator POOL_NAMELIST_VALIDATOR;

	public final static Validator PROFILE_NAMEQUERYLIST_VALIDATOR;

	/** Validate Password String */

	public final static Validator PASSWORD_VALIDATOR;

	/** Validate useraddress string */

	public final static Validator ADDRESS_VALIDATOR;

	public final static Validator  HOST_VALIDATOR;
	public final static Validator  IP_VALIDATOR;

	// initialize the validators

	static {
		// The + requires at least one character, so an empty string fails.
		XML_SAFE_VALIDATOR = new RegexValidator(
				"[^'\"&/<>\\x00-\\x1f\\x7f]+",
                "xml-safe string (not containing ', \", &, /, < or >" );

		// The 255-character limit is checked before the pattern, so a 256-character name fails
		// even though the pattern alone would match it.
		POOL_NAME_VALIDATOR = new RegexValidator(
				"[^'\"&/< >\\?\\*\\x00-\\x1f\\x7f]+",
                "pool name: a maximum of 255 characters not containing ' \" / & ? * < > <tab> <newline> or <space>",
                255 );

		POOL_NAMEQUERY_VALIDATOR = new RegexValidator(
				"[^'\"&/< >\\x00-\\x1f\\x7f]+",
                "pool name: a maximum of 255 characters not containing ' \" / & < > <tab> <newline> or <space>",
                255 );


		// Accepts a single pool-name query or one of the keywords all, ALL, NO or no, capped at
		// 255 characters.
		POOL_LISTQUERY_VALIDATOR = new RegexValidator(
				"([^'\"&/< >\\x00-\\x1f\\x7f]+|all|ALL|NO|no)",
                "<no>, <all> or a pool name: a maximum of 255 characters not containing ' \" / & < > <tab> <newline> or <space>",
                255 );

		// Built from POOL_NAMEQUERY_VALIDATOR, which must already be assigned above. Items are
		// trimmed, so "a, b" passes; empty items are skipped by the tokenizer, so "a,,b" passes
		// too.
		POOL_NAMEQUERYLIST_VALIDATOR = new CompositeValidator( ",", POOL_NAMEQUERY_VALIDATOR,
		                                                       "pool enumeration: a " +
		                                                       '\u2018' + ',' +
		                                                       '\u2019' +
		                                                       " separated list of valid pool names: \n" +
		                                                       "a maximum of 255 characters not " +
		                                                       "containing ' \" / & < > <tab>" +
		                                                       " <newline> or <space>.\n" +
		                                                       "? and * can be used as wildcards." );

		// Each item may be a keyword or a name, so "all,pool1" passes.
		POOL_NAMELIST_VALIDATOR = new CompositeValidator( ",", POOL_LISTQUERY_VALIDATOR,
		                                                       "<no>, <all>, or a pool enumeration: a " +
		                                                       '\u2018' + ',' + '\u2019' +
		                                                       " separated list of valid pool names: \n" +
		                                                       "a maximum of 255 characters not " +
		                                                       "containing ' \" / & < > <tab> <newline> or" +
		                                                       " <space>.\n" +
		                                                       "? and * can be used as wildcards." );

		// Uses the same item check as POOL_NAMEQUERYLIST_VALIDATOR and differs only in its
		// description text.
		PROFILE_NAMEQUERYLIST_VALIDATOR = new CompositeValidator( ",", POOL_NAMEQUERY_VALIDATOR,
		                                                          "profile enumeration: a " +
		                                                          '\u2018' + ',' +
		                                                          '\u2019' +
		                                                          " separated list of valid profile names: \n" +
		                                                          "a maximum of 255 characters not " +
		                                                          "containing ' \" / & < > <tab>" +
		                                                          " <newline> or <space>.\n" +
		                                                          "? and * can be used as wildcards." );

		// 1 to 64 characters; the \x00-\x20 range also excludes the space character.
		PASSWORD_VALIDATOR = new RegexValidator(
				"[^'\"&/<>\\|%\\^\\x00-\\x20\\x7f]{1,64}",
                "password (not containing ', \", &, /, <, >, |, %, ^ or whitespace, max 64 chars" );

		// Must start with a letter and end with a letter or digit, e.g. "john.doe" passes, "john."
		// and "1john" fail.
		ADDRESS_VALIDATOR  = new RegexValidator(
				"[a-zA-Z]([\\w\\.-]*[a-zA-Z0-9])?",
                "address (e.g. johndoe, john_doe, john.doe)" );

		HOST_VALIDATOR = new RegexValidator(
				"(" + IP_REGEX + ")|(" + HOST_REGEX + ")|(" + FULL_HOST_REGEX + ")",
                "hostname or ip-address" );
		

		IP_VALIDATOR = new RegexValidator(
				IP_REGEX,
                "ip-address" );
	}

    protected static class DateValidator extends Validator {

		private DateFormat      mDateFormat;
		private String          mDescription;
        private String          mRegExp = null;

		DateValidator( String pFormat )
		{
		    this( pFormat, null );
		}

        DateValidator( String pFormat, String pRegExp )
		{
			mDateFormat = new SimpleDateFormat (pFormat);
			// The description upper-cases the pattern, so "MM/dd/yyyy" gives "date (MM/DD/YYYY)".
			mDescription = new StringBuffer()
                .append( "date (" )
                .append( pFormat.toUpperCase() )
                .append(")").toString();

            mRegExp = pRegExp;
		}

		public boolean validate(String pCheckString) {
			if ( pCheckString == null ) {
				return false;
			}

			try {
				// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
				// of failing, e.g. "13/01/2020" parses as January 1, 2021.
				Date d = mDateFormat.parse(pCheckString);
				// Reformatting the parsed date gives the canonical form that the input is compared
				// against next.
				String formattedDate = mDateFormat.format(d);

                // reject lenient parses that do not round-trip to the input
                if (formattedDate.equalsIgnoreCase(pCheckString) == false) {
                    // A rolled-over or unpadded input, such as "13/01/2020" becoming "01/01/2021"
                    // or "1/5/2020" becoming "01/05/2020", does not match its reformatted form and
                    // is rejected here.
                    return false;
                }

                // The optional regex is applied only after the round-trip check passes; with no
                // regex, a successful round trip is enough.
                return mRegExp != null ?
                    pCheckString.matches(mRegExp)
                  : true;
			}
			catch (ParseException e) {
				// Text that DateFormat cannot parse at all is reported as invalid.
				return false;
			}
		}

		public String toString() {
			return mDescription;
		}
	}

	private static class RegexValidator extends Validator {

        private String mPattern;
        private String mExample;
        /**
         * -1 means no length limit.
         */
        private int    mMaxLength = -1;


        RegexValidator( String pPattern, String pExample )
        {
            mPattern   = pPattern;
            mExample   = pExample;

        }

        RegexValidator( String pPattern, String pExample, int pMaxLength )
        {
            this(pPattern, pExample);
            mMaxLength = pMaxLength;
        }

		public boolean validate(String pCheckString)
		{
			// A validator with a null pattern rejects every input.
			if (pCheckString == null || mPattern == null) {
                return false;
            }
            // The length is checked first, so over-long strings are rejected without running the
            // regex.
            if (mMaxLength != -1 && pCheckString.length() > mMaxLength) {
                return false;
            }
			// String.matches needs the whole string to match, so a valid prefix followed by other
			// text fails.
			return pCheckString.matches(mPattern);
		}

		public String toString() {
			return mExample;
		}
	}

	private static class CompositeValidator extends Validator {

        private String delimiter;
		private Validator validator;
        private String example;

        CompositeValidator( String pDelimiter, Validator pValidator, String pExample )
        {
            delimiter = pDelimiter;
            validator = pValidator;
			example   = pExample;
        }

        public boolean validate(String pCheckString)
        {
			if (pCheckString == null || pCheckString.length() == 0) {
				return false;
			}

			// StringTokenizer treats each character of the delimiter as a separator and returns no
			// empty tokens.
			StringTokenizer st = new StringTokenizer(pCheckString, delimiter);
			while (st.hasMoreTokens()) {
				// Tokens are trimmed, so spaces around separators do not reach the inner check.
				String name = st.nextToken().trim();
                if ( validator.validate(name) == false ) {
                    return false;
                }
			}

			// Reached when every token passed; an input made only of delimiters yields no tokens
			// and also returns true.
			return true;
        }

		public String toString() {
			return example;
		}
    }

}
