package com.garvonor.remote.api;

import com.emc.centera.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * XMLManageabilityCommandReply class responsible for converting ApplicationRegistrationCommandReply XML into a set of
 * Maps that correspond to ApplicationRegistration
 */
public class ApplicationRegistrationCommandReply extends ListManageabilityCommandReply
{
   /**
    * The string constants are the attribute names used as keys in each application Map returned by
    * getRegisteredApplicationsInfo.
    */
   public static final String APPLICATION_NAME = "applicationname";
   public static final String APPLICATION_VERSION = "applicationversion";
   public static final String PROFILE = "profile";
   public static final String OS = "os";
   public static final String SDK_VERSION = "sdkversion";
   public static final String HOST_NAME = "hostname";
   public static final String FIRST_AUTHENTICATION = "dateoffirstauthentication";
   public static final String LAST_AUTHENTICATION = "dateoflastauthentication";
   public static final String NUMBER_AUTHENTICATIONS = "numberofsuccessfulauthentications";
   
   /**
    * Holds one Map per application tag, in the order the tags appear in the reply.
    */
   List mRegistrationList = null;

   /**
    * Constructor
    * @param pReply reply from command
    * @exception ManageabilityClientException on XML parsing problem
    */
   public ApplicationRegistrationCommandReply(ManageabilityCommandReply pReply) throws ManageabilityClientException
   {
      this(pReply.getSystemID(), pReply.getXML());
   }
   
   /**
    * Constructor
    * @param pSystemID name of system reporting result
    * @param pXML string of XML from command
    * @exception ManageabilityClientException on XML parsing problem
    */
   public ApplicationRegistrationCommandReply(String pSystemID, String pXML) throws ManageabilityClientException
   {
      // XML tag for each registered application
      super(pSystemID, pXML, "application");

      XmlTag[] vTags = getParamList();

      mRegistrationList = new ArrayList(vTags.length);
      for(int i = 0; i < vTags.length; i++)
      {
         String[][] vAttributes = vTags[i].getAttributes();
         // A TreeMap keeps the attribute names sorted; if a tag repeats an attribute name, the
         // later value replaces the earlier one.
         Map vRegistrationParams = new TreeMap();
         for(int j = 0; j < vAttributes.length; j++)
         {
            // Each attribute is a name/value pair, with the name at index 0 and the value at index
            // 1.
            vRegistrationParams.put(vAttributes[j][0], vAttributes[j][1]);
         }
         mRegistrationList.add(vRegistrationParams);
      }
   }

   /**
    * Returns the attribute Map of the application at pIndex; an index outside 0 to count-1 throws
    * from List.get.
    */
   public Map getRegisteredApplicationsInfo(int pIndex)
   {
      return (Map)mRegistrationList.get(pIndex);
   }

   /**
    * Number of registered applications in the reply
    * 
    * @return int number of registered applications found in XML
    */
   public int getRegisteredApplicationsCount()
   {
      return mRegistrationList.size();
   }
}
