/*
 * Builds a Swing menu from an XML description and turns each menu item into an action that runs a
 * shell command, Perl script, BeanShell script, report or reflectively loaded Java class.
 * ParseMenu parses the XML, expects the root's first child to be a "menu" tag, and walks it
 * recursively through ParseTag, which adds separators, nested submenus and VersionedCommandAction
 * items. Each VersionedCommandAction holds one or more typed actions and, when clicked, runs the
 * first one whose cluster version condition is empty or matches the connected cluster. The nested
 * actions read this parser's desktop and target source fields directly, so both are shared by
 * every action the parser creates.
 */
package com.garvonor.analyzer;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlReader;
import com.emc.centera.xml.XmlTag;
import com.garvonor.analyzer.ui.AnalyzerDesktop;
import com.garvonor.analyzer.ui.DesktopFrame;
import com.garvonor.remote.api.ManageabilityClient;

import java.awt.event.ActionEvent;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

public class MenuParser {

  /**
   * Desktop that actions install frames into and use to ensure a connection; when it is null, each
   * nested action returns from actionPerformed without doing anything.
   */
  private AnalyzerDesktop mDesktop = null;
  /**
   * Queried on every click for the target nodes, which the actions read as pairs of node id and
   * display name.
   */
  private TargetSource mNodeListSource = null;

  public MenuParser(AnalyzerDesktop pDesktop, TargetSource pNodeListSource) {
    mDesktop = pDesktop;
    mNodeListSource = pNodeListSource;
  }
    
  /**
   * Returns the filled menu, or null when anything in parsing throws; if the root's first child is
   * not named "menu", an empty menu titled pMenuName is returned.
   */
  public JMenu ParseMenu(String pMenuName, InputStream pXMLMenuInput)
  {
    XmlReader vInput = null;
    try {
      JMenu vCustomizedMenu = new JMenu(pMenuName);
      vInput = new XmlReader(null, pXMLMenuInput);
      if (vInput != null) {
	XmlTag vTopTag = vInput.Parse();
	XmlTag vTag = vTopTag.getChild();
	if (vTag.getName().equalsIgnoreCase("menu")) {
	  ParseTag(vCustomizedMenu, vTag);
	}
      }
      // The reader is closed here on success, and in the catch block on failure, where a close
      // error is swallowed so the null return still happens.
      vInput.Close();
      vInput = null;
      return vCustomizedMenu;
    } catch (Exception e) {
      ViewerUtils.Log(e);
      try {
        if (vInput != null) {
	  vInput.Close();
        }
      } catch (Exception ignore){}
    }
    return null;
  }

  /**
   * Adds the children of pTag to pMenu in document order and returns pMenu, recursing for each
   * submenu; tags with other names are skipped. An exception stops the remaining siblings but
   * keeps the items already added.
   */
  private JMenu ParseTag(JMenu pMenu, XmlTag pTag) {
    JMenu vMenu = pMenu;
    if ((pTag != null) && (pMenu != null)) {
      try {
        for (XmlTag vTag = pTag.getChild(); vTag != null; vTag = vTag.getSibling()) {
          if (vTag.getName().equalsIgnoreCase("separator")) {
            vMenu.add(new JSeparator());
          } else if (vTag.getName().equalsIgnoreCase("submenu")) {
            String vName = vTag.getString("name", null);
            // Submenus and menu items without a name attribute are dropped without any message.
            if (vName != null) {
              JMenu vSubMenu = new JMenu(vName);
              vMenu.add(ParseTag(vSubMenu, vTag));
            }
          } else if (vTag.getName().equalsIgnoreCase("menuitem")) {
            String commandName = vTag.getString("name",null);
            if (commandName != null) {
              // The item's behaviour is not fixed here; VersionedCommandAction picks the command
              // variant when the item is clicked.
              vMenu.add(new VersionedCommandAction(this, commandName, vTag));
            }
          }
        }
      } catch (Exception ignore){
        ViewerUtils.Log(ignore);
        ignore.printStackTrace();
      }
    }
    return vMenu;      
  }

