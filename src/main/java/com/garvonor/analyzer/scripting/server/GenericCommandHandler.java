package com.garvonor.analyzer.scripting.server;

import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;
import com.garvonor.remote.api.ManageabilityClient;
import com.garvonor.remote.api.ManageabilityCommandReply;
import com.garvonor.remote.api.ManageabilityCommandResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Provide a generic handler for commands, resolving them on the
 * ManageabilityClient through java reflection.
 *
 */
public class GenericCommandHandler {
  
  /**
   * Handle a request to launch a generic  command.
   * @param pClient client the command is invoked on
   * @param pCommand string xml describing the command
   * <command commandname="get_capacity_disk_report" >
   *    <parameter name="param" value="gigabyte" /> 
   * </command>
   * @return the replies of the command as an xml string
   */
  public static String handleGenericCommand( ManageabilityClient pClient, String pCommand )
      throws UnknownCommandException, XmlException, CommandFormatException
  {
    XmlTag vTag    = XmlUtils.StringToXml(pCommand);
    vTag = vTag.getChild(); // the command tag is the child of the root
    String vTagName         = vTag.getName();

    // 'command' is only accepted
    if(!vTagName.equals("command"))
      throw new CommandFormatException("Commands other than <command ...>...</command> are not accepted: " + vTagName, pCommand);

    // There is only one accepted attribute: commandname
    int attributeCount = vTag.getAttributeCount();
    if (attributeCount != 1)
      throw new CommandFormatException("Commands should have 1 attribute: commandname", pCommand);

    String commandName  = vTag.getString("commandname","");
    if (commandName.equals(""))
      throw new CommandFormatException("commandname attribute cannot be null", pCommand);

    List paramNames = new ArrayList();
    List paramValues = new ArrayList();
    // get all command parameters and invoke!
    for (XmlTag param = vTag.getChild(); param != null; param = param.getSibling())
    {
      String paramName = param.getString("name", "");
      String paramValue = param.getString("value", "");
      if (paramName.equals(""))
        throw new CommandFormatException("parameter name cannot be null", pCommand);
      if (paramValue.equals(""))
        throw new CommandFormatException("parameter value cannot be null", pCommand);
      paramNames.add(paramName);
      paramValues.add(paramValue);
    }
    
    return toXmlString(InvokeCommand(pClient, commandName, paramNames, paramValues));
  }

  private static ManageabilityCommandResult InvokeCommand(ManageabilityClient client, String pCommandName, List pParamNames, List pParamValues) throws UnknownCommandException{
    System.out.println("invoking " + pCommandName + " with params: " + pParamNames);

    Method [] methods = ManageabilityClient.class.getMethods();
    Method theMethod = null;
    int nbMatches = 0;

    // among the command methods taking as many parameters as given, take the one named
    // pCommandName, else the only one whose name contains pCommandName
    for (int i=0; i<methods.length; i++){
      if (!isCommandMethod(methods[i]) || methods[i].getParameterTypes().length != pParamValues.size())
        continue;
      String methodName = methods[i].getName();
      if (methodName.equals(pCommandName)) {
        theMethod = methods[i];
        nbMatches = 1;
        break;
      }
      if( (methodName.indexOf(pCommandName)) != -1 ) {
        theMethod = methods[i];
        nbMatches++;
      }
    }

    if (theMethod == null)
      throw new UnknownCommandException(pCommandName, "No command of name: " + pCommandName);
    if (nbMatches > 1)
      throw new UnknownCommandException(pCommandName, "More than one command contains the name: " + pCommandName);

    try{
      Object resultObj = theMethod.invoke(client, (String[]) pParamValues.toArray(new String[0])); // parameters are passed as strings
      return (ManageabilityCommandResult)resultObj;
    }catch(InvocationTargetException exc){
      String excString = exc.getMessage();
      throw new UnknownCommandException(pCommandName, excString);
    }catch (IllegalAccessException exc){
      throw new UnknownCommandException(pCommandName, exc.getMessage());
    }

  }

  private static boolean isCommandMethod(Method pMethod)
  {
    if (pMethod.getDeclaringClass() == Object.class)
      return false;
    if (!ManageabilityCommandResult.class.isAssignableFrom(pMethod.getReturnType()))
      return false;
    Class[] paramTypes = pMethod.getParameterTypes();
    for (int i = 0; i < paramTypes.length; i++)
    {
      if (paramTypes[i] != String.class)
        return false;
    }
    return true;
  }

  public static String toXmlString(ManageabilityCommandResult pResult)
  {
    StringBuffer result = new StringBuffer();
    result.append("<result>\n");
    int nbReplies = pResult.getNumberOfReplies();
    for (int i = 0; i < nbReplies; i++)
    {
      ManageabilityCommandReply reply = pResult.getReply(i);
      result.append(reply.getXML());
      result.append("\n");
    }
    result.append("</result>\n");
    return result.toString();
  }

}
