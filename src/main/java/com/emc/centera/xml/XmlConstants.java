package com.emc.centera.xml;

/** The constants used across the whole XML module*/
public interface XmlConstants
{
/** Name of our module */ public final static String MODULE = "?Xml";
/** Name of XmlMessages file */ public final static String MESSAGEMAP = "com.garvonor.xml.XmlMessages";
/** The XML_HEADER required */ public final static String XML_HEADER_OLD = "<?xml version='1.0'?>";
/** The XML_HEADER required */ public final static String XML_HEADER = "<?xml version='1.0' encoding='ISO-8859-1' standalone='no'?>";
/** The XML Sub header for doctype */ public final static String XML_DOCTYPE = "<!DOCTYPE {0} SYSTEM \"http://www.dtd-host.example/dtd/{0}.dtd\">";
/** Maximum number of attributes in a tag */ public final static int MAXATTR=127;
/** Maximum tag depth in a tag stream */ public final static int MAXDEPTH=64;
/** The spcial character ' */ public final static char S_QUOTE='\'';
/** The special character " */ public final static char D_QUOTE='"';
/** The special character SPACE */ public final static char SPACE=' ';
/** The special character < */ public final static char S_TAG='<';
/** The special character > */ public final static char E_TAG='>';
/** Tne special character / */ public final static char SLASH='/';
/** The special character = */ public final static char EQUALS='=';
/** The special character & */ public final static char AMP='&';
/** The special character # */ public final static char HASH='#';
/** The special character ; */ public final static char SEMICOL=';';
/** The special character ! */ public final static char EXCL='!';
/** The special character - */ public final static char MINUS='-';
/** The special character ? */ public final static char QUESTION='?';
}
