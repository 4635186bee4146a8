package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.AnalyzerTableModel;
import com.garvonor.analyzer.ViewerUtils;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.table.CellSize;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellRange;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCListTable;
import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.MouseActionInitiator;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.TableDataView;
import com.klg.jclass.table.data.JCCachedDataSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Klasse welche {@link JCListTable} erweitert um zusaetzliche Funktionalitaet
 * fuer Table unter Obnero (zB. Befuellen und Kopieren in Clipboard)
 *
 */
public class ObneroListTable extends JCListTable implements BasicListTable, ActionListener {

  private AnalyzerDesktop mDesktop = null;

  BasicPopupMenu mPopupMenu = null;

  private Clipboard mClipboard = null;

  private int mUpperRowBound = 0;

  private int mUpperColBound = 0;

  private StringSelection mStringSelection = null;

  private Collection mSelection = null;

  private SwingResizeHandler mResizeHandler = null;
  
  /**
   * Flag, welches angibt, ob die Zeilenselektion bereits gesetzt wurde
   */
  private boolean mLineSelectionSet = false;


  protected static final String PROP_VISIBLE_SUFFIX = ".isvisible";
  protected static final String PROP_WIDTH_SUFFIX   = ".width";

  public ObneroListTable( AnalyzerDesktop pDesktop ) {
    mResizeHandler = new SwingResizeHandler( 0 );
    mDesktop = pDesktop;
    setIgnoreContainerSize( false );
    setVertSBAttachment( 0 );
    setHorizSBAttachment( 0 );
    setVertSBPosition( 0 );
    setHorizSBPosition( 0 );
    setSelectionPolicy( 2 );
    setRowLabelDisplay( false );
    setResizeInteractive( true );

    // Even resizing: Even resizing that adjusts the dimension of the selected column and the neighboring unselected column.
    setResizeEven( false );

    //resize nur bei doppelklick
    addAction( new MouseActionInitiator( -1, 1 ),
               2 );

    final KeyStroke vCopy = KeyStroke.getKeyStroke( KeyEvent.VK_C, KeyEvent.CTRL_MASK,
                                                    false );
    final KeyStroke vPaste = KeyStroke.getKeyStroke( KeyEvent.VK_V, KeyEvent.CTRL_MASK,
                                                     false );
    registerKeyboardAction( this, "copy", vCopy, JComponent.WHEN_FOCUSED );
    registerKeyboardAction( this, "paste", vPaste, JComponent.WHEN_FOCUSED );

    // Verhindern, dass eine Spaltenueberschrift selektiert werden kann.
    addSelectListener(
      new JCSelectListener() {
        public void beforeSelect( JCSelectEvent pEvent ) {
          // SELECT is only cancelled when the selection starts above the first data row (start
          // row < 0, the column label area); other actions and data rows pass through.
          if ( pEvent.getAction() == JCSelectEvent.SELECT ) {
            if ( pEvent.getStartRow() < 0 ) {
              pEvent.setCancelled( true );
            }
          }
        }

        public void select( JCSelectEvent pEvent ) {
        }

        public void afterSelect( JCSelectEvent pEvent ) {
        }
      } );

    addMouseListener(
      new MouseAdapter() {
        public void mousePressed( MouseEvent pEvent ) {
          if( pEvent != null && mPopupMenu != null ) {
            if( ( pEvent.getModifiers() & InputEvent.BUTTON3_MASK ) == InputEvent.BUTTON3_MASK ) {
              Point vPoint = pEvent.getPoint();
              if( vPoint != null ) {
                // A right-click with no current selection first selects the row under the pointer,
                // so popup actions have a row to act on; an existing selection is kept.
                if( getSelectedRow() < 0 ) {
                  try {
                    int vRowAbove = YtoRow( ( int ) vPoint.getY() );
                    // YtoRow can yield a row outside the data (for example below the last row), so
                    // only indices within [0, getNumRows()) are selected.
                    if( vRowAbove >= 0 && vRowAbove < getNumRows() ) {
                      SelectRow( vRowAbove );
                    }
                  }
                  catch ( Exception ignore ) {
                    ViewerUtils.Log( ignore );
                  }
                }
                mPopupMenu.setLocation( vPoint );
                mPopupMenu.show( ObneroListTable.this, pEvent.getX(), pEvent.getY() );
              }
            }
            else
              mPopupMenu.setVisible( false );
          }
        }
      } );
  }

