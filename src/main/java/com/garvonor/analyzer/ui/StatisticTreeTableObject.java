/*
 * Builds a tree of tree-table rows from dotted statistic ids. insertStatistic uses insertPath and
 * ensureChildExists to find or create one sNODE row per dotted prefix, then attaches a leaf that
 * holds either a Statistic or a StatListModule. AddChild gives each new child the parent's
 * StatListModule and reports the addition to it. Dump writes the rows as CSV, parent before
 * children. The remaining methods look for id segments ending in ")  " that contain a non-empty "
 * (...)" part, and use them to extract a system id, a node name or the id without those segments.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.StatListModule;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.swing.TreeTableObject;
import com.garvonor.remote.api.Statistic;

import java.io.PrintWriter;
import java.util.StringTokenizer;

public class StatisticTreeTableObject extends TreeTableObject
{
    public static final int sNODE = 1;
    public static final int sSTATISTIC = 2;

    /**
     * The full dotted id; ensureChildExists matches rows by it, ignoring case.
     */
    public String mFullID;
    private StatListModule statListModule = null;

    public StatisticTreeTableObject( int  pType,
                                     String pFullID,
                                     String pDisplayName )
    {
        super( pType, pDisplayName );
        mFullID = pFullID;
    }

    /**
     * The display name is the text after the last dot, so "a.b.c" shows as "c".
     */
    public StatisticTreeTableObject( int pType, String pFullID )
    { this( pType, pFullID, finalPartOfString( pFullID, '.' ) ); }

    public static String finalPartOfString( String pFullID, char pDelim )
    {
        // With no delimiter the whole id is returned; with a trailing delimiter the result is
        // empty.
        int     vIndex = pFullID.lastIndexOf( pDelim );
        if ( vIndex >= 0 )
            return pFullID.substring( vIndex + 1 );
        return pFullID;
    }

    public boolean isLeaf() { return mType == sSTATISTIC; }
    public String getFullID() { return mFullID;  }
    public boolean isNode() { return mType == sNODE; }

    public void setStatListModule(StatListModule statListModule) {
        this.statListModule = statListModule;
    }
    /**
     * pChild must be a StatisticTreeTableObject. The module is set before the add so the child can
     * pass it on to its own children. If the module is null, the notification throws, the
     * exception is printed, and the child stays added.
     */
    public void AddChild(TreeTableObject pChild) {
        // set the stats list module before the childs be added
        ((StatisticTreeTableObject)pChild).setStatListModule(statListModule);
        super.AddChild(pChild);
        // notify the model of the new node
        try {
            statListModule.fireTreeNodeAdded(pChild);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one "fullId,value,unit" line for each row whose data is a Statistic, depth first. Any
     * exception, for example data that is a StatListModule, ends the output for this row and all
     * its children.
     */
    public void Dump( PrintWriter pWriter )
    {
        String vDelim = ",";
        try {
            Statistic vStat = (Statistic)getData();
            if ( vStat != null )
            {
                pWriter.print( mFullID );
                pWriter.println( vDelim + vStat.getValue() + vDelim + vStat.getUnit() );
            }

            if ( mChildren != null )
            {
                int    vCount = mChildren.size();
                for ( int i = 0; i < vCount; i++ )
                {
                    StatisticTreeTableObject vNode = (StatisticTreeTableObject)mChildren.get( i );
                    vNode.Dump( pWriter );
                }
            }
        }
        // swallow any log exception
        catch (Exception vLogException) {
            ViewerUtils.Debug(vLogException);
        }
    }
    /**
     * An id ending in "." creates only the path rows. Otherwise the leaf is found or created by
     * its full id and its data is replaced.
     */
    public void insertStatistic( String pFullID, Statistic pStat, String pStatGroup )
    {
        StatisticTreeTableObject    vRoot = insertPath( pFullID, pStatGroup );
        if ( !pFullID.endsWith( "." ) )
        {
            vRoot = vRoot.ensureChildExists( new StatisticTreeTableObject( sSTATISTIC, pFullID ) );
            vRoot.setData( pStat );
        }
    }

    public void insertStatistic( String pFullID, StatListModule pStatListModule, String pStatGroup )
    {
        StatisticTreeTableObject    vRoot = insertPath( pFullID, pStatGroup );
        if ( !pFullID.endsWith( "." ) )
        {
            vRoot = vRoot.ensureChildExists( new StatisticNodeNameTreeTableObject( sNODE, pFullID ) );
            vRoot.setData( pStatListModule );
        }
    }

    /**
     * Returns the row that should hold the last segment. With an empty group and a root whose id
     * is empty, "a.b.c" creates or reuses ".a" and then ".a.b" and returns ".a.b". With group
     * "sys", "sys.a.b" returns row "sys.a" under row "sys".
     */
    private StatisticTreeTableObject insertPath( String pFullID, String pStatGroup )
    {
        StatisticTreeTableObject    vRoot = this;
        String    vIDOfObject = pFullID;
        // The group is stripped only when it is non-empty and really prefixes the id; a null group
        // throws here.
        if ( pStatGroup.length() != 0 && pFullID.startsWith( pStatGroup ) )
            vIDOfObject = vIDOfObject.substring( pStatGroup.length() );

        StringBuffer    sb = new StringBuffer( pStatGroup );
        for ( StringTokenizer st = new StringTokenizer( vIDOfObject, "." ); st.hasMoreTokens(); )
        {
            String token = st.nextToken();
            // No row is made for a prefix no longer than the current row's own id, so the first
            // prefix does not duplicate the starting row.
            if ( sb.length() > vRoot.mFullID.length() )
                vRoot = vRoot.ensureChildExists( new StatisticTreeTableObject( sNODE, sb.toString() ) );
            sb.append( "." );
            sb.append( token );
        }
        return vRoot;
    }

    /**
     * Returns an existing child with the same id, ignoring case, and otherwise adds and returns
     * pChild. A null or empty id never matches, so such a child is always added.
     */
    private StatisticTreeTableObject ensureChildExists( StatisticTreeTableObject pChild )
    {
        if ( mChildren != null && pChild.mFullID != null && pChild.mFullID.length() > 0 )
        {
            int    vCount = mChildren.size();
            for ( int i = 0; i < vCount; i++ )
            {
                StatisticTreeTableObject vNode = (StatisticTreeTableObject)mChildren.get( i );
                if ( vNode != null && vNode.mFullID != null && vNode.mFullID.equalsIgnoreCase( pChild.mFullID ) )
                    return vNode;
            }
        }
        AddChild( pChild );
        return pChild;
    }

    public String getString()
    {
        String type = "ROOT";
        // Any type other than sSTATISTIC or sNODE is labelled ROOT.
        if ( mType == sSTATISTIC )
            type = "STAT";
        else if ( mType == sNODE )
            type = "NODE";
        return "-> display=\"" + getId() + "\" type=" + type + " fullId=\"" + mFullID + "\" node=" + isNode();
    }

    public boolean isNodeNameObject()
    {
        // True for ids like "x.web (s7)  ", but false for "x.web ()  " because the parentheses are
        // empty.
        if ( mFullID.endsWith( ")  " ) )
        {
            int openingIndex = mFullID.lastIndexOf( " (" );
            if ( openingIndex != -1 && mFullID.charAt( openingIndex+2) != ')')
                return true;
        }
        return false;
    }

    public static boolean isNodeNameID( String pFullID )
    {
        // The same test as isNodeNameObject, applied to any id string.
        if ( pFullID.endsWith( ")  " ) )
        {
            int openingIndex = pFullID.lastIndexOf( " (" );
            if ( openingIndex != -1 && pFullID.charAt( openingIndex+2) != ')')
                return true;
        }
        return false;
    }

    // returns the text inside the first non-empty " (...)  " part of the id
    public String getSystemID()
    {
        // Each dot segment is checked in turn, so "cpu.web (s7)  .load" yields "s7".
        StringTokenizer st = new StringTokenizer( mFullID, "." );
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if ( token.endsWith( ")  " ) )
            {
                int openingIndex = token.lastIndexOf( " (" );
                if ( openingIndex != -1 && token.charAt( openingIndex+2 ) != ')')
                    return token.substring( openingIndex+2, token.length()-3 );
            }
        }
        return null;
    }

    // returns the text in front of the first non-empty " (...)  " part of the id
    public String getNodeName()
    {
        // For "cpu.web (s7)  .load" this returns "web".
        StringTokenizer st =  new StringTokenizer( mFullID, "." );
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if ( token.endsWith( ")  " ) )
            {
                int openingIndex = token.lastIndexOf( " (" );
                if ( openingIndex != -1 && token.charAt( openingIndex+2) != ')')
                    return token.substring( 0, openingIndex );
            }
        }
        return null;
    }

    // the id without its system-specific parts
    public String getFullStatGroup()
    {
        // For "cpu.web (s7)  .load" this returns ".cpu.load"; every kept segment is preceded by a
        // dot, including the first.
        StringBuffer    result = new StringBuffer();
        StringTokenizer st = new StringTokenizer( mFullID, "." );
        String          token;
        int             openingIndex;
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
            openingIndex = token.lastIndexOf( " (" );
            if ( !token.endsWith( ")  " ) || openingIndex == -1 || token.charAt( openingIndex+2 ) == ')')
            {  // not system-specific
               result.append( "." );
               result.append( token );
            }
        }
        return result.toString();
    }
}