  static class CustomShellAction
      extends AbstractAction {
    private String mCommand;
    private final MenuParser mParser;

    public CustomShellAction(MenuParser pParser, String pName, XmlTag pShellCommandTag) {
      super(pName);
      mParser = pParser;
      mCommand = null;
      // Without a command attribute mCommand stays null, and clicking the item then does nothing.
      mCommand = pShellCommandTag.getString("command", null);
    }
    public void actionPerformed(ActionEvent pEvent) {
      if (mParser.mDesktop == null) {
	return;
      }

      String[] vNodeList = mParser.mNodeListSource.getTargetNodes();
      if ((mCommand != null) && (vNodeList != null)) {
	if (mParser.mDesktop.EnsureIsConnected()) {
	  // Entries come in pairs: the even index is the node id sent as the systemid value, and the
	  // next index is the name used in the title. For example, {"n1", "Node A"} opens one frame
	  // titled "<action> on Node A".
	  for (int i = 0; i < vNodeList.length; i += 2) {
	    ShellCommandModule vShellModule =
	      new ShellCommandModule(mParser.mDesktop,
									   "systemid", vNodeList[i],
									     ManageabilityClient.GENERIC_SHELL_COMMAND,
									       FormatUtils.EncodeBase64(mCommand.getBytes()));
	    if (vNodeList[i].equalsIgnoreCase("*")) {
              vShellModule.setTitle((String)getValue(NAME));
            } else {
              vShellModule.setTitle(getValue(NAME) + " on " + vNodeList[i+1]);
            }
            DesktopFrame vFrame = new DesktopFrame ( vShellModule);
            // Each node gets its own frame, so a list of three pairs opens three frames.
            mParser.mDesktop.getFrameManager().InstallFrame(vFrame, false);
	  }
	}
      }
    }
  }

static class CustomPerlAction
  extends AbstractAction {
private String mFilename;
private String mPrompt;
private String mParameter;
private final MenuParser mParser;

public CustomPerlAction(MenuParser pParser, String pName, XmlTag pPerlCommandTag) {
  super(pName);
  mParser = pParser;
  mFilename = null;
  mPrompt = null;
  mParameter = null;
  mFilename = pPerlCommandTag.getString("file", null);
  mPrompt = pPerlCommandTag.getString("prompt", null);
  mParameter = pPerlCommandTag.getString("parameter", null);
}
public void actionPerformed(ActionEvent pEvent) {
  if (mParser.mDesktop == null) {
    return;
  }
  String[] vNodeList = mParser.mNodeListSource.getTargetNodes();
  if ((mFilename != null) && (vNodeList != null)) {
    String vParameter = mParameter;
    if (mPrompt != null) {
      // A prompt replaces any fixed parameter; cancelling the dialog returns null and aborts the
      // action, while an empty entry still runs.
      vParameter = JOptionPane.showInputDialog(mPrompt);
      if (vParameter == null) {
	return;
      };
    }
    if (vParameter != null) {
      // escape characters that are special inside a Perl double-quoted string
      vParameter = vParameter.replace("\\", "\\\\").replace("\"", "\\\"")
        .replace("$", "\\$").replace("@", "\\@");
      // Example: the input a"b becomes my($argument) = "a\"b"; which is passed along with the file
      // name to ReadAndEncodeFile.
      vParameter = "my($argument) = \"" + vParameter + "\";\n";
    }
    String vPerlScriptContents =
      ViewerUtils.ReadAndEncodeFile(mFilename, vParameter);
    // When the script contents come back null, nothing is sent to any node.
    if (vPerlScriptContents != null) {
      if (mParser.mDesktop.EnsureIsConnected()) {
	for (int i = 0; i < vNodeList.length; i += 2) {
	  ShellCommandModule vShellModule =
	    new ShellCommandModule(mParser.mDesktop, "systemid",
		                                      vNodeList[i],
		                                      ManageabilityClient.GENERIC_PERL_COMMAND,
		                                      vPerlScriptContents);
	  if (vNodeList[i].equalsIgnoreCase("*")) {
            vShellModule.setTitle((String)getValue(NAME));
          } else {
            vShellModule.setTitle(getValue(NAME) + " on " + vNodeList[i+1]);
          }
          DesktopFrame vFrame = new DesktopFrame ( vShellModule);
          mParser.mDesktop.getFrameManager().InstallFrame(vFrame, false);
	}
      }
    }
  }
}
}

/**
 * Runs a BeanShell script file through runBshScript; the display attribute defaults to true.
 */
static class CustomBshAction
  extends AbstractAction {
private String mFilename;
private boolean mDisplay;
private final MenuParser mParser;

public CustomBshAction(MenuParser pParser, String pName, XmlTag pBshScriptTag) {
  super(pName);
  mParser = pParser;
  mFilename = null;
  mDisplay = true;
  mFilename = pBshScriptTag.getString("file", null);
  mDisplay = pBshScriptTag.getBoolean("display", true);
}
public void actionPerformed(ActionEvent pEvent) {
  if (mParser.mDesktop == null) {
    return;
  }
  if (mFilename == null) {
    return;
  }
  runBshScript(mParser.mDesktop, mDisplay, mFilename);
}
}

/**
 * Opens the script either as a resource or as a file path, wraps it in a BshModule, installs its
 * frame only when a desktop exists and display is requested, then starts it. Returns false when
 * the name is null or opening fails; otherwise it returns true.
 */
public static boolean runBshScript(AnalyzerDesktop pDesktop, boolean pDisplay, String pFileName) {
  if (pFileName == null) {
    return false;
  }
  Reader vBshScriptReader;
  try {
	  if (pFileName.startsWith(":resource:")) {
		  // Example: ":resource:scripts/a.bsh" is looked up as the resource "scripts/a.bsh".
		  String vFilename = pFileName.substring(":resource:".length());
		  URL vURL = ViewerUtils.getResource(vFilename);
          // A null URL makes openStream throw NullPointerException, which the catch below reports
          // as a failure to start.
          vBshScriptReader = new InputStreamReader(vURL.openStream());          
	  }
	  else {
          vBshScriptReader = new FileReader(pFileName);
	  }    
  } catch (Exception e_exp) {
  	ViewerUtils.Log("Cannot start script: " + pFileName);
  	return false;
  }  
    
  if (vBshScriptReader != null) {
    BshModule vFrame = new BshModule(pDesktop, pFileName, pDisplay, vBshScriptReader);
    if (vFrame != null) {
      if ((pDesktop != null) && pDisplay) {
    	  pDesktop.getFrameManager().InstallFrame(vFrame, false);
      }
      // The script is started even when no frame was installed, so with display false it runs
      // without a window.
      vFrame.StartScript();
    }
  }
  return true;
}

/**
 * Opens a report definition in a frame; historic="true", matched case-insensitively, selects
 * HistoricReportModule, and any other value or a missing attribute selects ReportModule.
 */
static class CustomReportAction
  extends AbstractAction {
private String mFilename;
private boolean mHistoric;
private final MenuParser mParser;

public CustomReportAction(MenuParser pParser, String pName, XmlTag pReportTag) {
  super(pName);
  mParser = pParser;
  mFilename = null;
  mHistoric = false;
  mFilename = pReportTag.getString("file", null);
  String vHistoric = pReportTag.getString("historic", null);
  if (vHistoric != null) {
    mHistoric = vHistoric.equalsIgnoreCase("true");
  }
}
public void actionPerformed(ActionEvent pEvent) {
  if (mParser.mDesktop == null) {
    return;
  }
  if ((mFilename != null) && (mParser.mDesktop.EnsureIsConnected())) {
    try {
      ReportModule vModule;
      if (mHistoric) {
		vModule = new HistoricReportModule(mParser.mDesktop,
		                                    mFilename,
		                                    (String)getValue(NAME));
      } else {
		vModule = new ReportModule(mParser.mDesktop,
		                            mFilename,
		                            (String)getValue(NAME));
      }
      // A frame is installed only when the module reports a true status.
      if (vModule.getStatus()) {
    	  DesktopFrame vFrame = new DesktopFrame(vModule);
          mParser.mDesktop.getFrameManager().InstallFrame(vFrame, false);
      }
    } catch (AnalyzerException oops) {
      // A report definition that cannot be parsed is shown to the user as an error dialog instead
      // of being thrown.
      mParser.mDesktop.ShowError(null,
				                                           "Could not parse report definition.\n" +
				                                           "Please check the report definition.\n\n" +
				                                           "The report will close.");
    }
  }
}
}

/**
 * Loads a configured class and calls its constructor taking (AnalyzerDesktop, TargetSource,
 * XmlParams) on each click; the created object is discarded, so any effect must happen inside that
 * constructor.
 */
static class CustomJavaAction
  extends AbstractAction {
private String mClassName;
private boolean mConnect;
private Class mClass;
private Constructor mConstructor;
private XmlParams mParams;
private final MenuParser mParser;

public CustomJavaAction(MenuParser pParser, String pName, XmlTag pJavaClassTag) {
  super(pName);
  mParser = pParser;
  mClassName = null;
  mConnect = true;
  mClass = null;
  mConstructor = null;
  mParams = null;
  try {
    mClassName = pJavaClassTag.getString("class", null);
    mConnect = pJavaClassTag.getBoolean("connect", true);
    mParams = new XmlParams(pJavaClassTag);
    // The action name fills in a missing title, so the loaded class always receives a title
    // parameter.
    if (mParams.getStringValue("title", null) == null) {
      mParams.putStringValue("title", pName);
    }
    if (mClassName != null) {
      ClassLoader vClassLoader = ViewerUtils.getResourceLoaderTop();
      // The parameter types are loaded through the same loader as the target class, so that
      // getConstructor compares them as that loader sees them.
      Class[] vConstructorArgs = new Class[]
				  {
				  vClassLoader.loadClass("com.garvonor.analyzer.ui.AnalyzerDesktop"),
				  vClassLoader.loadClass("com.garvonor.analyzer.TargetSource"),
				  vClassLoader.loadClass("com.garvonor.analyzer.XmlParams")
				  };
      mClass = vClassLoader.loadClass(mClassName);
      mConstructor = mClass.getConstructor(vConstructorArgs);
    }
  } catch (Exception e) {
    e.printStackTrace();
    // Any lookup failure leaves mClass null, which turns actionPerformed into a no-op; the error
    // is printed only to the console.
    mClass = null;
  }
}
public void actionPerformed(ActionEvent pEvent) {
  if (mParser.mDesktop == null) {
    return;
  }
  if (mClass != null) {
    boolean vProceed = true;
    // When connect is false, the class is constructed without first ensuring a connection.
    if (mConnect) {
      vProceed = mParser.mDesktop.EnsureIsConnected();
    }
    if (vProceed) {
      try {
		Object[] vArgs = new Object[] {mParser.mDesktop,
		                               mParser.mNodeListSource,
		                               mParams};
		mConstructor.newInstance(vArgs);
      } catch (Exception e) {
		e.printStackTrace();
      }
    }
  }
}
}

/**
 * Internal class to wrap and decide which custom command to execute. The enclosing class wraps pairs<br>
 * (action, cluster version condition)<br>
 * and will execute the first action whose condition matches the cluster version.
 * <p>
 * Note that actual action execution is done in the classes <code>CustomXXXAction</code>.
 */
protected static class VersionedCommandAction extends AbstractAction {