  /**
   * ActionListner fuer die Key-Bindings bzw. Key-Actions
   */
  public void actionPerformed( ActionEvent pAction ) {
    if( pAction != null ) {
      // Only "copy" is handled; the "paste" keystroke registered in the constructor reaches this
      // method but does nothing.
      if( pAction.getActionCommand().equalsIgnoreCase( "copy" ) )
        CopyToClipboard();
    }
  }

  /**
   * Liefert TableType.
   * interface method
   * @return int
   */
  public int getType() {
    return 0;
  }

  /**
   * Mutates the passed range rather than a copy, so the selection range object itself ends up
   * reordered and clamped to 0 after a copy.
   */
  private void setRangeAfterCopy( JCCellRange pRange ) {
    JCCellRange vRange = pRange;

    //fuer diese zellen sind die oberen range nicht gesetzt
    if( vRange.start_row == -1 )
      vRange.start_row = 0;
    if( vRange.start_column == -1 )
      vRange.start_column = 0;

    //sollten von oben nach unten selektiert worden sein,
    //dann sind die nicht richtig gesetzt
    if( vRange.start_row > vRange.end_row ) {
      int temp_row = vRange.start_row;
      vRange.start_row = vRange.end_row;
      vRange.end_row = temp_row;
    }

    if( vRange.start_column > vRange.end_column ) {
      int temp_col = vRange.start_column;
      vRange.start_column = vRange.end_column;
      vRange.end_column = temp_col;
    }

    mUpperRowBound = vRange.end_row;
    mUpperColBound = vRange.end_column;

    /**
     * wenn das letzte element horiz. gewaehlt ist,
     * wird als nicht korrekt gesetzt
     */
    TableDataModel vModel = getDataSource();
    // auf die Grenzen des Modells beschraenken
    if( mUpperRowBound >= vModel.getNumRows() )
      mUpperRowBound = vModel.getNumRows() - 1;
    if( mUpperColBound >= vModel.getNumColumns() )
      mUpperColBound = vModel.getNumColumns() - 1;
  }

  /**
   * copySelectionToClipBoard.
   */
  public void copySelectionToClipBoard() {
    StringBuffer vBuffer = new StringBuffer();

    try {
      mSelection = getSelectedCells();
      Iterator iterator = mSelection.iterator();
      while( iterator.hasNext() ) {
        JCCellRange vRange = ( JCCellRange ) iterator.next();

        // Normalizes this range in place (start ≤ end, -1 → 0) and sets
        // mUpperRowBound/mUpperColBound, which the loops below use as their inclusive upper limits
        // instead of vRange.end_row/end_column.
        setRangeAfterCopy( vRange );
        for( int row = vRange.start_row; row <= mUpperRowBound; row++ ) {
          for( int column = vRange.start_column; column <= mUpperColBound; column++ ) {
            Object vObj = getDataView().getObject( row, column );

            // Hidden columns contribute no text, but the row terminator is still written below, so
            // every copied row ends with exactly one newline even if its last column is hidden.
            if( !isColumnHidden( column ) ) {
              // String concatenation turns a null cell into the text "null" rather than throwing.
              String vCopyValue = "" + vObj;
              vBuffer.append( vCopyValue );
              if( column < mUpperColBound )
                vBuffer.append( "\t" );
              else
                vBuffer.append( "\n" );
            } // end if
            else {
              // if we are on the very end...
              if( column >= mUpperColBound ) {
                vBuffer.append( "\n" );
              } // end if
            } // End else
          } // end for
        } // end for
      } // end while
      mStringSelection = new StringSelection( vBuffer.toString() );
      mClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      mClipboard.setContents( mStringSelection, mStringSelection );
    }catch( NullPointerException e ) {
      // kein Aufmerken ...
      Toolkit.getDefaultToolkit().beep();
    }
    // Cleared on every path, so the field never holds a selection between calls; the clipboard
    // keeps its own reference as owner.
    mStringSelection = null;
  }

