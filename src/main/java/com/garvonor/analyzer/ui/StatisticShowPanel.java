/*
 * Shows dropped statistics as a three-column table (color symbol, name without its first
 * character, unit) and lets the user remove them, recolor them or set a power-of-ten scaling
 * factor from a popup menu. Drop adds each StatisticInfo once, gives it a color and symbol from
 * StatisticColorPool and resets its scaling to 1.0. Removal hands that pair back to the pool and
 * repaints the color cells. Row lookups go from the table's visual row through getDataRow to the
 * record in StatisticListSource. Opening the Scale submenu calls SetScale, which ticks whichever
 * of the 13 check items matches the selected row's factor.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.BasicFieldAccessor;
import com.garvonor.analyzer.BasicTableModel;
import com.garvonor.analyzer.StatisticInfo;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.table.CellStyleModel;
import com.klg.jclass.table.JCTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Table to show selected statistics
 */
public class StatisticShowPanel
  extends JPanel
  implements ObjectDroppable, MenuListener
{
  public static final int COLOR_COLUMN = 0;
  private static final int STATISTIC_COLUMN = 1;
  private static final int UNIT_COLUMN = 2;
  /**
   * One pool per panel, so the color and symbol use counts cover the rows of this table only.
   */
  private final StatisticColorPool mColorPool = new StatisticColorPool();

  private final ObneroListTable mTable;
  private final AnalyzerDesktop mDesktop;
  /**
   * Holds the records in data order; visual rows are turned into indexes here with
   * mTable.getDataRow, which can differ from the visual order once the table is sorted.
   */
  private final StatisticListSource mData;
  /**
   * Filled by StatisticShowPopupMenu.InitUi; slot k holds the item for factor 10^(k-6), so slot 6
   * is 1.0 and slot 12 is 10^6.
   */
  private JCheckBoxMenuItem[] mScale = new JCheckBoxMenuItem[13]; // -6 to 6 (e-6 to e6)

  public StatisticShowPanel(AnalyzerDesktop pDesktop)
  {
    mDesktop = pDesktop;

    setBackground(Color.white);

    // Table
    //
    mTable = new ObneroListTable(mDesktop);
    mTable.setRowLabelDisplay(false);
    mTable.setColumnLabelDisplay(false);
    mTable.setAllowCellResize(0);
    mTable.setAutoEdit(false);
    mTable.setSelectionType(0);
    mTable.setFrameBorder(null);
    mTable.setCellBorderWidth(0);
    mTable.setHorizSBPosition(1);

    mData = new StatisticListSource();
    mTable.setDataSource(mData);
    // Rows start sorted by the statistic name column.
    mTable.sortByColumn(STATISTIC_COLUMN, 0);

    // Cell styles for the color, statistic and unit columns
    //
    CellStyleModel vStyle = (CellStyleModel)mTable.getCellStyle(0, 0).clone();
    // The color column uses a clone of cell (0,0)'s style with SquareRenderer, so that column
    // draws each record's symbol instead of text.
    vStyle.setCellRenderer(new SquareRenderer());
    vStyle.setBackground(Color.white);
    mTable.setCellStyle(-997, COLOR_COLUMN, vStyle);
    vStyle = mTable.getUniqueCellStyle(-998, STATISTIC_COLUMN);
    vStyle.setBackground(Color.white);
    mTable.setCellStyle(-998, STATISTIC_COLUMN, vStyle);
    vStyle = mTable.getUniqueCellStyle(-998, UNIT_COLUMN);
    vStyle.setHorizontalAlignment(SwingConstants.RIGHT);
    vStyle.setBackground(Color.white);
    mTable.setCellStyle(-998, UNIT_COLUMN, vStyle);

    mTable.addResizeCellMotionListener(new SwingResizeHandler(STATISTIC_COLUMN));
    mTable.addComponentListener(new TableContentResizer(mTable, 0, Integer.MAX_VALUE, STATISTIC_COLUMN));

    // Overall Layout
    //
    setLayout(new BorderLayout(2, 2));
    add(mTable, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setMinimumSize(new Dimension(100, 100));
    setPreferredSize(new Dimension(200, 200));

    // Create Popup Menu
    //
    mTable.setPopupMenu(new StatisticShowPopupMenu(this, "Statistics..."));
  }

  ////////////
  // Table //
  ////////////

  public JCTable getTable()
  {
    return mTable;
  }

  /**
   * Method to check if this statistics has already been selectted
   *
   * @param pStatistic Statistic to check
   * @return boolean true if the statistic is already existent
   */
  public boolean IsSelected(String pStatistic)
  {
    // Compares names ignoring case across every row, so "Foo" and "foo" count as the same
    // statistic; a null record is skipped.
    for (int i = 0; i < mData.getNumRows(); i++) {

      int vIndex = mTable.getDataRow(i);
      StatisticInfo vInfo = (StatisticInfo)mData.getRecord(vIndex);
      if (vInfo != null && vInfo.getName().equalsIgnoreCase(pStatistic)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Method to scale the statistic
   *
   * @param pFactor scaling factor for selected statistic
   */
  public void ScaleStatistic(double pFactor)
  {
    // Does nothing when no row is selected (-1); otherwise the factor is stored on the record,
    // which is then written back through UpdateRecord.
    int vIdx = mTable.getSelectedRow();
    if (vIdx != -1) {

      int vIndex = mTable.getDataRow(vIdx);
      StatisticInfo vInfo = (StatisticInfo)mData.getRecord(vIndex);
      if (vInfo != null) {
        vInfo.setScaling(pFactor);
      }
      mData.UpdateRecord(vIdx, vInfo);
    }
  }

  /**
   * Method to choose a new color for the selected statistic
   */
  final void ChooseColor()
  {
    int vIdx = mTable.getSelectedRow();
    if (vIdx != -1) {

      int vIndex = mTable.getDataRow(vIdx);
      StatisticInfo vInfo = (StatisticInfo)mData.getRecord(vIndex);
      if (vInfo != null) {

        Color vInitial = vInfo.getColor();
        // showDialog returns null when the user cancels, in which case the record keeps its color
        // and nothing is updated.
        Color vColor = JColorChooser.showDialog(this, "Choose statistics color", vInitial);
        if (vColor != null) {
          // The pool entry is freed before the new color and custom flag are set, because
          // FreeStatPreferences looks up the old color and skips custom records; the reverse order
          // would leave the entry counted as used.
          mColorPool.FreeStatPreferences(vInfo);
          vInfo.setColor(vColor);
          vInfo.setCustom(true);
          mData.UpdateRecord(vIdx, vInfo);
        }
      }
    }
  }

  /**
   * Method to set the scaling factor to the Scale menu when right clicking on the Column
   */
  final void SetScale()
  {
    int vIdx = mTable.getSelectedRow();

    // Every check item is cleared first, so none stays ticked when no row is selected or the
    // factor falls outside 10^-6 to 10^6.
    for (int i = 0; i < 13; i++) {

      if (mScale[i] != null) {
        mScale[i].setState(false);
      }
    }

    if (vIdx != -1) {

      int vIndex = mTable.getDataRow(vIdx);
      StatisticInfo vInfo = (StatisticInfo)mData.getRecord(vIndex);
      if (vInfo != null) {

        double vFactor = vInfo.getScaling();
        double vExponent = Math.log10(vFactor);

        // Add 6 because the scaling array
        // starts with 10^-6 (6 is the zero
        // position)
        //
        int vInt = (int)Math.floor(vExponent) + 6;

        // Example: factor 1000 gives log10 3, index 9, the "1,000.0" item; a factor of 50 floors
        // to 1 and ticks "10.0"; 10^7 gives 13 and leaves every item cleared.
        if ((vInt >= 0) && (vInt < 13)) {
          mScale[vInt].setState(true);
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
   */
  public void menuCanceled(MenuEvent pIgnore)
  {
  }
  /* (non-Javadoc)
   * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
   */
  public void menuDeselected(MenuEvent pIgnore)
  {
  }
  /* (non-Javadoc)
   * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
   */
  public void menuSelected(MenuEvent pIgnore)
  {
    // Runs when the Scale submenu opens, so its check marks reflect the selected row before they
    // are shown.
    SetScale();
  }

  /**
   * Method to remove the selected statistic
   */
  public void RemoveStatistic()
  {
    int vIdx = mTable.getSelectedRow();
    if (vIdx != -1) {
      RemoveStatistic(vIdx);
    }
  }

  /**
   * Method to remove all the statistics
   */
  public void RemoveAllStatistics()
  {
    if ((mTable != null) && (mTable.getNumRows() > 0)) {

      // Removes from the last visual row down, so no removal shifts the rows still waiting to be
      // removed.
      for (int i = mTable.getNumRows() - 1; i >= 0; i--) {

        RemoveStatistic(i);
      }
    }
  }

  /**
   * Method to remove a statistic from the table based on a visual index
   *
   * @param pStatIndex visual index where to remove the statistic
   */
  public void RemoveStatistic(int pStatIndex)
  {
    // The row count is taken before the removal; the repaint loop below covers the count minus one
    // rows that remain.
    int vNumberOfRows = mData.getNumRows();
    int vIndex = mTable.getDataRow(pStatIndex);
    StatisticInfo vInfo = (StatisticInfo)mData.getRecord(vIndex);
    if (vInfo != null) {
      // The record's color and symbol pair is returned to the pool before the row goes away.
      mColorPool.FreeStatPreferences(vInfo);

      // Pass white instead of null as color
      //
      CellStyleModel vCellStyle = mTable.getUniqueCellStyle(pStatIndex, COLOR_COLUMN);
      vCellStyle.setForeground(Color.white);
      vCellStyle.setBackground(Color.white);
      mTable.setCellStyle(pStatIndex, COLOR_COLUMN, vCellStyle);
      mData.RemoveRecord(vIndex);

      // Now we have to reset the color of each of the rows
      //
      for (int i = 0; i < (vNumberOfRows - 1); i++) {

        // Color-cell styles are set per row index while the records move up one place after the
        // removal, so each remaining row's foreground is set again from its record; a row whose
        // record or color is null keeps the style it already had.
        vCellStyle = mTable.getUniqueCellStyle(i, COLOR_COLUMN);
        vInfo = (StatisticInfo)mData.getRecord(i);
        if (vInfo != null) {

          Color vColor = vInfo.getColor();
          if (vColor != null) {
            vCellStyle.setForeground(vColor);
            vCellStyle.setBackground(Color.white);
          }
        }
        mTable.setCellStyle(i, COLOR_COLUMN, vCellStyle);
      }
    }
  }

  /**
   * Method that gets called when a statistic is dropped into the table
   *
   * @param pSource drop source
   * @param pObject object dropped into the table
   */
  public void Drop(Object pSource, Object pObject)
  {
    // Ignores anything that is not a StatisticInfo and any record the list already contains, as
    // judged by contains.
    if ((pObject instanceof StatisticInfo) && (mData.getRecordList().contains(pObject) == false)) {

      StatisticInfo pInfo = (StatisticInfo)pObject;
      // The next free color and symbol come from the pool, and scaling always starts at 1.0 for a
      // newly dropped statistic.
      mColorPool.getStatisticChartPreferences(pInfo);
      pInfo.setScaling(1.0);
      mData.AddRecord(pInfo);

      int vLastRow = mData.getNumRows();
      if (vLastRow > 0) {

        // the last row is always numRows - 1
        //
        vLastRow -= 1;
        // The new record is the last row, so its color goes into that row's color-cell foreground;
        // SquareRenderer itself draws with the record's color.
        CellStyleModel vCellStyle = mTable.getUniqueCellStyle(vLastRow, COLOR_COLUMN);
        vCellStyle.setForeground(pInfo.getColor());
        mTable.setCellStyle(vLastRow, COLOR_COLUMN, vCellStyle);
      }
    }
  }

  /**
   * The body is empty, so setting a drop destination has no effect on this panel.
   */
  public void setDropDestination(ObjectDroppable pObject)
  {
  }

  /**
   * This class holds data and is provided to the cell model
   * returned by the table model.
   */
  class StatisticListSource
    extends BasicTableModel
  {
    public StatisticListSource()
    {
      CreateHeader();
    }

    /**
     * Method that defines all the columns of the table
     */
    void CreateHeader()
    {
      // The Color column's accessor returns the whole StatisticInfo, so SquareRenderer receives
      // the record from which it draws the symbol and color.
      AddColumn(new TableColumn("Color",
                                2,
                                false,
                                new BasicFieldAccessor()
        {
          public Object getValue(Object pObj)
          {
            return pObj;
          }
        }));

      AddColumn(new TableColumn("Statistic",
                                20,
                                false,
                                new BasicFieldAccessor()
        {
          public Object getValue(Object pObj)
          {
            // Drops the first character of the display name.
            return ((StatisticInfo)pObj).getDisplayName().substring(1);
          }
        }));

      AddColumn(new TableColumn("unit",
                                4,
                                false,
                                new BasicFieldAccessor()
        {
          public Object getValue(Object pObj)
          {
            return ((StatisticInfo)pObj).getUnit();
          }
        }));
    }
  }

  /**
   * Class that displays a symbol for the color column
   */
  private class SquareRenderer
    implements JCLightCellRenderer
  {
    public void draw(Graphics pGC,
                     JCCellInfo pInfo,
                     Object pObject,
                     boolean pSelected)
    {
      // Nothing is drawn without a graphics context or a record.
      if (pGC != null) {

        StatisticInfo vInfo = (StatisticInfo)pObject;

        if (vInfo != null) {

          int vSymbol = vInfo.getSymbol();
          Color vColor = vInfo.getColor();

          Rectangle vSize = pInfo.getDrawingArea();

          pGC.setColor(vColor);

          // calculate on the smallest size
          //
          double vSmallest = vSize.width;
          if (vSize.height < vSmallest) {
            vSmallest = vSize.height;
          }

          // The symbol side is 60 percent of the smaller of width and height, truncated; for a 40
          // by 20 area that is 12, placed at x 14 and y 4.
          double vLength = (60.0 * vSmallest);
          vLength /= 100.0;
          int vDraw = (int)vLength;

          // The offsets use integer division before being stored as doubles, so a leftover of 29
          // pixels gives an offset of 14.
          double vX = (vSize.width - vDraw) / 2;
          double vY = (vSize.height - vDraw) / 2;

          // Any symbol other than square, circle or vertical line draws nothing.
          switch (vSymbol) {

            case JCSymbolStyle.SQUARE:
              pGC.drawRect((int)vX, (int)vY, vDraw, vDraw);
              break;

            case JCSymbolStyle.CIRCLE:
              pGC.drawOval((int)vX, (int)vY, vDraw, vDraw);
              break;

            case JCSymbolStyle.VERT_LINE:
              // The vertical line runs down the horizontal middle of the area and is vDraw pixels
              // long.
              pGC.drawLine(vSize.width / 2, (int)vY, vSize.width / 2, (int)(vY + vDraw));
              break;

          }
        }
      }
    }

    public Dimension getPreferredSize(Graphics pGC,
                                      JCCellInfo pInfo,
                                      Object pObject)
    {
      if (pInfo != null) {
        Rectangle vArea = pInfo.getDrawingArea();
        if (vArea != null) {

          // The preferred size is the drawing area less twice the left margin in width and twice
          // the top margin in height.
          vArea.width -= (2 * pInfo.getMarginInsets().left);
          vArea.height -= (2 * pInfo.getMarginInsets().top);

          return new Dimension(vArea.width, vArea.height);
        }
      }
      // Null when there is no cell info or no drawing area.
      return null;
    }
  }

  /**
   * Popup for the table, built once in the panel constructor; every item calls back into the
   * owning panel.
   */
  static class StatisticShowPopupMenu
    extends BasicPopupMenu
  {
    final StatisticShowPanel mPanel;

    public StatisticShowPopupMenu(StatisticShowPanel pPanel, String pPopup)
    {
      super(pPopup);
      mPanel = pPanel;

      InitUi();
    }

    private void InitUi()
    {
      JMenuItem vItem = new JMenuItem("Remove");
      vItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent pEvent)
        {
          mPanel.RemoveStatistic();
        }
      });
      add(vItem);

      vItem = new JMenuItem("Remove All");
      vItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent pEvent)
        {
          mPanel.RemoveAllStatistics();
        }
      });
      add(vItem);

      add(new JPopupMenu.Separator());

      vItem = new JMenuItem("Color...");
      vItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent pEvent)
        {
          mPanel.ChooseColor();
        }
      });
      add(vItem);

      // Each of the 13 check items stores a power-of-ten factor and goes into the panel's mScale
      // slot of the same index, which SetScale uses to tick the current value.
      JMenu vScale = new JMenu("Scale");
      vScale.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent pAction)
        {
          mPanel.SetScale();
        }
      });
      mPanel.mScale[0] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "0.000001", Math.pow(10.0, -6.0)));
      vScale.add(mPanel.mScale[0]);
      mPanel.mScale[1] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "0.00001", Math.pow(10.0, -5.0)));
      vScale.add(mPanel.mScale[1]);
      mPanel.mScale[2] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "0.0001", Math.pow(10.0, -4.0)));
      vScale.add(mPanel.mScale[2]);
      mPanel.mScale[3] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "0.001", Math.pow(10.0, -3.0)));
      vScale.add(mPanel.mScale[3]);
      mPanel.mScale[4] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "0.01", Math.pow(10.0, -2.0)));
      vScale.add(mPanel.mScale[4]);
      mPanel.mScale[5] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "0.1", Math.pow(10.0, -1.0)));
      vScale.add(mPanel.mScale[5]);
      mPanel.mScale[6] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "1.0", Math.pow(10.0, 0.0)));
      vScale.add(mPanel.mScale[6]);
      mPanel.mScale[7] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "10.0", Math.pow(10.0, 1.0)));
      vScale.add(mPanel.mScale[7]);
      mPanel.mScale[8] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "100.0", Math.pow(10.0, 2.0)));
      vScale.add(mPanel.mScale[8]);
      mPanel.mScale[9] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "1,000.0", Math.pow(10.0, 3.0)));
      vScale.add(mPanel.mScale[9]);
      mPanel.mScale[10] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "10,000.0", Math.pow(10.0, 4.0)));
      vScale.add(mPanel.mScale[10]);
      mPanel.mScale[11] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "100,000.0", Math.pow(10.0, 5.0)));
      vScale.add(mPanel.mScale[11]);
      mPanel.mScale[12] = new JCheckBoxMenuItem(new ScaleAction(mPanel, "1,000,000.0", Math.pow(10.0, 6.0)));
      vScale.add(mPanel.mScale[12]);
      // The panel's menuSelected runs when this submenu opens.
      vScale.addMenuListener(mPanel);
      add(vScale);
    }

  }

  /**
   * Action that scales the selected statistic
   */
  private static class ScaleAction
    extends AbstractAction
  {
    private double mFactor = 1.0;
    private final StatisticShowPanel mPanel;

    public ScaleAction(StatisticShowPanel pPanel, String pTitle, double pFactor)
    {
      super(pTitle);
      mPanel = pPanel;
      mFactor = pFactor;
    }
    public void actionPerformed(ActionEvent pAction)
    {
      // Applies the stored factor to whichever row is selected when the item is chosen.
      mPanel.ScaleStatistic(mFactor);
    }
  }

  /**
   * Storage Class that holds the colors to be used in the cahrts
   */
  private class StatisticColorPool
  {
    /**
     * One slot per color and shape pair: 7 colors times 3 shapes gives 21.
     */
    private final int mEntries;
    private Color[] mColors = {Color.blue, Color.cyan, Color.black, Color.yellow, Color.lightGray, Color.magenta,
                               Color.gray};

    // square, circle, line
    private int[] mShapes = {JCSymbolStyle.SQUARE, JCSymbolStyle.CIRCLE, JCSymbolStyle.VERT_LINE};
    /**
     * Use count per slot; slot k stands for color k % 7 and shape k / 7.
     */
    private int[] mUsed;

    public StatisticColorPool()
    {
      mEntries = mColors.length * mShapes.length;
      mUsed = new int[mEntries];
    }

    /**
     * Get the next unused preferences and increase the use count.
     *
     * @param pStat Statistic that requests the preferences
     */
    public void getStatisticChartPreferences(StatisticInfo pStat)
    {
      // Takes the lowest slot with zero uses; slot 9, for example, gives color index 2 (black) and
      // shape index 1 (circle).
      for (int i = 0; i < mUsed.length; i++) {

        if (mUsed[i] == 0) {
          mUsed[i] = 1;
          pStat.setColor(mColors[i % mColors.length]);
          pStat.setSymbol(mShapes[i / mColors.length]);
          return;
        }
      }

      // If this is not successful we do random color
      // generation
      //
      double vRandom = Math.random();
      // With all 21 slots in use, a slot is picked at random and its count raised; rounding values
      // from 20.5 up gives 21, which is clamped to 20.
      vRandom *= mEntries;

      int vRandomEntry = (int)Math.round(vRandom);
      if (vRandomEntry >= mEntries) {
        vRandomEntry = mEntries - 1;
      }

      mUsed[vRandomEntry]++;
      pStat.setColor(mColors[vRandomEntry % mColors.length]);
      pStat.setSymbol(mShapes[vRandomEntry / mColors.length]);
    }

    /**
     * Free private entries in a statistic info
     *
     * @param pStat Statistic to free
     */
    public void FreeStatPreferences(StatisticInfo pStat)
    {
      // Custom colors never came from the pool, so custom records leave every count unchanged.
      int i = 0;

      // Ignore custom colors
      //
      if (!pStat.isCustom()) {

        // Colors are matched by reference with !=, so only the pool's own Color constants are
        // found; an unmatched color or symbol returns without changing any count.
        for (i = 0; i < mColors.length && pStat.getColor() != mColors[i]; i++) {
          ;
        }
        if (i == mColors.length) {
          return;
        }

        int j = 0;
        for (j = 0; j < mShapes.length && pStat.getSymbol() != mShapes[j]; j++) {
          ;
        }
        if (j == mShapes.length) {
          return;
        }

        // The slot index is rebuilt the same way allocation split it: black circle gives j 1, i 2,
        // slot 9; counts never go below zero.
        int vIndex = (j * mColors.length) + i;
        if (mUsed[vIndex] > 0) {
          mUsed[vIndex]--;
        }
      }
    }
  };
}
