package com.emc.centera.packet;

import java.util.Hashtable;

/**
 * This class is the data for the field ID code table.
 */

public final class FieldTable
{
	/**
	 * Static array of field information.  Each sub-array holds the field ID,
	 * the field code and the field type name.
	 */
	
	public static final String[][] FIELDS =
	{
	    { "SignerID", "1", "string" },
		{ "Signature", "2", "bytearray" },
		{ "MessageID", "3", "int" },
		{ "SeatInfo", "4", "stringarray" },
		{ "PauseTime", "5", "int" },
		{ "PauseID", "6", "int" },
		{ "ServerReply", "7", "string" },
		
		{ "md5", "100", "string" },
		{ "SegNr", "101", "int" },
		{ "Flags", "102", "int" },
		{ "NumSeg", "103", "int" },
		{ "SegData", "104", "bytearray" },
		{ "SegCount", "105", "int" },
		{ "Address", "106", "bytearray" },
		{ "Size", "107", "int" },
		
		{ "Direction", "201", "int" },
		{ "SegSize", "202", "int" },
		{ "Offset", "205", "int", },
		{ "Control", "206", "int" },
		{ "UCPPassword", "207", "string" },
		{ "UCPError", "208", "string" },
        { "ClipID", "210", "string" },
        { "ClipSize", "211", "long" },
		{ "IsMirror", "212", "boolean" },
		{ "IsReplication", "213", "boolean" },

		{ "FactKey", "301", "string" },
		{ "FactID", "302", "string" },
		{ "NetBaseQueryID", "304", "string" },
		{ "NetBaseAction", "305", "int" },
		{ "NetBaseLimit", "306", "int" },
		{ "Expression", "307", "packet" },
		{ "ClipBoxCount", "400", "int" },
		
		{ "SeatID", "500", "string" },
		{ "PrivKey", "501", "bytearray" },
		{ "PubKey", "502", "bytearray" },
		
		{ "DemandID", "600", "string" },
		{ "DemandIndex", "601", "int" },
		{ "ProtocolInfo", "602", "string" },
		{ "Costs", "603", "packet" },
		{ "Version", "604", "int" },
		{ "ID", "700", "string" },
		{ "Total", "701", "int" },
		{ "Done", "702", "int" },
		{ "SiloMessage", "703", "string" },
		{ "SiloMessageType", "704", "string" },
		{ "AgentEventType", "800", "int"},
		{ "Partition.GUID", "900", "string"},
		{ "Partition.CurrentSize", "901", "long"},
		{ "Partition.NumBlobs", "902", "int"},
		{ "Partition.Overflowing", "903", "boolean"},
		{ "Partition.Capacity", "904", "long"},
		{ "Partition.NumClips", "905", "int"},
		{ "Partition.NumRefs", "906", "int"},
		{ "Command", "1000", "string" },
		{ "VoucherList", "1001", "string" },
		{ "Voucher", "1002", "string" },
		{ "ECLIP", "1003", "string"},
		
		{ "Name", "1100", "string" },
		{ "ModDate", "1101", "long" },
		{ "RefID", "1102", "int" },
		{ "Path", "1103", "string" },
		{ "FDFlag", "1104", "int" },
		{ "FolderID", "1105", "int" },
		
		{ "fullpath", "1201", "string" },
		{ "pathhash", "1202", "string" },
		{ "Port", "1203", "int"},
		{ "RedeemerName", "1204", "string"},
		{ "RedeemerEmail", "1205", "string"},
		{ "SystemID", "1206", "string"},
		{ "SeqNo", "1207", "int"},
		{ "Class", "1208", "string" },
		{ "ClassSize", "1209", "int" },
		{ "Sig", "1210", "string"},
		{ "SigSize", "1211", "int"},
		{ "Error", "1212", "string"},
		{ "Result", "1213", "boolean"},
		{ "ProductID", "1214", "string" },
		{ "ProductLine", "1215", "string" },
		{ "SysupTime", "1216", "string" },
		{ "TypeName", "1217", "string" },
		{ "SCPVersion", "1218", "int" },
		{ "SCPName", "1219", "string" },
		{ "SCPEmail", "1220", "string" },
		{ "SCPOrganization", "1221", "string" }
		
	};
	
	
	
	/**
	 * The default field to code mapping.  This table is initialized in the
	 * static initializer. 
	 */
	private static Hashtable ID2Code = new Hashtable();
	
	/**
	 * The opposite mapping table.  This maps field codes to their String IDs.
	 */
	private static Hashtable Code2ID = new Hashtable();
  
  /**
   * The field type mapping.  This maps field codes to their reported types.
   */ 
	private static Hashtable Code2Type = new Hashtable();
	
	/**
	 * This static initializer sets up the static lookup Hashtables.
	 */
	
	static
	{
		try
		{
			// Code -1 maps to "Unknown", and getFieldCode also returns -1 for names it cannot
			// parse.
			insertFieldEntry("Unknown", -1, "invalid");
			for (int i = 0; i < FIELDS.length; i++)
			{
				String vID = FIELDS[i][0];
				// Codes must be decimal strings; one bad row throws, and the catch below stops the
				// loading of every row after it.
				int vCode = Integer.parseInt(FIELDS[i][1]);
				String vType = FIELDS[i][2];
				// If two rows share a name or a code, the later row wins in that table.
				insertFieldEntry(vID, vCode, vType);
			}
		}
		catch (ThreadDeath td)
		{
			throw td;
		}
		catch (Throwable t)
		{
			// Load errors are only printed, so the class still initializes with tables that may be
			// partly filled.
			System.out.println("Problem reading FieldTable:");
			t.printStackTrace();
		}
	}
	
	public static void insertFieldEntry(String inFieldID, int inFieldCode, String inFieldType) 
	{
		ID2Code.put(inFieldID, new Integer(inFieldCode));
		Code2ID.put(new Integer(inFieldCode), inFieldID);
	    // The type name is turned into a numeric type through SmartPacket.getType.
	    Code2Type.put(new Integer(inFieldCode), new Integer(SmartPacket.getType(inFieldType)));
	}
	
	
	/**
	 * Returns the code that is associated with the given field name, or the
	 * content of the name parameter as an integer number if it is a number,
	 * or -1.
	 */
	
	public static int getFieldCode(String pFieldID)
	{
		// A name that is not in the table but is numeric, such as "1234", returns 1234 even though
		// no such field exists.
		Integer vCode = (Integer)ID2Code.get(pFieldID);
		if (vCode == null)
		{
			// if not found, but a number, assume that is correct:
			try
			{
				return Integer.parseInt(pFieldID);
			}
			catch (NumberFormatException nfe)
			{
				return -1;
			}
		}
		return vCode.intValue();
	}
	
	
	
	/**
	 * Returns the name that is associated with the given field code; if not
	 * found, returns the code as string.
	 */
	
	public static String getFieldID(int pCode)
	{
		String vID = (String)Code2ID.get(new Integer(pCode));
		if (vID == null)
			return new Integer(pCode).toString();
		return vID;
	}



  
  /**
   * Returns the value type that is associated with the given field code; if not found, returns
   * 0.
   */

  public static int getFieldType(int pCode) 
  {
    Integer vCode = (Integer) Code2Type.get(new Integer(pCode));
    if (vCode == null)
      return 0;
    return vCode.intValue();
  }
	
	
}
