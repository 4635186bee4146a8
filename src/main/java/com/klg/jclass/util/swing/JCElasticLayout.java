/*
 * Places a container's visible components end to end along one axis, each at its preferred length
 * along it and stretched to the container's full inner size across it. addLayoutComponent records
 * per-component constraints, which layoutContainer consults through isElastic. The alignment set
 * by setAlignment applies only when no visible component is elastic. preferredLayoutSize and
 * minimumLayoutSize share one summing helper, while layoutContainer reads the preferred sizes
 * afresh on each call, so nothing is cached between calls.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Lays components out in a row (HORIZONTAL) or a column (any other orientation) at their preferred sizes,
 * each filling the container across. Components added with HORIZONTALLY_ELASTIC_CONSTRAINT
 * share the space left over along a row (or take the shortfall); when there is none, the
 * alignment places the row at the start, centre or end of the container.
 */
public class JCElasticLayout implements LayoutManager2, Serializable {

    public static final int HORIZONTAL = 0;

    public static final int START = 0;
    public static final int CENTER = 1;
    public static final int END = 2;

    /** Constraint of a component that stretches along a horizontal layout. */
    public static final Object HORIZONTALLY_ELASTIC_CONSTRAINT = "HorizontallyElastic";

    protected int orientation;
    protected int alignment = START;
    /**
     * Maps each component to the constraint it was added with; a component with no entry is laid
     * out at its preferred size.
     */
    protected Hashtable constraints = new Hashtable();

    public JCElasticLayout(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Sets where the components go when none is elastic: START, CENTER or END.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        // Hashtable rejects null values, so a null constraint clears any earlier one instead of
        // being stored.
        if (constraint != null)
            constraints.put(comp, constraint);
        else
            constraints.remove(comp);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    protected boolean isElastic(Component c) {
        // The constraint is compared by identity, so only this class's constant makes a component
        // elastic, and only in a horizontal layout.
        return orientation == HORIZONTAL && constraints.get(c) == HORIZONTALLY_ELASTIC_CONSTRAINT;
    }

    /**
     * Sums the lengths along the main axis and takes the largest size across it, then adds the
     * insets; for a vertical layout the two totals are swapped back into width and height.
     */
    private Dimension size(Container parent, boolean minimum) {
        int main = 0, cross = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
            if (orientation == HORIZONTAL) {
                main += d.width;
                cross = Math.max(cross, d.height);
            } else {
                main += d.height;
                cross = Math.max(cross, d.width);
            }
        }
        Insets in = parent.getInsets();
        if (orientation == HORIZONTAL)
            return new Dimension(main + in.left + in.right, cross + in.top + in.bottom);
        return new Dimension(cross + in.left + in.right, main + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        boolean horizontal = (orientation == HORIZONTAL);
        int avail = horizontal ? parent.getWidth() - in.left - in.right
                               : parent.getHeight() - in.top - in.bottom;
        int cross = horizontal ? parent.getHeight() - in.top - in.bottom
                               : parent.getWidth() - in.left - in.right;
        int n = parent.getComponentCount();
        int[] sizes = new int[n];
        int total = 0, elastic = 0;
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            // Hidden components keep size 0 and are neither counted nor placed.
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            sizes[i] = horizontal ? d.width : d.height;
            total += sizes[i];
            if (isElastic(c))
                elastic++;
        }
        int extra = avail - total;
        int pos = 0;
        if (elastic > 0) {
            // the elastic components share the difference, the last one taking the remainder
            int share = extra / elastic, left = extra;
            // For extra 10 over three elastic components, the shares are 3, 3 and 4; for extra -7
            // over two they are -3 and -4, since integer division rounds toward zero.
            for (int i = 0, seen = 0; i < n; i++) {
                Component c = parent.getComponent(i);
                if (!c.isVisible() || !isElastic(c))
                    continue;
                seen++;
                int add = (seen == elastic) ? left : share;
                // Clamping at zero keeps a shrunk component from getting a negative size.
                sizes[i] = Math.max(0, sizes[i] + add);
                left -= add;
            }
        } else if (alignment == CENTER) {
            // With avail 100 and total 60, CENTER starts the row at 20 and END at 40.
            pos = extra / 2;
        } else if (alignment == END) {
            pos = extra;
        }
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible())
                continue;
            if (horizontal)
                c.setBounds(in.left + pos, in.top, sizes[i], cross);
            else
                c.setBounds(in.left, in.top + pos, cross, sizes[i]);
            // Each component starts where the previous visible one ended, measured from the inset.
            pos += sizes[i];
        }
    }
}