  /**
   * setPopupMenu.
   */
  public void setPopupMenu( BasicPopupMenu pMenu ) {
    mPopupMenu = pMenu;
    if( mPopupMenu != null )
      mPopupMenu.setKeyStrokes( this );
  }

  /**
   * Returns the popupMenu.
   * @return BasicPopupMenu
   */
  public BasicPopupMenu getPopupMenu() {
    return mPopupMenu;
  }

  public SwingResizeHandler getResizeHandler() {
    return mResizeHandler;
  } // end getResizeHandler

  /**
   * setColumnWidth.
   * interface method
   */
  public void setColumnWidth( int pColumn, int pWidth ) {
    CellSize vCellSize = new CellSize( pWidth );
    setColumnCellSize( pColumn, vCellSize );
  }

  /**
   * Set the width of a column in pixels.
   * @param  pCol    A column (zero-indexed)
   * @param  pPixels width in pixels
   */
  public void setColumnPixelWidth( int pCol, int pPixels ) {
    // The width is used as both minimum and preferred size, with no upper limit, while
    // setColumnWidth passes a single value.
    CellSize vCellSize = new CellSize( pPixels , Integer.MAX_VALUE, pPixels );
    setColumnCellSize( pCol, vCellSize );
  }

  /**
   * setSingleLineSelection.
   * interface method
   */
  public void setSingleLineSelection() {
    setSingleLineSelection( 0, getNumColumns() );
  }

  /**
   * setSingleLineSelection.
   * interface method
   */
  public void setSingleLineSelection( final int pStartColumn, final int pEndColumn ) {
    final int vStartColumn = pStartColumn;
    final int vEndColumn = pEndColumn;
    // Selection mode can be installed only once per table; a later call to either single or multi
    // line selection is ignored, so the listeners below are never added twice.
    if( !mLineSelectionSet ) {
      mLineSelectionSet = true;
      setSelectionPolicy( 2 );
      setSelectionModel( new LineSelectionModel( this, vStartColumn, vEndColumn, true ) );
      addMouseListener( new MouseAdapter() {
         public void mousePressed( MouseEvent pEvent ) {
           JCCellPosition vPos = XYToCell( pEvent.getX(), pEvent.getY() );
           if( vPos != null ) {
             // Forces the whole line between the configured columns to be selected, whatever cell
             // was clicked.
             setSelection( vPos.row, vStartColumn, vPos.row, vEndColumn );
           }
         }
      } );
    }
  }

  /**
   * setMultiLineSelection.
   * interface method
   */
  public void setMultiLineSelection() {
    setMultiLineSelection( 0, getNumColumns() );
  }

  /**
   * setMultiLineSelection.
   * interface method
   */
  public void setMultiLineSelection( final int pStartColumn, final int pEndColumn ) {
    final int vStartColumn = pStartColumn;
    final int vEndColumn = pEndColumn;
    if( !mLineSelectionSet ) {
      mLineSelectionSet = true;
      setSelectionPolicy( 3 );
      setSelectionModel( new LineSelectionModel( this, vStartColumn, vEndColumn, false ) );
      addMouseListener( new MouseAdapter() {
         public void mousePressed( MouseEvent pEvent ) {
           JCCellPosition vPos = XYToCell( pEvent.getX(), pEvent.getY() );
           if( vPos != null ) {
             setRowSelection( vPos.row, vPos.row );
           }
         }
      } );
      addMouseMotionListener( new MouseMotionAdapter() {
         public void mouseDragged( MouseEvent pEvent ) {
           JCCellPosition vPos = XYToCell( pEvent.getX(), pEvent.getY() );
           // Dragging adds each newly entered row once; rows already selected are skipped so the
           // selection is not re-added for every motion event.
           if( vPos != null && !isSelected( vPos.row, vPos.column ) ) {
             addRowSelection( vPos.row, vPos.row );
           }
         }
      } );
    }
  }

