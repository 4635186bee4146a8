package com.garvonor.analyzer.dev.scc;

import com.emc.centera.util.FormatUtils;
import com.emc.centera.xml.XmlException;
import com.emc.centera.xml.XmlTag;
import com.emc.centera.xml.XmlUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * Factory class for the parsers.<br>
 * It examines the root tag of the XML tree and build the correct className out of it.<br>
 * The classNames that are supported have the same name as the root tag but
 * a capitalized first letter and a Parser suffix. For example: RPingParser.java<br>
 * The factory supposes that a constructor taking a String is present in all parsers
 */
public class ParserFactory {
	public static final String PARSER_PACKAGE = "com.garvonor.analyzer.dev.scc";
	public static final String PARSER_CLASS_SUFFIX = "Parser";
	
	/**
	 * Returns a parser object instance for the given xml
	 * @param xml String representing the CentraStar Management Language.
	 * @return instance of the parser corresponding to the CML root tag
	 * @throws XmlException when the CML cannot be parsed
	 * @throws ClassNotFoundException when a valid parser has not been generated for the root node
	 */
	public static Object getParser(String xml) throws XmlException, ClassNotFoundException{
		// Null or empty input yields no parser instead of an exception, so callers must check for
		// null.
		if(xml == null || xml.equals("")) return null;
		// The parser is picked from the first child of the parsed document, not from the document
		// node itself.
		XmlTag vTag = XmlUtils.StringToXml(xml).getChild();
		String vTagName = vTag.getName();
		if(vTagName != null){
			// The tag name is capitalized and suffixed, so a root tag "rping" resolves to
			// com.garvonor.analyzer.dev.scc.RPingParser.
			String vClassName = PARSER_PACKAGE+"."+toClassName(vTagName);
			Object args[] = {xml};
			Class argTypes[] = {String.class};
			
			try{
				// Every parser must have a public constructor taking the whole xml String; the
				// parser re-parses it itself.
				return Class.forName(vClassName).getConstructor(argTypes).newInstance(args);
			}catch (NoSuchMethodException noe){
				throw new IllegalStateException("The generated parser: "+vClassName
						+" has no valid constructor.");
			}catch(InstantiationException e){
				throw new IllegalStateException("The generated parser: "+vClassName
						+" is an interface or an abstract class.");
			}catch(IllegalAccessException e){
				throw new IllegalStateException("The generated parser: "+vClassName
						+" cause instantiation problems.");
			}catch(InvocationTargetException e){
				// An XmlException thrown by the parser constructor is unwrapped so callers see it
				// as declared; any other failure is wrapped unchecked.
				if(e.getTargetException() instanceof XmlException){
					throw (XmlException)e.getTargetException();
				}else{
					throw new UndeclaredThrowableException(e,"The generated parser: "+vClassName
							+" cause an exception");
				}
			} 
		}
		// Reached only when the root child has no name.
		return null;
	}
	
	private static String toClassName(String pTagName){
		return FormatUtils.Capitalize(pTagName, true) + PARSER_CLASS_SUFFIX;
	}
}
