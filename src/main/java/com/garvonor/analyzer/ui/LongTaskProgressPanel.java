/*
 * Shows a LongTask's progress in a Swing panel: labels for the task name and current step, plus
 * either a progress bar (optionally with elapsed time and ETA) or an animated wait icon, chosen by
 * mShowProgress. The constructor builds the UI, creates a 100 ms Swing Timer, calls go() on the
 * task only when no ProgressPanel is supplied, then starts the timer. Each tick polls the task,
 * refreshes the labels and bar, and forwards the task to the ProgressPanel if there is one. Once
 * the task reports done, EndProcess stops the timer and disposes the enclosing JDialog. mTask must
 * be non-null, because InitUi reads it unconditionally.
 */
package com.garvonor.analyzer.ui;

import com.garvonor.analyzer.LongTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class shows progress from hints obtained from the LongTask.
 *
 * This implementation of <code>ProgressInterface</code> shows the task name,
 * the current task description and either a progress bar (optionally with
 * elapsed time and ETA) or an animated image.
 *
 * <p>When invoked with a null parameter for <code>ProgressPanel</code>, the task
 * is started by this panel.
 */
public class LongTaskProgressPanel extends JPanel implements ProgressInterface
{

	/**
	 * Names given to the child components with setName, so they can be found by name.
	 */
	protected static final String sTASK_LABEL_NAME = "taskLabel";
	protected static final String sCURRENTTASK_LABEL_NAME = "currentTaskLabel";
	protected static final String sTASK_PROGRESSBAR_NAME = "taskProgressBar";
	protected static final String sELAPSED_LABEL_NAME = "elapsedLabel";
	protected static final String sETA_LABEL_NAME = "etaLabel";
	protected static final String sUNDETERMINEDPROGRESS_LABEL_NAME = "undeterminedProgressLabel";


	/**
	 * Pads minutes and seconds to two digits in formatTime, so 5 becomes "05".
	 */
	private static final NumberFormat sTWO_DIGITS = new DecimalFormat("00");

	/**
	 * Display modes for mShowProgress; any value other than sPROGRESS_BAR or sANIMATION adds
	 * neither a bar nor an icon.
	 */
	public static final int sPROGRESS_BAR = 0;
	public static final int sANIMATION = 1;
	public static final int sNONE = 3;

	protected JProgressBar mProgressBar = null;
	protected JLabel mProgressText = null;
	private JLabel mETAText = null;
	private JLabel mElapsedText = null;
	protected JLabel mTaskText = null;
	protected LongTask mTask = null;
	protected ProgressPanel mPanel = null;
	protected Timer mTimer = null;
	protected int mShowProgress = sPROGRESS_BAR;
	protected int mAlignment = SwingConstants.LEFT;
	/**
	 * Derived from mAlignment in the constructor; it stays 0.0f (left) for an alignment the switch
	 * does not handle.
	 */
	private float mAlignmentX = 0.0f;

	public LongTaskProgressPanel(LongTask pTask)
	{
		// No ProgressPanel is given, so this panel starts the task itself.
		this(null, pTask, sPROGRESS_BAR, SwingConstants.LEFT, false);
	}

	public LongTaskProgressPanel(ProgressPanel pPanel, LongTask pTask, int pShowProgress, int pAlignment)
	{
		this(pPanel, pTask, pShowProgress, pAlignment, false);
	}

	/**
	 * This overload always uses the progress bar mode.
	 */
	public LongTaskProgressPanel(ProgressPanel pPanel, LongTask pTask, int pAlignment, boolean pShowTimeEstimates)
	{
		this(pPanel, pTask, sPROGRESS_BAR, pAlignment, pShowTimeEstimates);
	}

	private LongTaskProgressPanel(ProgressPanel pPanel, LongTask pTask,
								  int pShowProgress, int pAlignment, boolean pShowTimeEstimates)
	{
		mPanel = pPanel;
		mTask = pTask;
		mShowProgress = pShowProgress;
		mAlignment = pAlignment;
		// The switch has no default, so an unknown alignment keeps the left alignment.
		switch (mAlignment) {
			case SwingConstants.CENTER:
				mAlignmentX = JComponent.CENTER_ALIGNMENT;
				break;
			case SwingConstants.LEFT:
				mAlignmentX = JComponent.LEFT_ALIGNMENT;
				break;
			case SwingConstants.RIGHT:
				mAlignmentX = JComponent.RIGHT_ALIGNMENT;
				break;
		}
		// The UI is built before the timer exists, so the fields that the timer reads are already
		// set when it first fires.
		InitUi(pShowTimeEstimates);
		CreateTimer();
		// The task is started here only when there is no ProgressPanel.
		if (mPanel == null && mTask != null) {
			mTask.go();
		}
		if (mTimer != null) {
			mTimer.start();
		}
	}

