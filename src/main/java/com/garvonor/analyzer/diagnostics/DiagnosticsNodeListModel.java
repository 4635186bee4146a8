/*
 * A table model whose rows are DiagnosticsNode objects, shown in six columns: info, name, id,
 * status image, LEDs and reason. Each column reads its value from the node through an accessor.
 * The two inner renderers turn the status image path and the LED string into pictures. mIndex maps
 * each node id to its row, so UpdateRecord and getNode can find a node without scanning the rows.
 * setTable supplies the table whose colours the renderers and info drawer paint with.
 */
package com.garvonor.analyzer.diagnostics;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.ui.AnalyzerCellRenderer;
import com.garvonor.analyzer.ui.BasicListTable;
import com.garvonor.analyzer.ui.InfoDrawer;
import com.garvonor.analyzer.ui.TableColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class DiagnosticsNodeListModel
      extends BasicTableModel
   {
   private final NumberFormat mNumberFormat = NumberFormat.getInstance();

   /**
    * Maps a node id to its Integer row. It is a TreeMap with natural ordering, so node ids must
    * not be null. A repeated id keeps only the latest row.
    */
   private Map mIndex = new TreeMap();

   /**
    * Set by setTable; both renderers read its selection and background colours and use white when
    * it is null.
    */
   private BasicListTable mTable = null;
   private InfoDrawer mInfoDrawer = new InfoDrawer();


   public DiagnosticsNodeListModel()
      {
      mNumberFormat.setMaximumFractionDigits( 1 );

      // Add columns to table model
      AddColumn( new TableColumn( "", mInfoDrawer, 5, false, new BasicFieldAccessor() {
         public Object getValue( Object pObj )
            {
            final DiagnosticsNode vInfo = (DiagnosticsNode)pObj;
            if( vInfo != null )
               {
               Map vReturn = new TreeMap();
               vReturn.put( "status", vInfo.getStatus() );
               vReturn.put( "principal", vInfo.getPrincipal() );
               return vReturn;
               }
            else
               return null;
            }
         } ) );
      AddColumn( new TableColumn( "Name", 12, false, new BasicFieldAccessor() {
         public Object getValue( Object pObj )
            {
            final DiagnosticsNode vInfo = (DiagnosticsNode)pObj;
            return vInfo.getName();
            }
         } ) );
      AddColumn( new TableColumn( "Id", 42, false, new BasicFieldAccessor() {
         public Object getValue( Object pObj )
            {
            final DiagnosticsNode vInfo = (DiagnosticsNode)pObj;
            return vInfo.getId();
            }
         } ) );
      // The value is an image resource path from getStatusResource, which IconRenderer loads and
      // draws.
      AddColumn( new TableColumn( "Status", new IconRenderer(), 20, false, new BasicFieldAccessor() {
         public Object getValue( Object pObj )
            {
            final DiagnosticsNode vInfo = (DiagnosticsNode)pObj;
            return vInfo.getStatusResource();
            }
         } ) );
      // The value is the seven-character string from getLEDs, which LEDsRenderer draws one LED per
      // character.
      AddColumn( new TableColumn( "LEDs", new LEDsRenderer(), 17, false, new BasicFieldAccessor() {
         public Object getValue( Object pObj )
            {
            final DiagnosticsNode vInfo = (DiagnosticsNode)pObj;
            return vInfo.getLEDs();
            }
         } ) );
      AddColumn( new TableColumn( "Reason", 42, false, new BasicFieldAccessor() {
         public Object getValue( Object pObj )
            {
            final DiagnosticsNode vInfo = (DiagnosticsNode)pObj;
            return vInfo.getDisplay();
            }
         } ) );
      }


   public void setTable( BasicListTable pTable )
      {
      // The info drawer is given the same table, so all three painters share one colour source.
      mTable = pTable;
      mInfoDrawer.setTable( pTable );
      }


   public void AddRecord( int pIndex, Object pObject )
      {
      // Anything that is not a DiagnosticsNode is ignored and never reaches the base model.
      if( pObject != null )
         if( pObject instanceof DiagnosticsNode )
            {
            final DiagnosticsNode vNode = (DiagnosticsNode)pObject;
            super.AddRecord( pIndex, vNode );
            // Rows from the insert position on may have moved, so their positions are recorded again.
            for( int i = pIndex; i < getNumRows(); i++ )
               {
               final Object vRow = getRecord( i );
               if( vRow instanceof DiagnosticsNode )
                  mIndex.put( ( (DiagnosticsNode)vRow ).getId(), new Integer( i ) );
               }
            // Example: rows A at 0 and B at 1; inserting C at 1 moves B to 2 and records C at 1.
            mIndex.put( vNode.getId(), new Integer( pIndex ) );
            }
      }


   public void AddRecord( Object pObject )
      {
      if( pObject != null )
         if( pObject instanceof DiagnosticsNode )
            {
            final DiagnosticsNode vNode = (DiagnosticsNode)pObject;
            super.AddRecord( vNode );
            // An appended node sits in the last row, so its index is the row count minus one.
            // Off the event thread the add is only queued; it comes back here on that thread.
            if( SwingUtilities.isEventDispatchThread() )
               mIndex.put( vNode.getId(), new Integer( getNumRows() - 1 ) );
            }
      }


   public void UpdateRecord( Object pObject )
      {
      if( pObject != null )
         if( pObject instanceof DiagnosticsNode )
            {
            final DiagnosticsNode vNode = (DiagnosticsNode)pObject;
            final String vId = vNode.getId();
            // An unknown id is ignored, so the node must have been added before it can be updated;
            // the row is replaced in place.
            if( mIndex.containsKey( vId ) )
               {
               final Integer vIndex = (Integer)mIndex.get( vId );
               if( vIndex != null )
                  {
                  final int vIdx = vIndex.intValue();
                  super.UpdateRecord( vIdx, vNode );
                  }
               }
            }
      }


   public DiagnosticsNode getNode( String pId )
      {
      // Returns null when the id is unknown or the stored row is no longer a DiagnosticsNode.
      if( mIndex.containsKey( pId ) )
         {
         final Integer vIndex = (Integer)mIndex.get( pId );
         if( vIndex != null )
            {
            int vIdx = vIndex.intValue();
            final Object vNode = getRecord( vIdx );
            if( vNode != null )
               if( vNode instanceof DiagnosticsNode )
                  return (DiagnosticsNode)vNode;
            }
         }
      return null;
      }



   /**
    * Paints one status cell: it loads the image named by the path on every paint, fills the cell
    * with the row colour and draws the image over it.
    */
   private class IconRenderer
         implements
            AnalyzerCellRenderer
      {
      /**
       * Implements CellRenderer.paint.
       */
      public void paint( Graphics pGraphics, double pWidth, double pHeight, Object pObject, boolean pSelected )
         {
         Color vColor = Color.white;
         Image vDraw = null;
         if( pObject instanceof String )
            {
            final String vObject = (String)pObject;
            final URL vResource = ViewerUtils.getResource( vObject );
            if( vResource != null )
               {
               final ImageIcon vIcon = new ImageIcon( vResource );
               if( vIcon != null )
                  vDraw = vIcon.getImage();
               }
            // The cell colour follows selection only when a table with a component is present;
            // otherwise it stays white.
            if( mTable != null )
               {
               final Component vComponent = mTable.getComponent();
               if( vComponent != null )
                  if( pSelected )
                     vColor = mTable.getSelectionColor();
                  else
                     vColor = mTable.getBackgroundColor();
               }

            // Centres an image assumed to be 12 pixels high; for a 20-pixel cell this gives y = 4.
            final int vY = (int)( ( pHeight - 12. ) / 2. );
            pGraphics.setColor( vColor );
            pGraphics.fillRect( 0, 0, (int)pWidth, (int)pHeight );
            if( vDraw != null )
               pGraphics.drawImage( vDraw, 0, vY, vColor, null );
            }
         }
      }


   /**
    * Paints the LED string as a row of small images; the four images are loaded once, in the
    * constructor.
    */
   private class LEDsRenderer
         implements
            AnalyzerCellRenderer
      {
      /** Offline LED drawing. */
      private Image mUndefinedLED;
      /** Green LED drawing. */
      private Image mGreenLED;
      /** Orange LED drawing. */
      private Image mOrangeLED;
      /** Red LED drawing. */
      private Image mRedLED;


      public LEDsRenderer()
         {
         mUndefinedLED = null;
         mGreenLED = null;
         mOrangeLED = null;
         mRedLED = null;

         // A resource that cannot be found leaves its image null; paint then skips that LED.
         URL vResource = ViewerUtils.getResource( "images/led_off.gif" );
         if( vResource != null )
            {
            final ImageIcon vIcon = new ImageIcon( vResource );
            if( vIcon != null )
               mUndefinedLED = vIcon.getImage();
            }

         vResource = ViewerUtils.getResource( "images/led_green.gif" );
         if( vResource != null )
            {
            final ImageIcon vIcon = new ImageIcon( vResource );
            if( vIcon != null )
               mGreenLED = vIcon.getImage();
            }
         vResource = ViewerUtils.getResource( "images/led_orange.gif" );
         if( vResource != null )
            {
            final ImageIcon vIcon = new ImageIcon( vResource );
            if( vIcon != null )
               mOrangeLED = vIcon.getImage();
            }
         vResource = ViewerUtils.getResource( "images/led_red.gif" );
         if( vResource != null )
            {
            final ImageIcon vIcon = new ImageIcon( vResource );
            if( vIcon != null )
               mRedLED = vIcon.getImage();
            }
         }


      /**
       * Implements CellRenderer.paint.
       */
      public void paint( Graphics pGraphics, double pWidth, double pHeight, Object pObject, boolean pSelected )
         {
         Color vColor = Color.white;
         if( pObject instanceof String )
            {
            final String vObject = (String)pObject;
            if( mTable != null )
               {
               final Component vComponent = mTable.getComponent();
               if( vComponent != null )
                  if( pSelected )
                     vColor = mTable.getSelectionColor();
                  else
                     vColor = mTable.getBackgroundColor();
               }
            pGraphics.setColor( vColor );
            pGraphics.fillRect( 0, 0, (int)pWidth, (int)pHeight );
            int vX = 0;
            final int vY = (int)( ( pHeight - 12. ) / 2. );
            for( int i = 0; i < vObject.length(); i++ )
               {
               // 'u' and any other unknown character fall back to the off image.
               Image vImage = mUndefinedLED;
               switch( vObject.charAt( i ) )
                  {
                  case 'g':
                     vImage = mGreenLED;
                     break;
                  case 'y':
                     vImage = mOrangeLED;
                     break;
                  case 'r':
                     vImage = mRedLED;
                     break;
                  }
               // A missing image draws nothing and does not move x, so the LEDs after it shift
               // left.
               if( vImage != null )
                  {
                  pGraphics.drawImage( vImage, vX, vY, vColor, null );
                  // Each LED takes 14 pixels, so all seven need 98 pixels.
                  vX += 14;
                  }
               }
            }
         }
      }
   }