  /**
   * getBackgroundColor.
   * interface method
   */
  public Color getBackgroundColor() {
    CellStyleModel vDefault = getDefaultCellStyle();
    if ( vDefault != null ) {
      return vDefault.getBackground();
    }
    else if( getComponent() != null ) {
      return getComponent().getBackground();
    }
    return Color.white;
  }

  /**
   * getSelectionColor.
   * interface method
   */
  public Color getSelectionColor() {
    return getSelectedBackground();
  }

  /**
   * getSelectedRow.
   * interface method
   */
  public int getSelectedRow() {
    int vResult = -1;
    Collection vSelection = getSelectedCells();
    if( vSelection != null && vSelection.size() > 0 ) {
      Iterator iter = vSelection.iterator();
      while( iter.hasNext() ) {
        JCCellRange vRange = ( JCCellRange ) iter.next();
        // Only the start row of the first range is reported; -1 means nothing is selected.
        vResult = vRange.start_row;
        break;
      }
    }
    return vResult;
  }

  /**
   * getSelectedRows.
   * interface method
   */
  public int[] getSelectedRows() {
    Vector vSelected = new Vector();
    // Returns null rather than an empty array when nothing is selected; callers must check for
    // null. Each range contributes every row it spans.
    int[] vResult = null;
    Collection vSelection = getSelectedCells();
    if( vSelection != null && vSelection.size() > 0 ) {
      Iterator iter = vSelection.iterator();
      while( iter.hasNext() ) {
        JCCellRange vRange = ( JCCellRange ) iter.next();
        int vFirst = Math.min( vRange.start_row, vRange.end_row );
        int vLast = Math.min( Math.max( vRange.start_row, vRange.end_row ), getNumRows() - 1 );
        vSelected.add( new Integer( vFirst ) );
        for( int vRow = vFirst + 1; vRow <= vLast; vRow++ )
          vSelected.add( new Integer( vRow ) );
      }
    }

    if( vSelected.size() > 0 ) {
      vResult = new int[vSelected.size()];
      for( int i = 0; i < vSelected.size(); i++ ) {
        vResult[i] = ( ( Integer ) vSelected.get( i ) ).intValue();
      }
    }
    return vResult;
  }

  /**
   * Returns the data source as an AnalyzerTableModel.
   * Of course this assumes that the data source is always an AnalyzerTableModel.
   *
   * This is here for convenience
   */
  public AnalyzerTableModel GetDataSource() {
    return ( AnalyzerTableModel ) getDataSource();
  }

  /**
   * setDataSource. Takes an AnalyzerTableModel (not a TableDataModel).
   */
  public void setDataSource( AnalyzerTableModel pModel ) {
    setDataSource( pModel, false);
  }

  /**
   * setDataSource. Takes an AnalyzerTableModel (not a TableDataModel).
   * If pCache is set, the model is wrapped in a JCCachedDataSource.
   */
  public void setDataSource( AnalyzerTableModel pModel, boolean pCache ) {
    setDataSource( pModel, pCache, true );
  }

  public void setDataSource( AnalyzerTableModel pModel, boolean pCache, boolean pSetCellProperties ) {
    // With pCache the table holds a JCCachedDataSource wrapper, so getDataSource() no longer
    // returns the AnalyzerTableModel itself; GetDataSource(), GetColumns(), SetColumnHidden and
    // Dump depend on that type and behave differently then.
    if( pCache )
      super.setDataSource( new JCCachedDataSource( pModel ) );
    else
      super.setDataSource( pModel );

      if( pSetCellProperties ) {
        AnalyzerTableModel vAM = pModel;
        for( int i = 0; i < vAM.getNumColumns(); i++ ) {
          TableColumn vColumn = vAM.getTableColumn( i );
          if( vColumn != null ) {
            setColumnWidth( i, vColumn.GetWidth() );
            setColumnHidden( i, vColumn.IsHidden() );

            // Renderer nicht immer auf die Standardspalten anwenden !
            if( vColumn.GetRenderer() != null ) {
              // Each column with its own renderer gets a copy of the default style, made
              // non-editable and non-traversable, so the shared default style is left unchanged.
              JCCellStyle vColumnStyle = new JCCellStyle( getDefaultCellStyle() );
              if( vColumnStyle != null ) {
                vColumnStyle.setEditable( false );
                vColumnStyle.setTraversable( false );
                vColumnStyle.setBackground( Color.white );
                vColumnStyle.setCellRenderer( new ObneroLightCellRenderer( vColumn.GetRenderer() ) );
                // -997 is the dtype for those cells that will take the local
                // rendering capability.
                setCellStyle( -997, i, vColumnStyle );
              }
            }
          }
        }
      }
  }

