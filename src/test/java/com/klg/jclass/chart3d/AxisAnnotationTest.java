package com.klg.jclass.chart3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The axis range gives a round step, a dataport widened to whole steps (except at ends the user
 * set) and value labels at every half step, the halves as unlabelled minor ticks.
 */
public class AxisAnnotationTest {

	/**
	 * Drawing is a no-op, so recalc runs only the label computation.
	 */
	private final Anno anno = new Anno(null) {
		public void draw3dAnno(Graphics g) {
		}
	};

	@Test
	public void dataRangeGivesRoundLabels() {
		JCAxis axis = new JCAxis(1, null);
		axis.setDataLimits(0.2, 3.7);
		axis.recalc(null, anno);
		assertEquals(0.0, axis.getDataportMin(), 1e-9);
		assertEquals(4.0, axis.getDataportMax(), 1e-9);
		ArrayList labels = axis.getAnnoHandler().getValueLabels();
		// Range 0.2..3.7 gives step 1 and a dataport of 0..4, with labels every 0.5: 0, 0.5, ...,
		// 4 makes 9. Index 4 is 2 and index 5 is 2.5.
		assertEquals(9, labels.size());
		JCValueLabel two = (JCValueLabel) labels.get(4);
		assertEquals("2", two.getLabel());
		assertTrue(two.isLabelDrawn());
		JCValueLabel half = (JCValueLabel) labels.get(5);
		assertTrue(half.isMinorTick());
		assertFalse(half.isLabelDrawn());
	}

	@Test
	public void userMinimumIsKept() {
		JCAxis axis = new JCAxis(3, null);
		axis.setDataLimits(0.2, 3.7);
		// The user minimum of 0.3 is not rounded down to a step. Only the free maximum is widened,
		// to 4.
		axis.setMin(0.3);
		axis.recalc(null, anno);
		assertEquals(0.3, axis.getDataportMin(), 1e-9);
		assertEquals(4.0, axis.getDataportMax(), 1e-9);
	}
}
