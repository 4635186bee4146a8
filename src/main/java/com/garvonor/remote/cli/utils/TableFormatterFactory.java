package com.garvonor.remote.cli.utils;

import com.garvonor.remote.cli.CLIUtils;

/**
 * Factory class for creating TableFormatter (i.e. truncate, wrap, expand).
 * The factory method will return a TableFormatter based on the provided parameters.
 */
public class TableFormatterFactory {
  // don't allow construction of the factory class
  private TableFormatterFactory()
  {
  }

  /** Define the truncate formatter */
  public static final int TRUNCATE_FORMATTER = 1;
  /** Define the expand formatter */
  public static final int EXPAND_FORMATTER = 2;
  /** Define the wrap formatter */
  public static final int WRAP_FORMATTER = 3;

    /**
     * Creates and returns a formatter based on the parameter passed in.
     *
     * @param pFormatter a non-null integer corresponding to TRUNCATE_FORMATTER,
     *  EXPAND_FORMATTER, or WRAP_FORMATTER.
     * @return a new TableFormatter based on the pFormatter parameter
     */
    public static TableFormatter createFormatter(int pFormatter) {
	// The short form has no gridlines and an empty truncate string, so truncated text here is cut
	// off with no marker.
	return createFormatter(pFormatter, false, "");
    }

    /**
     * Creates and returns a formatter based on the parameter passed in.  The
     * truncate formatter will use the pTruncateString parameter to continue
     * a string passed the column width.
     *
     * @param pFormatter a non-null integer corresponding to one of the
     *  TRUNCATE_FORMATTER, EXPAND_FORMATTER, or WRAP_FORMATTER constants.
     * @param pGridLines true if gridlines should be drawn.
     * @param pTruncateString used in the TruncateTableFormatter to suffix a truncated string.
     * @return a new TableFormatter based on the pFormatter parameter
     */
    public static TableFormatter createFormatter(int pFormatter,
					  				 boolean pGridLines, String pTruncateString) {
	// Any code other than the three constants gives null, not a default formatter.
	switch (pFormatter) {
	case TRUNCATE_FORMATTER:
	    return new TruncateTableFormatter(pGridLines, pTruncateString);

	case EXPAND_FORMATTER:
	    return new ExpandTableFormatter(pGridLines);

	case WRAP_FORMATTER:
	    return new WrapTableFormatter(pGridLines);

	default:
	    return null;
	}
    }

    /**
     * Returns the formatter constant that relates to the string passed in.
     *
     * @param pText a non-null string value containing the string representation
     * of any formatter.
     * @return int corresponding to the Table Formatter.
     */
    public static int getFormatFromString(String pText) {
      // Unknown text gives 0, which createFormatter maps to null, so both values need checking.
      int vResult = 0;
      // Names are matched against the localized message strings, case-insensitively, so the
      // accepted words follow the message map rather than fixed English text.
      if (pText.equalsIgnoreCase(CLIUtils.getMessageMap().getMessage("FIXED_VALUE"))) {
          vResult = TableFormatterFactory.TRUNCATE_FORMATTER;
      } else if (pText.equalsIgnoreCase(CLIUtils.getMessageMap().getMessage("EXPAND_VALUE"))) {
          vResult = TableFormatterFactory.EXPAND_FORMATTER;
      } else if (pText.equalsIgnoreCase(CLIUtils.getMessageMap().getMessage("WRAP_VALUE"))) {
          vResult = TableFormatterFactory.WRAP_FORMATTER;
      }
      return vResult;
    }

    /**
     * Returns the string representation of the formatter based on the constant
     * passed in.
     *
     * @param pFormat the value corresponding to a TableFormatter constant.
     * @return the string representation of the formatter.
     */
    public static String getFormatAsString(int pFormat) {
      // Inverse of getFormatFromString; codes with no name give null.
      switch(pFormat) {
        case TableFormatterFactory.TRUNCATE_FORMATTER:
                return CLIUtils.getMessageMap().getMessage("FIXED_VALUE");
        case TableFormatterFactory.EXPAND_FORMATTER:
                return CLIUtils.getMessageMap().getMessage("EXPAND_VALUE");
        case TableFormatterFactory.WRAP_FORMATTER:
                return CLIUtils.getMessageMap().getMessage("WRAP_VALUE");
      }
      return null;
    }

}
