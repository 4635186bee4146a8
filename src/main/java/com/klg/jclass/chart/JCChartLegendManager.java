/*
 * Builds and paints the chart legend's entries. getLegendItems walks the chart's data views in
 * order and fills one list per view: a title item, then either one item per group of series or,
 * for pie views, one item per shown slice series plus one shared "Other" item. Text is sized with
 * font metrics or the legend's HTML text renderer, and symbols are sized by calcSymbolSize. The
 * same pass stores a snapshot of each view in cachedView. drawLegendItemSymbol looks up that
 * snapshot, so getLegendItems must run before any symbol is painted.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendItem;
import com.klg.jclass.util.legend.JCLegendPopulator;
import com.klg.jclass.util.legend.JCLegendRenderer;
import com.klg.jclass.util.swing.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class JCChartLegendManager implements JCLegendPopulator, JCLegendRenderer, Serializable{
  /**
   * Outer list holds one inner List per view, at the same index as the view in
   * chart.getOriginalDataView(); a new one is built on each getLegendItems call.
   */
  protected List     legendItems = null;
  /**
   * Index-aligned with the views, like legendItems; being transient, it is not serialized and is
   * only rebuilt by getLegendItems.
   */
  protected transient CachedViewProps[]	cachedView = null;

  protected JCChart chart;

  public JCChartLegendManager (JCChart c)
  {
    super ();
    chart = c;
  }

  // Builds the list of legend items, one list per view.
    public List getLegendItems (FontMetrics fm)
{
	// Replacing the field drops every item from the previous build instead of appending to it.
	legendItems = new Vector ();
	int		view_count = chart.getOriginalDataView ().size ();
	for (int i = 0; i < view_count; i++)
	    legendItems.add (new Vector ());

	JCLegend l = chart.getLegend ();

	// Cache the view properties
	cachedView = new CachedViewProps [view_count];
	for (int i = 0; i < view_count; i++)
	{
	    // Each view has its own inner list, created above, so views that add nothing still hold an
	    // empty list at their index.
	    List		v = (List)legendItems.get (i);	// Get list for current view
	    ChartDataView	view = (ChartDataView)chart.getOriginalDataView ().get (i);
	    List		series = view.getSeries ();

	    cachedView [i] = new CachedViewProps ();
	    cacheViewProperties (cachedView [i], view, series);
	    view.calcTransientData ();			// Need this to get accurate info

	    // Skip views without series
	    if (series != null)
	    {
		int	sdc = view.getNumSeriesPerData ();
		// Integer division counts whole groups of sdc series, e.g. 7 series with 2 per data point
		// give 3 groups and the 7th series gets no item.
		int	data_count = series.size () / sdc;

		// With fewer series than one group, the view adds nothing, not even its title.
		if (data_count != 0)
		{
		    int	chart_type = view.getChartType ();

		    // Show the title.  Don't show the title if invisible
		    if (view.isVisibleInLegend ())
		    {
			String	msg = view.getName ();
			JCLegendItem		view_info = new JCLegendItem ();

			// HTML labels are measured by the legend's text renderer; plain labels use the string
			// width and the font's line height.
			if (TextRenderer.isHTML (msg))
			{
			    Dimension	d = l.getTextRenderer ().calcHTMLTextSize (msg);

			    view_info.textDim = d;
			    view_info.contents = msg;
			}
			else if (msg != null && msg.length () > 0)
			{
			    view_info.textDim = new Dimension (fm.stringWidth (msg), fm.getHeight ());
			    view_info.contents = msg;
			}
			else
			{
			    // A null or empty name still yields a title item, sized zero, so the view keeps
			    // its place in the list.
			    view_info.textDim = new Dimension (0, 0);
			    view_info.contents = null;
			}
			// A null series with -1 indexes marks this as the view's title item; no symbol size is
			// computed for it, which is what isTitleItem tests.
			view_info.itemInfo = new JCDataIndex (view, null, -1, -1);

			// Add the view
			v.add (view_info);

			// Add the series labels (all chart types but pie)
			if (chart_type != ChartDataView.PIE)
			{
			    for (int k = 0; k < data_count; k++)
			    {
				// First series of group k stands for the whole group, e.g. with sdc 4, group 2
				// uses series 8 for its label and style.
				int	index = k * sdc;
				ChartDataViewSeries s = (ChartDataViewSeries)series.get (index);
				JCLegendItem	serie_info = new JCLegendItem ();

				serie_info.itemInfo = new JCDataIndex (view, s, index, -1);

				int	body_width = 0, body_height = 0;

				msg =  s.getLabel ();
				if (TextRenderer.isHTML (msg))
				{
				    Dimension	d = l.getTextRenderer ().calcHTMLTextSize (msg);

				    body_width = d.width;
				    body_height = d.height;
				    serie_info.contents = msg;
				}
				else
				{
				    body_width = fm.stringWidth (msg);
				    body_height = fm.getHeight ();
				    serie_info.contents = msg;
				}

				// Skip if any series of this data group is hidden in the legend.
				boolean ok = true;
				// x counts members of the group while y walks series indexes index through index +
				// sdc - 1.
				for (int x = 0, y = index; x < sdc; x++, y++)
				{
				    ChartDataViewSeries	t = (ChartDataViewSeries)series.get (y);
				    if (!t.isVisibleInLegend ())
				    {
					ok = false;
					break;
				    }
				}
				// textDim and symbol sizes are only set on items that are actually appended.
				if (ok && s.isVisibleInLegend ())
				{
				    serie_info.textDim = new Dimension (body_width, body_height);
				    // Sets drawType, symbolDim and symbol from the series style.
				    calcSymbolSize (serie_info, s.getStyle (), chart_type);

				    v.add (serie_info);
				}
			    }
			}
			// Add the slice labels (pie charts)
			else
			{
			    // This is the pie layout filled in by calcTransientData above; without it the view
			    // keeps only its title item.
			    PieChartInfo	 pie_info = (PieChartInfo)view.getTransientData ();
			    if (pie_info != null)
			    {
				// One more for "Other" slices
				JCLegendItem[]	item_list = new JCLegendItem [series.size () + 1];

				// Find the slice labels
				for (int k = 0; k < pie_info.num_pies; k++)
				{
				    PieData		pie = pie_info.data [k];
				    for (int j = 0; j < pie.num_slices_pie; j++)
				    {
					// The slice at pie.other_slice gets the shared "Other" item, which is built
					// only once across all pies.
					if (j == pie.other_slice)
					{
					    if (item_list [series.size ()] == null)
					    {
						JCLegendItem	o_info = new JCLegendItem ();

						// The -10 index with a null series marks the "Other" item; painting treats
						// a series-less pie item by using the format's other style.
						o_info.itemInfo = new JCDataIndex (view, null, -10, -1);

						msg = ((JCPieChartFormat)view.getChartFormat ()).getOtherLabel ();
						if (TextRenderer.isHTML (msg))
						{
						    Dimension	d = l.getTextRenderer ().calcHTMLTextSize (msg);

						    o_info.textDim = d;
						    o_info.contents = msg;
						}
						else
						{
						    o_info.textDim = new Dimension (fm.stringWidth (msg), fm.getHeight ());
						    o_info.contents = msg;
						}
						calcSymbolSize (o_info, ((JCPieChartFormat)view.getChartFormat ()).getOtherStyle (), chart_type);

						item_list [series.size ()] = o_info;
					    }
					}
					else
					{
					    // Maps the slice back to its series; a negative index gets no item.
					    int	index = pie.percents[j].index;

					    if (index >= 0)
					    {
						// A filled slot means an earlier pie already listed this series.
						if (item_list [index] == null)
						{
						    ChartDataViewSeries s = (ChartDataViewSeries)series.get (index);
						    // If the series is invisible, skip this slice.
						    if (s.isVisible () && s.isVisibleInLegend ())
						    {
							JCLegendItem i_info = new JCLegendItem ();
						    
							i_info.itemInfo = new JCDataIndex (view, s, index, -1);

							msg =  s.getLabel ();
							if (TextRenderer.isHTML (msg))
							{
							    Dimension	d = l.getTextRenderer ().calcHTMLTextSize (msg);
							    i_info.textDim = d;
							    i_info.contents = msg;
							}
							else
							{
							    i_info.textDim = new Dimension (fm.stringWidth (msg), fm.getHeight ());
							    i_info.contents = msg;
							}
							calcSymbolSize (i_info, s.getStyle (), chart_type);

							item_list [index] = i_info;
						    }
						}
					    }
					}
				    }
				}

				// Empty slots, from hidden series or series in no pie, are dropped while copying
				// into the view's list.
				for (int j = 0; j < item_list.length; j++)
				    if (item_list [j] != null)
					v.add (item_list [j]);
			    }
			}
		    }
		}
	    }
	}
	return legendItems;
    }

    /**
     * drawType codes set here: 2 for a stacked custom image, 3 for a custom fill image, 1 for a
     * box and 4 for a line. symbolDim is the image size or a square of the legend symbol size, and
     * symbol holds the image or null.
     */
    protected void calcSymbolSize (JCLegendItem item, JCChartStyle style, int chart_type)
    {
	// If this is an image, grab the style for dimensions
	Image		image = null;
	JCFillStyle	fill_style = style.getFillStyle ();

	// Images apply only to bar and stacking bar with CUSTOM_STACK or CUSTOM_FILL, and to area,
	// stacking area, pie and area radar with CUSTOM_FILL.
	if (((chart_type == ChartDataView.BAR || chart_type == ChartDataView.STACKING_BAR) && (fill_style.getPattern () == JCFillStyle.CUSTOM_STACK || fill_style.getPattern () == JCFillStyle.CUSTOM_FILL)) ||
	    ((chart_type == ChartDataView.AREA || chart_type == ChartDataView.STACKING_AREA || chart_type == ChartDataView.PIE || chart_type == ChartDataView.AREA_RADAR) && fill_style.getPattern () == JCFillStyle.CUSTOM_FILL))
	{
	    if ((image = fill_style.getImage ()) != null)
	    {
		if (fill_style.getPattern () == JCFillStyle.CUSTOM_STACK)
		    item.drawType = 2;
		else if (fill_style.getPattern () == JCFillStyle.CUSTOM_FILL)
		    item.drawType = 3;
		item.symbolDim = new Dimension (image.getWidth (null), image.getHeight (null));
	    }
	}

	// Also reached when a custom pattern matched but the fill style has no image.
	if (image == null)
	{
	    // Filled chart types get a box, the others a line
	    if (chart_type == ChartDataView.AREA || chart_type == ChartDataView.BAR ||
		chart_type == ChartDataView.STACKING_AREA || chart_type == ChartDataView.STACKING_BAR ||
		chart_type == ChartDataView.PIE || chart_type == ChartDataView.AREA_RADAR)
		item.drawType = 1;
	    else
		item.drawType = 4;
	    JCLegend l = chart.getLegend ();
	    // A square, e.g. a legend symbol size of 10 gives a 10 by 10 symbol.
	    item.symbolDim = new Dimension (l.getSymbolSize (), l.getSymbolSize ());
	}
	item.symbol = image;
    }

    /**
     * Stores view and series settings read while building, for later lookup while painting.
     */
    void cacheViewProperties (CachedViewProps props_obj,
			      ChartDataView view,
			      List series)
    {
	props_obj.view = view;

	props_obj.visible = view.isVisible ();
	props_obj.visibleInLegend = view.isVisibleInLegend ();
	props_obj.chartType = view.getChartType ();
	props_obj.seriesPerData = view.getNumSeriesPerData ();
	// True when the x axis is vertical; HILO and candle symbols then draw rotated.
	props_obj.inverted = view.getXAxis ().vertical;
	props_obj.outlineColor = view.getOutlineColor ();

	// A view without series keeps only its view-level fields.
	if (series == null)
	{
	    props_obj.seriesList = null;
	    props_obj.seriesProps = null;
	    return;
	}
	props_obj.seriesList = series;
	// Series attributes.
	props_obj.seriesProps = new CachedSeriesProps [series.size ()];
	for (int j = 0; j < series.size (); j++)
	{
	    ChartDataViewSeries serie = (ChartDataViewSeries)series.get (j);
	    props_obj.seriesProps [j] = new CachedSeriesProps ();
	    props_obj.seriesProps [j].series = serie;

	    props_obj.seriesProps [j].visible = serie.isVisible ();
	    props_obj.seriesProps [j].visibleInLegend = serie.isVisibleInLegend ();
	}
    }
    
    // These just paint the legend objects
    public void drawLegendItem (Graphics g, Font f, JCLegendItem item)
    {
    }

    /**
     * Paints at item.pos offset by item.symbolPos inside a box of item.symbolDim, with a shape
     * chosen by the view's chart type; series-less items only paint for pie views.
     */
    public void drawLegendItemSymbol (Graphics g, Font f, JCLegendItem item)
    {
	// These defaults stay in effect when the item's view is not found in cachedView.
	boolean		inverted = false, show_open = true, show_close = true, full_width = false,
			complex = false;
	int		chart_type = 0;
	Color		outline_color = null;
    	CachedViewProps	props_obj = null;
	ChartDataView view = ((JCDataIndex)item.itemInfo).getDataView ();

	if (view != null)
	{
	    // Matches by identity against the views stored by the last getLegendItems call.
	    for (int j = 0; j < cachedView.length; j++)
	    {
		if (cachedView [j].view == view)
		{
		    props_obj = cachedView [j];
		    inverted = props_obj.inverted;
		    chart_type = props_obj.chartType;
		    show_open = true;
		    show_close = true;
		    full_width = false;
		    outline_color = props_obj.outlineColor;

		    if (chart_type == ChartDataView.HILO_OPEN_CLOSE)
		    {
			JCHLOCChartFormat	format = (JCHLOCChartFormat)view.getChartFormat ();
			show_open = format.isShowingOpen ();
			show_close = format.isShowingClose ();
			full_width = format.isOpenCloseFullWidth ();
		    }
		    if (chart_type == ChartDataView.CANDLE)
		    {
			JCCandleChartFormat	c_format = (JCCandleChartFormat)view.getChartFormat ();
			complex = c_format.isComplex ();
		    }
		    break;
		}
	    }
	}

	JCLegend l = chart.getLegend ();
	// Compares by reference and sets the legend's foreground and the given font before drawing.
	if (g.getColor () != l.getForeground ())
	    g.setColor (l.getForeground ());
	if (g.getFont () != f)
	    g.setFont (f);

	// Falls back to the chart area foreground; only the pie "Other" box uses this color.
	if (outline_color == null)
	    outline_color = chart.getChartArea ().getForeground ();

	int	x = item.pos.x + item.symbolPos.x;
	int	y = item.pos.y + item.symbolPos.y;
	// The shorter side keeps HILO and candle shapes within a square, e.g. a 20 by 12 box gives 12.
	int	small = Math.min (item.symbolDim.width, item.symbolDim.height);
	ChartDataViewSeries s = ((JCDataIndex)item.itemInfo).getSeries ();

	if (s != null)
	{
	    JCChartStyle	style = s.getStyle ();
	    // A fresh line style built from the series' color, pattern, cap, join and pattern arrays,
	    // with 1 as its first argument, is used for every line drawn below.
	    JCLineStyle	line_style = style.getLineStyle (),
			line_s = new JCLineStyle (1, line_style.getColor (), line_style.getPattern (),
					  line_style.getCap(), line_style.getJoin(),
						line_style.getCustomPatternArray(), line_style.getCustomLegendPatternArray());

	    // Only PLOT, SCATTER_PLOT, POLAR and RADAR break out of the switch and draw the point
	    // symbol at the end. Every other case returns.
	    switch (view.getChartType ())
	    {
	    case ChartDataView.PLOT:
	    case ChartDataView.POLAR:
	    case ChartDataView.RADAR:
		// Draws a horizontal line across the box at half its height, then falls through to the
		// point symbol.
		if (line_s.updateGraphics (g, item.symbolDim.width - 1))
		{
		    ((Graphics2D)g).draw (new Line2D.Double (x, y + item.symbolDim.height / 2, x + item.symbolDim.width - 1, y + item.symbolDim.height / 2));
		    line_s.resetGraphics (g);
		}
		break;

	    case ChartDataView.SCATTER_PLOT:
		break;

	    case ChartDataView.AREA_RADAR:
	    case ChartDataView.AREA:
	    case ChartDataView.BAR:
	    case ChartDataView.STACKING_BAR:
	    case ChartDataView.PIE:
	    case ChartDataView.STACKING_AREA:
		return;

	    default:
		// Line-only types get a horizontal line and no point symbol.
		if (line_s.updateGraphics (g))
		{
		    ((Graphics2D)g).draw (new Line2D.Double (x, y - item.symbolDim.height / 2, x + item.symbolDim.width, y - item.symbolDim.height / 2));
		    line_s.resetGraphics (g);
		}
		return;

	    // The high-low range is a vertical line at the box center, e.g. a 20 by 12 box at 0,0
	    // gives x 10 from y 0 to 12; inverted views draw it horizontally.
	    case ChartDataView.HILO:
	    case ChartDataView.HILO_OPEN_CLOSE:
		if (line_s.updateGraphics (g))
		{
		    int	x1, x2, y1, y2;
		    if (inverted)
		    {
			x1 = x;
			x2 = x + item.symbolDim.width - 1;
			y1 = y2 = y + small / 2;
		    }
		    else
		    {
			x1 = x2 = x + item.symbolDim.width / 2;
			y1 = y;
			y2 = y + small;
		    }
		    ((Graphics2D)g).draw (new Line2D.Double (x1, y1, x2, y2));

		    if (chart_type == ChartDataView.HILO)
			return;

		    // Draw Open
		    if (show_open)
		    {
			if (inverted)
			{
			    x1 = x2 =  x + 2;
			    y1 = y + 1;
			    if (full_width)
				y2 = y + small - 2;
			    else
				y2 = y + small / 2;
			}
			else
			{
			    x1 = x + 2;
			    if (full_width)
				x2 = x + item.symbolDim.width - 3;
			    else
				x2 = x + item.symbolDim.width / 2;
			    // Open tick sits two thirds down, e.g. small 12 gives y + 8, running from x + 2 to
			    // the center or, at full width, to width - 3.
			    y1 = y2 = y + (int)Math.round (2.0 * (double)small / 3.0);
			}
			((Graphics2D)g).draw (new Line2D.Double (x1, y1, x2, y2));
		    }
		    // Draw Close
		    if (show_close)
		    {
			if (inverted)
			{
			    x1 = x2 =  x + item.symbolDim.width - 3;
			    if (full_width)
				y1 = y + 1;
			    else
				y1 = y + small / 2;
			    y2 = y + small - 2;
			}
			else
			{
			    if (full_width)
				x1 = x + 2;
			    else
				x1 = x + item.symbolDim.width /2;
			    x2 = x + item.symbolDim.width - 3;
			    // Close tick sits one third down, e.g. small 12 gives y + 4, running to width - 3.
			    y1 = y2 = y + small / 3;
			}
			((Graphics2D)g).draw (new Line2D.Double (x1, y1, x2, y2));
		    }
		    line_s.resetGraphics (g);
		}
		return;

	    case ChartDataView.CANDLE:
		// An odd width is reduced by one, e.g. 21 gives 20, so the wick center effective_w / 2
		// lands on a whole pixel.
		int	effective_w = (item.symbolDim.width % 2 == 0) ?
					item.symbolDim.width : item.symbolDim.width - 1;
		int	x1, x2, y1, y2;

		// Draw the wicks
		if (inverted)
		{
		    x1 = x;
		    x2 = x + 2;
		    y1 = y2 = y + small / 2;
		}
		else
		{
		    // Upper wick spans the top third and the lower wick spans the bottom third, e.g. small
		    // 12 gives 0 to 4 and 8 to 12.
		    x1 = x2 = x + effective_w / 2;
		    y1 = y;
		    y2 = y + small / 3;
		}
		if (line_s.updateGraphics (g))
		{
		    ((Graphics2D)g).draw (new Line2D.Double (x1, y1, x2, y2));
		    if (inverted)
		    {
			x1 = x + effective_w - 3;
			x2 = x + effective_w - 1;
			y1 = y2 = y + small / 2;
		    }
		    else
		    {
			x1 = x2 = x + effective_w / 2;
			y1 = y + small * 2 / 3;
			y2 = y + small;
		    }
		    ((Graphics2D)g).draw (new Line2D.Double (x1, y1, x2, y2));
		    line_s.resetGraphics (g);
		}

		// Candle body
		if (inverted)
		{
		    x1 = x + 3;
		    y1 = y + 3;
		    // Here x2 and y2 are the body's width and height, not end points, as fillRect and
		    // Rectangle2D take them.
		    x2 = effective_w - 7;
		    y2 = small - 7;
		}
		else
		{
		    x1 = x + 3;
		    y1 = y + small / 3;
		    x2 = effective_w - 6;
		    // For a 20 wide, 12 high box the body starts at x + 3, y + 4 and is 14 by 4.
		    y2 = (int)Math.round (small / 3.0);
		}
		JCChartStyle	rising_style = style;
		JCChartStyle	outline_style = style;
		if (complex)
		{
		    JCCandleChartFormat	c_format = (JCCandleChartFormat)view.getChartFormat ();
		    int		serie_index = ((JCDataIndex)item.itemInfo).getSeriesIndex ();

		    // The group number is the series index divided by series per data, e.g. series 8 with
		    // 4 per data uses group 2's styles.
		    rising_style = c_format.getRisingCandleStyle (serie_index / props_obj.seriesPerData);
		    outline_style = c_format.getCandleOutlineStyle (serie_index / props_obj.seriesPerData);
		    rising_style.getFillStyle ().fillRect (g, x1, y1, x2, y2);
		}
		JCLineStyle	outline_line = outline_style.getLineStyle ();
		// Color, pattern, cap and join come from the outline style, while the pattern arrays still
		// come from the series line style.
		line_s = new JCLineStyle (1, outline_line.getColor (), outline_line.getPattern (),
					  outline_line.getCap(), outline_line.getJoin(),
						line_style.getCustomPatternArray(),
						line_style.getCustomLegendPatternArray());
		if (line_s.updateGraphics (g))
		{
		    ((Graphics2D)g).draw (new Rectangle2D.Double (x1, y1, x2, y2));
		    line_s.resetGraphics (g);
		}
		return;

	    }
	    // Reached only by PLOT, POLAR, RADAR and SCATTER_PLOT, drawing the series symbol centered
	    // in the box at the box width.
	    style.getSymbolStyle ().draw (g, x + item.symbolDim.width / 2, y + item.symbolDim.height / 2, item.symbolDim.width);
	}

	else if (view != null)
	{
	    switch (chart_type)
	    {
	    case ChartDataView.PIE:
		((JCPieChartFormat)view.getChartFormat ()).getOtherStyle ().getFillStyle ().fillOutlineRect (g, x, y,
									item.symbolDim.width - 1,
									item.symbolDim.height - 1,
									outline_color);
		break;
	    default:
		break;
	    }
	}
    }

    public void drawLegendItemText (Graphics g, Font f, JCLegendItem item)
    {
    }

    public Color getOutlineColor (JCLegendItem item)
    {
	// Same color for every item, regardless of view or series.
	return chart.getChartArea ().getForeground ();
    }

    /**
     * Sets the series fill, or the pie "Other" fill for a series-less pie item; otherwise g is
     * left unchanged.
     */
    public void setFillGraphics (Graphics g, JCLegendItem item)
    {
	ChartDataView view = ((JCDataIndex)item.itemInfo).getDataView ();
	ChartDataViewSeries s = ((JCDataIndex)item.itemInfo).getSeries ();

	if (s != null)
	    s.getStyle ().getFillStyle ().updateGraphics (g);
	else if (view != null)
	    switch (view.getChartType ())
	    {
	    case ChartDataView.PIE:
		((JCPieChartFormat)view.getChartFormat ()).getOtherStyle ().getFillStyle ().updateGraphics (g);
		break;
	    default:
		break;
	    }
    }

    /**
    * Returns <code>true</code> if <code>item</code> is a "title" item,
    * that is, it has no symbol dimensions and no series.
    */
    public boolean isTitleItem (JCLegendItem item)
    {
	JCDataIndex itemInfo = (JCDataIndex)item.itemInfo;
	// Items passed through calcSymbolSize, including the pie "Other" item, have a symbolDim and so
	// count as non-title here.
	if (item.symbolDim != null)
	    return false;
	else if (itemInfo != null && itemInfo.getSeries () != null)
	    return false;
	return true;
    }

}
