/*
 * Shows a titled, scrollable single-column list of checkboxes, with Select All and Deselect All
 * buttons beneath it. Each box is registered under a caller-chosen id in a TreeMap, which the two
 * buttons iterate and getCheckBox looks up, while on screen the boxes keep the order in which they
 * were added.
 */
package com.garvonor.analyzer.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CheckBoxesPanel
    extends JPanel
{
    private String mTitle = "";
    /**
     * Maps each id, kept in sorted order by the TreeMap, to its checkbox.
     */
    Map   mCheckBoxes = new TreeMap();
    private JPanel mCheckBoxesUi = null;

    public CheckBoxesPanel(String pTitle)
    {
        if (pTitle != null) {
            mTitle = pTitle;
        }
        InitUi();
    }

    private void InitUi()
    {
        JPanel vButtons = new JPanel(new FlowLayout());
        // GridLayout(0, 1) gives a single column with as many rows as there are boxes.
        mCheckBoxesUi = new JPanel(new GridLayout(0, 1));
        JScrollPane vScroll = new JScrollPane(mCheckBoxesUi);

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(mTitle));

        final JButton vSelectAll = new JButton("Select All");
        // setAction reconfigures the button from the action's properties, so the mnemonic is set
        // afterwards to make it stick; Deselect All follows the same pattern.
        vSelectAll.setAction(new AbstractAction("Select All") {
                public void actionPerformed(ActionEvent pEvent) {
                    Set vLoop = mCheckBoxes.keySet();
                    if (vLoop != null) {
                        Iterator vNext = vLoop.iterator();
                        while (vNext.hasNext()) {
                            String vId = (String)vNext.next();
                            if (vId != null) {
                                JCheckBox vCB = (JCheckBox)mCheckBoxes.get(vId);
                                if (vCB != null) {
                                    vCB.setSelected(true);
                                }
                            }
                        }
                    }
                }
        });
        vSelectAll.setMnemonic('S');
        vButtons.add(vSelectAll);

        final JButton vDeselectAll = new JButton("Deselect All");
        vDeselectAll.setAction(new AbstractAction("Deselect All") {
                public void actionPerformed(ActionEvent pEvent) {
                    Set vLoop = mCheckBoxes.keySet();
                    if (vLoop != null) {
                        Iterator vNext = vLoop.iterator();
                        while (vNext.hasNext()) {
                            String vId = (String)vNext.next();
                            if (vId != null) {
                                JCheckBox vCB = (JCheckBox)mCheckBoxes.get(vId);
                                if (vCB != null) {
                                    vCB.setSelected(false);
                                }
                            }
                        }
                    }
                }
        });
        vDeselectAll.setMnemonic('D');
        vButtons.add(vDeselectAll);

        add(vScroll, BorderLayout.CENTER);
        add(vButtons, BorderLayout.SOUTH);
    }

    /**
     * A null id adds nothing and returns null, and a null label shows as empty text. Reusing an id
     * points the map at the new box, while the old box stays in the panel but is no longer reached
     * by the buttons or by getCheckBox.
     */
    public JCheckBox AddCheckBox(String pId, String pDisplay, boolean pSelected)
    {
        if (pId != null) {
            JCheckBox vBox = new JCheckBox((pDisplay == null) ? "" : pDisplay);
            vBox.setSelected(pSelected);
            mCheckBoxes.put(pId, vBox);
            mCheckBoxesUi.add(vBox);

            return vBox;
        } else {
            return null;
        }
    }

    /**
     * Returns null for an unknown id. pId must not be null, because a TreeMap with natural
     * ordering throws NullPointerException for a null key.
     */
    public JCheckBox getCheckBox(String pId)
    {
        JCheckBox vReturn = null;

        if ((mCheckBoxes != null) &&
            mCheckBoxes.containsKey(pId)) {
            vReturn = (JCheckBox)mCheckBoxes.get(pId);
        }

        return vReturn;
    }
}
