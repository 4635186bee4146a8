/*
 * Prints a single component on one page, scaling it down uniformly to fit the imageable area when
 * it is too large. print paints the component and then calls two protected hooks, which subclasses
 * can override to reserve extra height and draw additional content. PrintComponent runs the job
 * behind a please-wait task. PrintTask creates a LongRunningTask whose constructor calls
 * PleasePrintComponent, which sends a one-page landscape Book to a PrinterJob.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.Analyzer;
import com.garvonor.analyzer.BasicLongTask;
import com.garvonor.analyzer.ViewerUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

public class PrintableComponent implements Printable
{
	protected Component mComponent=null;
	
	public PrintableComponent(Component pComponent)
	{
		mComponent=pComponent;
	}
	
	/**
	 * Extra height added to the component's height when the scale factor is computed; 0 here.
	 */
	protected int getExtraDrawHeight()
	{
		return 0;
	}
	
	/**
	 * Called after the component is painted, with the same translated and scaled graphics.
	 */
	protected void DrawExtraInformation(Graphics pGrahics)
	{
		
	}
	
	  /**
	   * Implement Printable Interface
	   */

	  public int print(Graphics pGraphics, PageFormat pPageFormat, int pPageIndex) throws PrinterException 
	  {
		  ViewerUtils.Debug("PrintableComponent: print()");
		  
		  int result = NO_SUCH_PAGE;
		  
		  
		  if(mComponent==null)
		  {
			  return result;
		  }
		  
		  if (pPageFormat == null) 
		  {
			  return result;
		  }

		  // Only page index 0 exists; later indexes return NO_SUCH_PAGE, which ends the job.
		  if(pPageIndex < 1) 
		  {
			  Graphics2D vGraphics = (Graphics2D) pGraphics;
			  
			  if (vGraphics != null) 
			  {
			        		        
				  // Usable size is the paper size minus the left (or top) margin counted twice,
				  // which treats both opposite margins as equal.
				  double vPageWidth = pPageFormat.getWidth()-2*pPageFormat.getImageableX();
				        		        
				  double vPageHeight = pPageFormat.getHeight()-2*pPageFormat.getImageableY();
				        		         
				  double vComponentWidth = mComponent.getWidth();
				        		        
				  double vComponentHeight = mComponent.getHeight()+this.getExtraDrawHeight();
				        		        
				  // A component that already fits is printed at full size. Scaling only
				  // changes when the component is wider or taller than the page.
				  double vFactor = 1.0;
				        		        
				  if ((vComponentWidth > vPageWidth) || (vComponentHeight > vPageHeight))
				  {
					       // need to resize the component to fit in the page
							        
					  double vFactorX = vPageWidth/vComponentWidth;
							        
					  double vFactorY = vPageHeight/vComponentHeight;
							        
					  // Taking the smaller factor keeps the aspect ratio and fits both directions.
					  // For example, a 720 by 540 page and a 1440 by 400 component give 0.5 and
					  // 1.35, so 0.5 is used.
					  vFactor = (vFactorX > vFactorY) ? vFactorY: vFactorX;
							        

				  } 
				        		        
				  ViewerUtils.Debug("PrintableComponent: factor: "+vFactor);
				        		        
				  if (vFactor > 0.0)
				  {

					  // Translating before scaling keeps the margin offset in page units rather
					  // than scaled units.
					  vGraphics.translate(pPageFormat.getImageableX(), pPageFormat.getImageableY());
							        
					  vGraphics.scale(vFactor, vFactor);
					  
					  mComponent.paint(vGraphics);
					  
					  this.DrawExtraInformation(vGraphics);
					  
					  result = PAGE_EXISTS;
							        
				   } 
				       
			   }      		        
		  } 

		  return result;
	  }
	  
	  /**
	   * Prints a one-page landscape Book without showing a print dialog. Print failures are only
	   * written to the debug log.
	   */
	  private static void PleasePrintComponent( PrintableComponent pComponent )
	   {
					
			if(pComponent!=null){
			
				PrinterJob vPrinterJob = PrinterJob.getPrinterJob();
			
				if (vPrinterJob != null) 
				{
				        		        
					Book vBook=new Book();
										
					PageFormat vFormat=new PageFormat();
					
					if(vFormat!=null){
						
						vFormat.setOrientation(PageFormat.LANDSCAPE);
						
						vBook.append(pComponent, vFormat);
						
						vPrinterJob.setPageable(vBook);
				
						try 
						{
				      
							vPrinterJob.print();
				       
						} 
						catch (Exception ignore) 
						{
				    		
							ViewerUtils.Debug(ignore);
				       
						}
						        
					}
					        	
				}
			}		 
	   }
	  
	  private static class PrintTask extends BasicLongTask {

		    private PrintableComponent mPrintComponent=null;
		         
		    public PrintTask( PrintableComponent pComponent )
		    {
		      mLength = 0;
		      mPrintComponent=pComponent;
		      mCurrentTask = "Printing ... Please Wait";
		    }

		    public Object getTask()
		    {
		      return new LongRunningTask();
		    }

		    private class LongRunningTask
		    {
		      /**
		       * All the work happens in this constructor, so printing runs on whichever thread
		       * calls getTask.
		       */
		      public LongRunningTask()
		      {	
		        PrintableComponent.PleasePrintComponent(mPrintComponent);
		        // Set only after PleasePrintComponent returns, whether or not printing succeeded.
		        mIsDone = true;
		      }
		    }
		  }	  
	  
	  /**
	   * Does nothing when no analyzer or frame is available, or when the frame is not a JFrame.
	   */
	  public static void PrintComponent( PrintableComponent pComponent )
	  {
		Analyzer vAnalyzer=ViewerUtils.getAnalyzer();
		  
		if(vAnalyzer!=null)
		{
			AnalyzerDesktop vDesktop=vAnalyzer.getFrame();
			
			if(vDesktop!=null && (vDesktop instanceof JFrame))
			{
				AnalyzerDialog.PleaseWait((JFrame)vDesktop, new PrintTask(pComponent), 3, false);
			}
		}  
	  }
	  
	  
}