	/** Sets up the UI. */
	protected void InitUi(boolean pShowTimeEstimates)
	{
		this.setLayout(new BorderLayout());

		JPanel vProgressPanel = new JPanel();
		vProgressPanel.setLayout(new BoxLayout(vProgressPanel, BoxLayout.Y_AXIS));

		// the panel containing all labels
		JPanel vLabelPanel = new JPanel();
		vLabelPanel.setLayout(new BoxLayout(vLabelPanel, BoxLayout.Y_AXIS));
		// add task name line (such as: "waiting for file syntax scan to start")

		String vTaskName = mTask.getTaskName();
		// The name line is added only for a non-empty name; if it is skipped, mTaskText stays null
		// and the timer never shows a name later.
		if (vTaskName != null && vTaskName.length() > 0) {
			mTaskText = new JLabel(vTaskName);
			mTaskText.setName(sTASK_LABEL_NAME);
			mTaskText.setAlignmentX(mAlignmentX);
			vLabelPanel.add(mTaskText);
			vLabelPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		}

		// add current task description (sample: "applying syntax to line 230")
		mProgressText = new JLabel(mTask.getCurrentTask());
		mProgressText.setName(sCURRENTTASK_LABEL_NAME);
		mProgressText.setAlignmentX(mAlignmentX);
		// horizontal alignment of the text, following the component alignment
		if (mAlignmentX == JComponent.LEFT_ALIGNMENT) {
			mProgressText.setHorizontalAlignment(SwingConstants.LEFT);
		}
		else if (mAlignmentX == JComponent.RIGHT_ALIGNMENT) {
			mProgressText.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		else {
			mProgressText.setHorizontalAlignment(SwingConstants.CENTER);
		}
		vLabelPanel.add(mProgressText);
		vLabelPanel.add(Box.createRigidArea(new Dimension(0, 3)));

		vLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 3));
		vProgressPanel.add(vLabelPanel);
		vProgressPanel.add(Box.createRigidArea(new Dimension(0, 6))); // space between text and display

		if (mShowProgress == sPROGRESS_BAR) {
			// The bar's maximum is the task length cast to int; the timer then sets the value from
			// getCurrent().
			mProgressBar = new JProgressBar(0, (int) mTask.getLengthOfTask());
			mProgressBar.setName(sTASK_PROGRESSBAR_NAME);
			mProgressBar.setValue(0);
			mProgressBar.setStringPainted(true);
			vProgressPanel.add(mProgressBar);

			// elapsed & ETA
			if (pShowTimeEstimates) {
				JPanel etaPanel = new JPanel();
				etaPanel.setLayout(new GridLayout(1, 2));

				// elapsed
				JPanel leftPanel = new JPanel();
				leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				JLabel tempLabel = new JLabel("elapsed: ");
				tempLabel.setEnabled(false);
				leftPanel.add(tempLabel);
				mElapsedText = new JLabel("0:00:00");
				mElapsedText.setName(sELAPSED_LABEL_NAME);
				mElapsedText.setEnabled(false);
				leftPanel.add(mElapsedText);
				etaPanel.add(leftPanel);

				// ETA
				JPanel rightPanel = new JPanel();
				rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				tempLabel = new JLabel("ETA: ");
				tempLabel.setEnabled(false);
				rightPanel.add(tempLabel);
				mETAText = new JLabel("0:00:00");
				mETAText.setName(sETA_LABEL_NAME);
				mETAText.setEnabled(false);
				rightPanel.add(mETAText);
				etaPanel.add(rightPanel);

				vProgressPanel.add(etaPanel);
			}
			vProgressPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		}
		else if (mShowProgress == sANIMATION) { // "wait" icon (animation)
			// add animated icon if possible
			ImageIcon vIcon = null;
			// Caches the Analyzer class and loads images/wait.gif relative to it; if the resource
			// is missing, no icon is added.
			URL vUrl = (mAnalyzerClass == null ? mAnalyzerClass = classForName("com.garvonor.analyzer.Analyzer") : mAnalyzerClass).getResource("images/wait.gif");
			if (vUrl != null) {
				vIcon = new ImageIcon(vUrl);
			}
			if (vIcon != null) {
				JLabel vLabel = new JLabel(vIcon);
				vLabel.setName(sUNDETERMINEDPROGRESS_LABEL_NAME);
				Dimension vDim = new Dimension(200, 20);
				vLabel.setSize(vDim);
				vLabel.setPreferredSize(vDim);
				vLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
				vProgressPanel.add(vLabel);
			}
		}

		vProgressPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
		// The ProgressPanel's component fills the center, and the labels and bar sit below it.
		if (mPanel != null) {
			this.add(mPanel.getComponent(), BorderLayout.CENTER);
		}
		this.add(vProgressPanel, BorderLayout.SOUTH);
	} //InitUi

	/** Returns the LongTask associated with this progress panel. */
	public LongTask getTask()
	{
		return mTask;
	}

	/** Creates the timer for the progress panel. */
	public void CreateTimer()
	{
		// A javax.swing.Timer fires on the event dispatch thread, so every label and bar update
		// below runs there.
		mTimer = new Timer(100, new ActionListener()
						   {
							   // Captured when the timer is created during construction, before
							   // go() is called.
							   private long startTime = System.currentTimeMillis();
							   private long prevETA = 0;

							   public void actionPerformed(ActionEvent e)
							   {
								   if (mPanel != null) {
									   mPanel.ShowProgress(mTask);
								   }
								   if (mProgressBar != null) {
									   mProgressBar.setValue((int) mTask.getCurrent());
								   }
								   // ETA is skipped while getCurrent() is 0, which avoids a
								   // division by zero.
								   if (mElapsedText != null && mETAText != null && mTask.getCurrent() > 0) {
									   long exp = System.currentTimeMillis() - startTime;
									   // Projects the total duration, not the remaining time:
									   // 30000 ms elapsed at 25 of 100 gives 120000 ms, shown as
									   // 0:02:00.
									   long eta = (exp * mTask.getLengthOfTask()) / (mTask.getCurrent());
									   // A new estimate within a tenth of itself of the previous
									   // one is replaced by the previous one. For example, a
									   // previous 120000 and a new 125000 give a tolerance of
									   // 12500 and a difference of 5000, so 120000 stays shown.
									   long tolerance = eta / 10;
									   if (Math.abs(eta - prevETA) < tolerance) {
										   eta = prevETA;
									   }

									   mElapsedText.setText(formatTime(exp));
									   mETAText.setText(formatTime(eta));

									   prevETA = eta;
								   }
								   if (mTaskText != null) {
									   mTaskText.setText(mTask.getTaskName());
								   }
								   if (mProgressText != null) {
									   mProgressText.setText(mTask.getCurrentTask());
								   }

								   // Finishing sets the bar to full; EndProcess then skips Abort
								   // because IsDone() is already true.
								   if (mTask.IsDone()) {
									   if (mProgressBar != null) {
										   mProgressBar.setValue(mProgressBar.getMaximum());
									   }
									   EndProcess();
								   }
							   }
						   }
		);

	} //CreateTimer

	/** Formats elapsed time. */
	protected String formatTime(long pMillis)
	{
		// Example: 3725000 ms gives 1 h, 2 min and 5 s, so "1:02:05". Hours are not padded and
		// leftover milliseconds are dropped.
		long vHours = pMillis / 3600000L;
		pMillis %= 3600000L;
		long vMinutes = pMillis / 60000L;
		pMillis %= 60000L;
		long vSeconds = pMillis / 1000L;

		StringBuffer vTimeString = new StringBuffer();
		vTimeString.append(vHours).append(":");
		vTimeString.append(sTWO_DIGITS.format(vMinutes)).append(":");
		vTimeString.append(sTWO_DIGITS.format(vSeconds));
		return vTimeString.toString();
	} //formatTime

	/** Aborts the task if still running, stops the timer and closes the enclosing dialog. */
	public void EndProcess()
	{
		// Abort is called only if the task is still running, as when EndProcess is called before
		// completion.
		if (mTask != null && !mTask.IsDone()) {
			mTask.Abort();
		}

		if (mTimer != null) {
			mTimer.stop();
		}
		// Disposal is deferred to the event thread and closes the nearest JDialog ancestor; if the
		// panel is not inside a dialog, nothing is closed.
		SwingUtilities.invokeLater(new Runnable()
								   {
									   public void run()
									   {
										   JDialog vDialog = (JDialog) SwingUtilities.getAncestorOfClass((mJDialogClass == null ? mJDialogClass = classForName("javax.swing.JDialog") : mJDialogClass),
																										 LongTaskProgressPanel.this);
										   if (vDialog != null) {
											   vDialog.dispose();
										   }
									   }
								   }
		);
	} //EndProcess

	// cached class lookups
	static Class mAnalyzerClass;
	/**
	 * Class objects are looked up lazily on first use and then reused from these static fields.
	 */
	static Class mJDialogClass;

	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lazy
	 * lookups above need no try block.
	 */
	static Class classForName(String pName)
	{
		try {
			return Class.forName(pName);
		}
		catch (ClassNotFoundException pException) {
			throw new NoClassDefFoundError(pException.getMessage());
		}
	}

} //LongTaskProgressPanel