  /**
   * For compatibility with other implementations -- sets the hidden state of a column.
   * If the name is found in the Table columns, then the mark is made, else columns flags
   * are untouched.
   *
   * The hidden property of the matching table columns is updated as well.
   *
   * @param name  column name
   * @param pHidden hidden
   */
  public void SetColumnHidden( String name, boolean pHidden ) {
    if ( name == null )
      return;
    String names[] = GetColumns();
    if ( names != null )
      for ( int i = 0; i < names.length; i++ )
        if ( name.equals( names[i] ) )
          SetColumnHidden( i, pHidden );
  }

  /**
   * analyzer compaible override for setting column hidden. Notes the column hidden
   * from the table column list, if available
   *
   * This works from the column position in the table
   */
  public void SetColumnHidden( int pIndex, boolean pHidden ) {
    setColumnHidden( pIndex, pHidden );
    TableDataModel vModel = getDataSource();
    if ( vModel != null && vModel instanceof AnalyzerTableModel ) {
      AnalyzerTableModel vThisModel = ( AnalyzerTableModel ) vModel;
      if ( vThisModel != null ) {
        TableColumn vColumn = vThisModel.getTableColumn( pIndex );
        if ( vColumn != null )
          vColumn.SetHidden( pHidden );
      }
    }
  }

  /**
   * Returns a string array of the column names.
   *
   * This is here for convenience
   */
  public String[] GetColumns() {
    TableDataModel model = getDataSource();
    if ( model != null && model instanceof AnalyzerTableModel ) {
      AnalyzerTableModel vAM = ( AnalyzerTableModel ) model;
      return vAM.getColumns();
    }
    int vCount = getNumColumns();
    // A count of 0 yields an empty array here, while GetVisibleColumns returns null for 0 columns.
    if ( vCount >= 0 ) {
      List vResults = new ArrayList();
      for ( int i = 0; i < vCount; i++ ) {
        String pLabel = getDataView().getTableColumnLabel( i ).toString();
        vResults.add( pLabel );
      }
      return (String[])vResults.toArray( new String[ vResults.size() ] );
    }
    return null;
  }

  /**
   * Returns a string array of the visible column names
   *
   * This is here for convenience
   */
  public String[] GetVisibleColumns() {
    String pLabel;

    int vCount = getNumColumns();
    if ( vCount > 0 ) {
      List vResults = new ArrayList();
      for ( int i = 0; i < vCount; i++ ) {
        if ( !isColumnHidden( i ) ) {
          pLabel = getDataView().getTableColumnLabel( i ).toString();
          vResults.add( pLabel );
        } // end if isColumnHidden
      } // end for
      return (String[])vResults.toArray( new String[ vResults.size() ] );
    }
    return null;
  }

  /** Copies to the clipboard */
  public void CopyToClipboard() {
    copySelectionToClipBoard();
  }

  /** Selects all the rows */
  public void SelectAll() {
    clearSelection();
    setRowSelection( 0, getNumRows()-1 );
  }

  /** Deselects all the rows */
  public void DeselectAll() {
    clearSelection();
  }

  /** Selects this row (and deselects any previous selection) */
  public void SelectRow( int pRow ) {
    setRowSelection( pRow, pRow );
  }

  /** Add this row to the current selection */
  public void AddToSelection( int pRow ) {
    addRowSelection( pRow, pRow );
  }

  /**
   * Returns the desktop.
   */
  public AnalyzerDesktop getDesktop() {
    return mDesktop;
  }