  /**
   * Candidate actions in tag order; the first one that qualifies wins, so their order in the XML
   * sets priority.
   */
  private List mActions;
  private final MenuParser mParser;

  public VersionedCommandAction(MenuParser pParser, String pName, XmlTag pCommandTag) {
    super(pName);
    mParser = pParser;
    mActions = new ArrayList();

    if (pCommandTag == null) {
			return;
		}

    // Nested command tags each become one variant; without them, the menuitem tag itself describes
    // the single action.
    XmlParams params = new XmlParams(pCommandTag);
    XmlTag[] commandTags = params.getTags("command");
    if ((commandTags == null) || commandTags.length == 0) {
      mActions.add(getAction(pName, pCommandTag));
    } else {
      for (int i = 0; i < commandTags.length; i++) {
        XmlTag commandTag = commandTags[i];
        mActions.add(getAction(pName, commandTag));
      }
    }
  }

  /**
   * Selects the action class from the type attribute, compared case-insensitively; a missing or
   * unrecognised type yields null.
   */
  protected Action getAction(String pActionName, XmlTag pActionTag) {
    final String type = pActionTag.getString("type", "");

    Action a = null;
    if (type.equalsIgnoreCase("shellcommand")) {
      a = new CustomShellAction(mParser, pActionName, pActionTag);
    } else if (type.equalsIgnoreCase("perlcommand")) {
      a = new CustomPerlAction(mParser, pActionName, pActionTag);
    } else if (type.equalsIgnoreCase("bshscript")) {
      a = new CustomBshAction(mParser, pActionName, pActionTag);
    } else if (type.equalsIgnoreCase("report")) {
      a = new CustomReportAction(mParser, pActionName, pActionTag);
    } else if (type.equalsIgnoreCase("javaclass")) {
      a = new CustomJavaAction(mParser, pActionName, pActionTag);
    }
    // The version condition is stored on the action itself so that actionPerformed can read it
    // back.
    if (a != null) a.putValue("clusterversion", pActionTag.getString("clusterversion", null));

    return a;
  }

