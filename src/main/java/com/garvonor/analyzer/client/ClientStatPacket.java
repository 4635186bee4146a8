package com.garvonor.analyzer.client;

import com.emc.centera.exception.GeneralException;
import com.emc.centera.packet.PacketException;
import com.emc.centera.remote.RemoteEvent;
import com.emc.centera.remote.RemotePacket;

import java.util.StringTokenizer;

public class ClientStatPacket extends RemotePacket implements RemoteEvent
{
	/**
	 * The _MIN_INDEX is the first index of non-specific client statistics,
	 * such as: client version, client os, etc.
	 */
	private static final int _MIN_INDEX	= 202;
	/**
	 * The first index of this packet.
	 */
  public static final int FIRST_STAT_INDEX	= _MIN_INDEX + 1;
	/**
	 * The Centera Remote Packet event's type.
	 */
	public static final int CLIENT_STAT_EVENT	= 6;
	/**
	 * The name and value separator.
	 */
  public static final String NAME_VALUE_SEPARATOR	= ";";
	/**
	 * The current statistic name;
	 */
  protected String mCurrentStatName   = null;
	/**
	 * The current statistic value.
	 */
  protected String mCurrentStatValue  = null;

  public ClientStatPacket(int pOpcode) throws GeneralException
  {
    super(pOpcode, CLIENT_STAT_EVENT);
  }

  public ClientStatPacket() throws PacketException
  {
  }

  /**
   * Positions the packet at FIRST_STAT_INDEX, so entries at or below _MIN_INDEX (client version,
   * OS and so on) are never returned as statistics.
   */
  public String FetchFirstStatIdx() throws PacketException
  {
    Fetch(FIRST_STAT_INDEX);
    ParseStat(FetchString());
    return mCurrentStatName;
  }

  public String FetchNextStatIdx() throws GeneralException
  {
    int vIdx = FetchNext();
    // Stops on -1 or on any index before FIRST_STAT_INDEX. Callers loop until they get null.
    if (vIdx == -1 || vIdx < FIRST_STAT_INDEX)
			return null;
		else
		{
			ParseStat(FetchString());
			return mCurrentStatName;
		}
  }

	/**
	 * Returns the current statistic value.
	 */
  public String FetchStatString()
  {
    return mCurrentStatValue;
  }

  /**
   * Splits "<name>;<value>" into the current name and value, which FetchStatString then returns.
   */
  protected void ParseStat(String pStatString)
  {
    // "<stat-name>;<statistics-value>"
    // example: client mac address;0x11fs66da6
    StringTokenizer vTokenizer = new StringTokenizer(pStatString,
                NAME_VALUE_SEPARATOR);
    // Requires exactly two tokens. A value that itself contains ';' throws here. StringTokenizer
    // skips empty tokens, so ";x" is one token and also throws.
    if (vTokenizer.countTokens() != 2)
      throw new IllegalStateException("wrong pStatString:[" + pStatString + "]");
    mCurrentStatName = vTokenizer.nextToken();
    mCurrentStatValue = vTokenizer.nextToken();
  }
}