  /**
   * getComponent.
   * interface method
   */
  public Component getComponent() {
    return this;
  }



  /**
   * Corrects row offset.
   * interface method
   */
  public int getDataRow(int pRow) {
    // -1 (no row) is passed through unchanged instead of being mapped by the view; the same holds
    // for the three mappers below.
    int vRow;
    if (pRow != -1) {
      TableDataView vView = (TableDataView) getDataView();
      vRow = vView.getDataRow( pRow );
    } else
      vRow = -1;
    return vRow;
  }

  /**
   * Corrects row offset.
   * interface method
   */
  public int getDataColumn(int pCol) {
    int vCol;
    if (pCol != -1) {
      TableDataView vView = (TableDataView) getDataView();
      vCol = vView.getDataColumn( pCol );
    } else
      vCol = -1;
    return vCol;
  }

  /**
   * getViewRow.
   * interface method
   */
  public int getViewRow(int pRow) {
    int vRow;
    if (pRow != -1) {
      TableDataView vView = (TableDataView) getDataView();
      vRow = vView.getViewRow( pRow );
    } else
      vRow = -1;
    return vRow;
  }

  /**
   * getViewColumn.
   * interface method
   */
  public int getViewColumn(int pCol) {
    int vCol;
    if (pCol != -1) {
      TableDataView vView = (TableDataView) getDataView();
      vCol = vView.getViewColumn( pCol );
    } else
      vCol = -1;
    return vCol;
  }

  /**
   * saveAsText.
   * interface method
   */
  public void SaveAsText(File pFile) {
    if( pFile != null ) {
      FileOutputStream vFileOutStream = null;
      PrintWriter vWriter = null;
      try {
        vFileOutStream = new FileOutputStream( pFile );
        vWriter = new PrintWriter( vFileOutStream );
        // The desktop's access information is written ahead of the table dump in the same file.
        mDesktop.PrintAccessInfo( vWriter );
        Dump( vWriter );
      } catch (Exception ignore) {
        ViewerUtils.Log( ignore );
      } finally {
        if( vWriter != null )
          vWriter.close();
        if( vFileOutStream != null ) {
          try {
            vFileOutStream.close();
          } catch(Exception ignore) {
          }
        }
      }
    }
  }

  /**
   * Dump.
   * interface method
   */
  public void Dump(PrintWriter pWriter) {
    if( pWriter != null ) {
      TableDataModel vDataSource = getDataSource();
      if( vDataSource != null && vDataSource instanceof AnalyzerTableModel ) {
        AnalyzerTableModel vTable = ( AnalyzerTableModel )vDataSource;
        int vNumOfColumns = vTable.getNumColumns();
        int vNumOfRows = vTable.getNumRows();
        // schreibe erst mal die Spaltenbezeichnung
        for( int j = 0; j < vNumOfColumns; j++ ) {
          TableColumn vColumn = vTable.getTableColumn( j );
          if( vColumn != null &&
              !vColumn.IsHidden() ) {
            // Header and rows are ';'-terminated and skip hidden columns; a null cell writes
            // an empty field.
            pWriter.print( vColumn.GetName() + ";" );
          }
        }
        pWriter.println();
        for( int i = 0; i < vNumOfRows; i++ ) {
          for( int j = 0; j < vNumOfColumns; j++ ) {
            TableColumn vColumn = vTable.getTableColumn( j );
            if( vColumn != null &&
                !vColumn.IsHidden() ) {
              Object vObject = vTable.getTableDataItem( i, j );
              if( vObject != null ) {
                pWriter.print( vObject.toString() + ";" );
              }
              else {
                pWriter.print( ";" );
              }
            }
          }
          pWriter.println();
        }
      }
    }
  }

