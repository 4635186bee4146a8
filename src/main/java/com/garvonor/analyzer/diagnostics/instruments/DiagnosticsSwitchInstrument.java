package com.garvonor.analyzer.diagnostics.instruments;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ViewerUtils;
import com.garvonor.analyzer.diagnostics.DiagnosticsConsole;
import com.garvonor.analyzer.diagnostics.DiagnosticsCube;
import com.garvonor.analyzer.diagnostics.DiagnosticsObject;
import com.garvonor.analyzer.diagnostics.DiagnosticsSwitch;
import com.garvonor.remote.api.ManageabilityClient;

import java.awt.Color;
import java.awt.Component;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Lists the network switches of the cube selected in the console, fed by topology data rather than
 * by a command of its own.
 */
public class DiagnosticsSwitchInstrument extends BasicDiagnosticsInstrument{

/** JList that is used as Primary UI component.
 */
private JList mSwitches = null;

/** The image of a single switch. */
private ImageIcon mImage = null;

/** The model for the switches. */
private final DefaultListModel<DiagnosticsSwitch> mModel = new DefaultListModel<>();

/** Create this instrument.
 *  @param pConsole The parrent console.
 */
public DiagnosticsSwitchInstrument(DiagnosticsConsole pConsole){

  super(pConsole);

  mId = 100;
  mName = "Switches";
  mTip = "Switches";
  mScrollable = true;

  // Load the switch image.
  URL vUrl = ViewerUtils.getResource("images/switch.jpg");
  if (vUrl != null) {

    ImageIcon vImage = new ImageIcon(vUrl);
    if (vImage != null) {

      mImage = vImage;
    }
  }
}

/** Get the UI.
 *  @return the list of switches.
 */
public Component getComponent(){

  if (mSwitches == null){

    // Build up the JList that is used as a UI element
    mSwitches = new JList<>();
    // The list is disabled so it only displays switches and cannot be selected.
    mSwitches.setEnabled(false);
    mSwitches.setBackground(Color.white);
    mSwitches.setCellRenderer(new SwitchRenderer(this));

    mSwitches.setModel(mModel);
  }

  return mSwitches;
}

// issues no command of its own
public Object Issue ( ManageabilityClient pClient){

  return null;
}

/** Update the value of this instrument.
 *  @param pData Either a topology String or a Map whose values are DiagnosticsSwitch objects.
 */
public void Update(Object pData){

  ViewerUtils.Debug("DiagnosticsSwitchInstrument.Update: " + pData);

  // make sure we did get the data in the proper format or else we will quit
  if (pData == null) {
    return;
  }

  // our interator
  Iterator switchesIterator = null;

  // if we got passed a string, grab only the switches for the currently selected cube
  // and we then use the list as our iterator
  if (pData instanceof String) {
    String topologyString = (String)pData;
    List switches = getSwitchList(topologyString);
    if (switches != null) {
      switchesIterator = switches.iterator();
    }
  }
  // if we had a map passed in, we just grab an iterator on the values Collection
  else if (pData instanceof Map) {
    switchesIterator = ((Map)pData).values().iterator();
  }

  // The list is emptied even when the data is of an unknown type or yields no switches, so stale
  // switches from another cube never remain.
  mModel.clear();

  // now go ahead and update our list of switches
  if (switchesIterator != null) {
    DiagnosticsSwitch vSwitch;
    while (switchesIterator.hasNext()) {
      vSwitch = (DiagnosticsSwitch)switchesIterator.next();
      if (vSwitch != null) {
	mModel.addElement(vSwitch);
      }
    }
  }
}

/** This will create a list of DiagnosticsSwitch objects from the passed in topology string
 *  and based on what cube is currently selected by the user the console.
 *  @param pTopology The instrument output from ClusterTopology data.
 */
protected List<DiagnosticsSwitch> getSwitchList(String pTopology) {

  // we need to verify that the user has a cube selected before we get any switches
  if (mConsole == null) {
    return null;
  }

  // Switches belong to a cube, so when anything other than a cube is selected there is nothing to
  // show and null is returned.
  DiagnosticsObject selectedDiagnosticsObject = mConsole.getSelectedDiagnosticsObject();
  if ((selectedDiagnosticsObject != null) && (selectedDiagnosticsObject instanceof DiagnosticsCube)) {

    List<DiagnosticsSwitch> switches = new ArrayList<>();

    // get the currently selected cube ID, so we will know what switches to get
    String selectedCubeId = selectedDiagnosticsObject.getId();;
    
    // we need to do an XML parse of the topology string, so we can get the switch for our cube
    XmlReader xmlReader;
    XmlTag tag;
    String tagName;
    String cubeId;
    // The reader streams tags in document order, so this flag carries the cube match onto the
    // switch tags that follow a cube tag until the next cube tag.
    boolean addSwitches = false;

    // our switch variables
    String IP;
    boolean reachable;
    String serial;
    String description;

    try {

      // set up the XML reader
      xmlReader = new XmlReader (null, new StringReader(pTopology));

      for (tag = xmlReader.Start(); tag != null; tag = xmlReader.Fetch()) {

	tagName = tag.getName();

	// see if we are on a cube tag, if so, we will check if the cube is the selected one
	if (tagName.equalsIgnoreCase("cube")) {

	  // A cube tag without an id makes this null and the comparison below throws a
	  // NullPointerException.
	  cubeId = tag.getString("id", null);
	  addSwitches = cubeId.equalsIgnoreCase(selectedCubeId);
	}
	// see if we are on a switch
	// we get the currently selected cube ID and if it matches, we will include the switch
	else if (tagName.equalsIgnoreCase("switch") && addSwitches) {

	  IP = tag.getString("ip", null);
	  // Only the exact text "true" counts as reachable; a missing attribute counts as unreachable.
	  reachable = tag.getString("reachable", "false").equals("true");
	  serial = tag.getString("serial", null);
	  description = tag.getString("description", null);

	  switches.add(new DiagnosticsSwitch(IP, reachable, description, serial));
	}
      }

      // close the XML reader
      xmlReader.Close();
    }
    catch (XmlException xmle) {

      // On a parse error the switches gathered so far are still returned, and the reader is left
      // unclosed.
      ViewerUtils.Debug(xmle);
    }
    return switches;
  }

  return null;
}

/**
 * Renders each switch as a left-aligned label with the shared switch image and the switch's XML
 * text.
 */
private static class SwitchRenderer extends JLabel  implements ListCellRenderer {

  private final DiagnosticsSwitchInstrument instrument;

  public SwitchRenderer(DiagnosticsSwitchInstrument instrument) {
    this.instrument = instrument;

    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
  }

  /** Create the actual visual representation of the switch.
   */
  public Component getListCellRendererComponent(
						JList pList,
						Object pValue,
						int pIndex,
						boolean pIsSelected,
						boolean pCellHasFocus) {

    // Null input gets the renderer unchanged, keeping whatever text and icon the previous cell
    // set.
    if ((pList == null) || (pValue == null)) {
      return this;
    }

    setBackground(Color.white);
    setHorizontalAlignment(SwingConstants.LEFT);

    setOpaque(true);

    if (pIsSelected) {

      setBackground(pList.getSelectionBackground());
      setForeground(pList.getSelectionForeground());
    }else{

      setBackground(pList.getBackground());
      setForeground(pList.getForeground());
    }

    if (instrument.mImage != null){

      setIcon(instrument.mImage);
    }

    String vText = ((DiagnosticsSwitch)pValue).toXml();
    if (vText != null){

      setText(vText);
      setFont(pList.getFont());
    }
    return this;
  }
}
}
