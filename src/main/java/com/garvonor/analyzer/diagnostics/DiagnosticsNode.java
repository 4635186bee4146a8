/*
 * Keeps what is known about one node of a cube and turns it into display values: a status code, a
 * status image path, a reason text and an LED string. setStatus stores the node's state word,
 * which overrides everything else when it is anything but "online". setNodeStatus parses an XML
 * status document into mNodeStatusMap. getNodeStatus, getLEDs and getDisplay read that map, so
 * their results change only after setNodeStatus or setStatus.
 */
package com.garvonor.analyzer.diagnostics;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ViewerUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DiagnosticsNode
      implements
         DiagnosticsObject
   {
   /** Node is normal */
   public static final int sNODE_NORMAL = 0x0002;

   /** Node is green */
   public static final int sNODE_GREEN = 0x0002;

   /** Node is orange. */
   public static final int sNODE_ORANGE = 0x0004;

   /** Node is red. */
   public static final int sNODE_RED = 0x0008;

   /** Node is initializing, attaching or such. */
   public static final int sNODE_RECOVERABLE = 0x0020;

   /** Node is damaged beyond recovery. */
   public static final int sNODE_FATAL = 0x0040;

   private final DiagnosticsCube mCube;
   private final String mId;
   private final String mName;
   /**
    * Null is treated the same as "online" by every reader of this field.
    */
   private String mStatus = null;
   private String mPrincipal = null;
   private String mFailures = null;

   /**
    * Filled only by setNodeStatus, with the keys "color", "reason", "diskN" or "disk <device>",
    * and "nicN".
    */
   private Map mNodeStatusMap = new HashMap();


   public DiagnosticsNode( String pId, String pName )
      {
      this( pId, pName, null );
      }


   public DiagnosticsNode( String pId, String pName, DiagnosticsCube pCube )
      {
      mId = pId;
      mName = pName;
      mCube = pCube;
      }


   public String getId()
      {
      return mId;
      }


   public String getName()
      {
      return mName;
      }


   public DiagnosticsCube getCube()
      {
      return mCube;
      }


   public String getDisplay()
      {
      // A state other than "online" wins, giving for example "Node is offline"; otherwise the
      // joined reason text is returned, which may be null.
      if( mStatus != null && !mStatus.equalsIgnoreCase( "online" ) )
         return "Node is " + mStatus;
      return (String)mNodeStatusMap.get( "reason" );
      }


   public String getLEDs()
      {
      // Seven positions: 0 to 4 hold disks, and position 4 + n holds nic n, so nic0 shares
      // position 4 with a fifth disk. 'u' marks a position with no data.
      char[] vLEDs = new char[] { 'u', 'u', 'u', 'u', 'u', 'u', 'u' };
      int vDiskCounter = 0;
      for( Iterator it = mNodeStatusMap.keySet().iterator(); it.hasNext(); )
         {
         String vStatusName = (String)it.next();
         String vStatusValue = (String)mNodeStatusMap.get( vStatusName );
         if( vStatusValue == null )
            continue;
         if( vStatusName.matches( "disk.*" ) )
            {
            char vState = 'g';
            if( !vStatusValue.equalsIgnoreCase( "online" ) )
               vState = 'r';
            int vLEDIndex = -1;
            // The slot comes from the digits after a ':' when there are any, so "disk sda:3" goes
            // to 3. "disk3" has no ':', so it takes the count of disk entries met so far in the
            // map's iteration.
            final int vDiskSlotIndex = vStatusName.indexOf( ':' );
            if( vDiskSlotIndex >= 0 )
               {
               try
                  {
                  vLEDIndex = Integer.parseInt( vStatusName.substring( vDiskSlotIndex + 1 ) );
                  }
               catch( final NumberFormatException e )
                  {
                  }
               }
            if( vLEDIndex < 0 )
               vLEDIndex = vDiskCounter;
            // Disks whose slot is 5 or higher are counted but not shown.
            if( vLEDIndex < 5 )
               vLEDs[vLEDIndex] = vState;
            vDiskCounter++;
            }
         else
            if( vStatusName.matches( "nic\\d" ) )
               {
               // Safe to parse, because the pattern above guarantees exactly one digit after
               // "nic".
               final int vNicIndex = Integer.parseInt( vStatusName.substring( 3 ) );
               char vState = 'g';
               // The result is 'y' for "no link", 'g' for "up" and 'r' for every other value.
               if( vStatusValue.equalsIgnoreCase( "no link" ) )
                  vState = 'y';
               else
                  if( !vStatusValue.equalsIgnoreCase( "up" ) || vNicIndex != 2 && vStatusValue.equalsIgnoreCase( "no link" ) )
                     vState = 'r';
               // Only nic0 to nic2 fit: nic1 lands at 5, while nic3 would need 7 and is dropped.
               if( 4 + vNicIndex < vLEDs.length )
                  vLEDs[4 + vNicIndex] = vState;
               }
         }
      return new String( vLEDs );
      }


   public int getNodeStatus()
      {
      if( mStatus != null && !mStatus.equalsIgnoreCase( "online" ) )
         {
         if( mStatus.equalsIgnoreCase( "attaching" ) )
            return sNODE_ORANGE;
         // Gives 0x0008 | 0x0020 = 0x0028; a state of "attaching" gives ORANGE instead.
         return sNODE_RED | sNODE_RECOVERABLE;
         }
      final String vColor = (String)mNodeStatusMap.get( "color" );
      if( vColor != null )
         {
         if( vColor.equalsIgnoreCase( "g" ) )
            return sNODE_GREEN;
         if( vColor.equalsIgnoreCase( "y" ) )
            return sNODE_ORANGE;
         if( vColor.equalsIgnoreCase( "r" ) )
            return sNODE_RED;
         }
      // Reached when no color was parsed or the colour is not g, y or r.
      return sNODE_NORMAL;
      }


   public String toString()
      {
      return mName;
      }


   public void setStatus( String pStatus )
      {
      ViewerUtils.Debug( "DiagnosticsNode: setStatus() " + pStatus );
      mStatus = pStatus;
      }


   public String getFailures()
      {
      return mFailures;
      }


   public void setFailures( String pFailures )
      {
      mFailures = pFailures;
      }


   public String getStatus()
      {
      return mStatus;
      }


   public void setPrincipal( String pPrincipal )
      {
      mPrincipal = pPrincipal;
      }


   public String getPrincipal()
      {
      return mPrincipal;
      }


   private void addReason( final String pReason )
      {
      // A later reason is appended after "; ", so "disk fail" followed by "nic down" becomes "disk
      // fail; nic down".
      if( pReason == null )
         return;
      String currentReason = (String)mNodeStatusMap.get( "reason" );
      if( currentReason == null )
         currentReason = pReason;
      else
         currentReason = currentReason + "; " + pReason;
      mNodeStatusMap.put( "reason", currentReason );
      }


   public void setNodeStatus( String pNodeStatus )
      {
      ViewerUtils.Debug( "DiagnosticsNode: setNodeStatus() " + pNodeStatus );
      // Cleared first, so disks or NICs missing from the new document do not keep their old
      // values; a null document leaves the map empty.
      mNodeStatusMap.clear();
      if( pNodeStatus != null )
         try
            {
            final XmlReader vXmlReader = new XmlReader( null, new StringReader( pNodeStatus ) );
            for( XmlTag vTag = vXmlReader.Start(); vTag != null; vTag = vXmlReader.Fetch() )
               {
               final String vTagName = vTag.getName();
               if( vTagName.equalsIgnoreCase( "status" ) )
                  {
                  // The colour may be null; getLEDs skips null values and getNodeStatus falls back
                  // to NORMAL.
                  final String vColor = vTag.getString( "color", null );
                  mNodeStatusMap.put( "color", vColor );
                  }
               else
                  if( vTagName.equalsIgnoreCase( "reason" ) )
                     addReason( vTag.getString( "text", null ) );
                  else
                     if( vTagName.equalsIgnoreCase( "disk" ) )
                        {
                        final String vName = vTag.getString( "name", null );
                        // A disk with no status attribute counts as "offline", and a NIC with no
                        // state counts as "DOWN"; both show as red LEDs.
                        final String vStatus = vTag.getString( "status", "offline" );
                        if( vName != null )
                           if( vName.matches( "hd\\d" ) )
                              mNodeStatusMap.put( "disk" + vName.charAt( 2 ), vStatus );
                           else
                              if( vName.matches( "/dev/.*" ) )
                                 mNodeStatusMap.put( "disk " + vName.substring( 5 ), vStatus );
                        }
                     else
                        if( vTagName.equalsIgnoreCase( "nic" ) )
                           {
                           final String vName = vTag.getString( "name", null );
                           final String vStatus = vTag.getString( "state", "DOWN" );
                           if( vName != null )
                              if( vName.matches( "eth\\d" ) )
                                 mNodeStatusMap.put( "nic" + vName.charAt( 3 ), vStatus );
                           }
               }
            vXmlReader.Close();
            }
         catch( final XmlException ignore )
            {
            // Not fatal
            ViewerUtils.Debug( ignore );
            }
      }


   public String getStatusResource()
      {
      final int vNodeStatus = getNodeStatus();
      // Red is tested first, so RED | RECOVERABLE shows the red image; green and the fallback use
      // the same image.
      if( ( vNodeStatus & sNODE_RED ) != 0 )
         return "images/node_flat_red.jpg";
      else
         if( ( vNodeStatus & sNODE_ORANGE ) != 0 )
            return "images/node_flat_orange.jpg";
         else
            if( ( vNodeStatus & sNODE_GREEN ) != 0 )
               return "images/node_flat_normal.jpg";
      return "images/node_flat_normal.jpg";
      }
   }