    /**
     * Writes the current properties of the table to a file
     * named $HOME/analyzer/[pModuleName].properties
     *
     * The key of the properties are names after the convention: <br>
     * [COLUMN_NAME](.width|.isvisible)
     */
  public void saveColumnSettings( String pModuleName ) {
    Properties props = new Properties();

    String[] vColumnNames = GetColumns();
    // GetColumns() may return null, which would throw here; keys are built from column names, so
    // columns sharing a name overwrite each other's entries.
    for ( int i=0;i<vColumnNames.length; i++ ) {
      boolean vHidden = isColumnHidden(i);
      props.setProperty( vColumnNames[i] + PROP_VISIBLE_SUFFIX, Boolean.toString( !vHidden ) );
      CellSize vCellSize = getColumnCellSize( i );
      props.setProperty( vColumnNames[i] + PROP_WIDTH_SUFFIX,
                           Integer.toString( vCellSize.getCharValue() ) );
    }

    String vFilename = System.getProperty("user.home") +
                       File.separator + "analyzer" +
                       File.separator + pModuleName + ".properties";

    try {
      OutputStream vOutput = new FileOutputStream( vFilename );
      props.store( vOutput, pModuleName + " columns" );
      vOutput.flush();
      vOutput.close();
    }
    catch(IOException ioe ) {}
  }

  /**
   * Reads the settings from a file to the table columns.
   */
  public void loadColumnSettings( String pModuleName ) {
    String vFilename = System.getProperty("user.home") +
                       File.separator + "analyzer" +
                       File.separator + pModuleName + ".properties";
    // No settings file means the current column layout is kept unchanged.
    if( !(new File( vFilename ) ).exists() ) {
      return;
    }

    try {
      Properties props = new Properties();
      InputStream vInput = new FileInputStream( vFilename );
      props.load( vInput );
      vInput.close();

      String vPropHidden;
      String vPropWidth;

      String[] vColumnNames = GetColumns();
      for ( int i=0;i<vColumnNames.length; i++ ) {
        vPropHidden = props.getProperty( vColumnNames[i] + PROP_VISIBLE_SUFFIX );
        // The file stores visibility, so it is inverted to get the hidden flag; SetColumnHidden
        // also updates the model's TableColumn.
        if( vPropHidden != null && vPropHidden.length() != 0 )
          SetColumnHidden( i, !Boolean.valueOf( vPropHidden ).booleanValue() );
        try {
          vPropWidth = props.getProperty( vColumnNames[i] + PROP_WIDTH_SUFFIX );
          if( vPropWidth != null && vPropWidth.length() != 0 )
            setColumnWidth( i, Integer.parseInt( vPropWidth ) );
        }
        catch( NumberFormatException nfe ) {}
      }
    }
    catch( IOException ioe ) { ioe.printStackTrace(); }
  }

  /**
   * Adapts an AnalyzerCellRenderer to the light cell renderer interface used by the per-column
   * styles set in setDataSource.
   */
  private class ObneroLightCellRenderer implements JCLightCellRenderer {

    private AnalyzerCellRenderer mRenderer;

    public ObneroLightCellRenderer( AnalyzerCellRenderer pRenderer ) {
      mRenderer = pRenderer;
    }

    /**
     * Fills the cell background and delegates the painting of the
     * content to the AnalyzerCellRenderer.
     */
    public void draw( Graphics pGraphics, JCCellInfo pCellInfo, Object pObject, boolean pSelected ) {
      double vWidth = pCellInfo.getDrawingArea().getWidth();
      double vHeight = pCellInfo.getDrawingArea().getHeight();

      if( pSelected )
        pGraphics.setColor( pCellInfo.getSelectedBackground() );
      else
        pGraphics.setColor( pCellInfo.getBackground() );
      // The background is filled before delegating, so the delegate paints over the selected or
      // normal background; with no delegate only the background is drawn.
      pGraphics.fillRect( 0, 0, ( int ) vWidth, ( int ) vHeight );

      if( mRenderer != null )
        mRenderer.paint( pGraphics, vWidth, vHeight, pObject, pSelected );
    }

    /**
     * A light weight version of the getPreferredSize method.
     * No preferred size is provided.
     *
     * @param pGraphics graphics context object for table
     * @param pCellInfo information about cell renderer
     * @param pObject value of cell
     */
    public Dimension getPreferredSize( Graphics pGraphics, JCCellInfo pCellInfo, Object pObject ) {
      // Returns null, so no preferred size is offered for these cells.
      return null;
    }
  }
}