  /**
   * Returns null when there is no desktop, the connection cannot be ensured, or no cluster version
   * is known; callers treat null as unable to check.
   */
  protected ClusterVersionChecker constructClusterVersionChecker() {
    if ((mParser.mDesktop == null) || !mParser.mDesktop.EnsureIsConnected()) {
			return null;
		}

    if (mParser.mDesktop.getConnectionManager() != null) {
      SoftwareVersion clusterSWVersion = mParser.mDesktop.getConnectionManager().getConnectedClusterVersion();
      if (clusterSWVersion != null) {
				return new ClusterVersionChecker(clusterSWVersion);
			}
    }

    return null;
  }

  public void actionPerformed(ActionEvent e) {
    String error = null;
    boolean actionPerformed = false;
    if ((mActions == null) || (mActions.size() == 0)) {
      error = "No action found\n(check menu configuration)";
    } else {
      for (int i = 0; i < mActions.size(); i++) {
        Action action = (Action)mActions.get(i);
        String wantedClusterVersion = (String)action.getValue("clusterversion");
        // A variant with no condition runs unconditionally and ends the scan, so any variants
        // after it are never reached.
        if ((wantedClusterVersion == null) || (wantedClusterVersion.length() <= 0)) {
          action.actionPerformed(e);
          actionPerformed = true;
          break;
        }
        // A checker is built for each conditioned variant, so the connection is ensured again each
        // time.
        ClusterVersionChecker clusterVersionChecker = constructClusterVersionChecker();
        if (clusterVersionChecker == null) {
          error = "Unable to check cluster version\n" +
            "(required for command '" + getValue(NAME) + "')";
          // Failing to get a version ends the scan at once, even if a later variant has no
          // condition.
          break;
        }
        if (clusterVersionChecker.checkVersion(wantedClusterVersion)) {
          action.actionPerformed(e);
          actionPerformed = true;
          break;
        }
        // The message is overwritten on each mismatch, so if none of three variants matches, only
        // the last mismatch is reported.
        error = "This command ('" + getValue(NAME) + "') is invalid\n" +
          "for cluster version " + clusterVersionChecker.getActiveClusterVersion();
      }
    }
    // An error is shown only when no action ran, so one dialog sums up the whole scan.
    if ((!actionPerformed) && (error != null)) {
				mParser.mDesktop.ShowError(null,
						error);
		}
	}
}

}
