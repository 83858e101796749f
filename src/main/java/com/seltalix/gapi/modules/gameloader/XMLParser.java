package com.seltalix.gapi.modules.gameloader;

import com.seltalix.gapi.core.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static DOM helpers. The value getters swallow every exception and return a default, so a missing
 * attribute and a malformed one look the same.
 */
public class XMLParser{
	
	/**
	 * Parses the xml data into a document.
	 *
	 * @param xmlData the xml data
	 * @return the document
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static Document getDocument(byte[] xmlData) throws ParserConfigurationException, SAXException, IOException {
		
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlData);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities where the parser supports it.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		try {
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(bs);
			return dom;
			
		} catch (ParserConfigurationException e) {	
			throw e;
			
		} catch (SAXException e) {	
			throw e;
			
		} catch (IOException e) {
			throw e;
		}
		finally{
			// Runs on every path, including the rethrown parse errors.
			bs.close();
		}
	}

	/**
	 * Get STRING value from the tag attribute.
	 *
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the str value
	 */
	public static String getStrValue(Element ele, String tagName) {
		
		String  value = "";
		try {
			// A missing attribute yields "" from getAttribute, and a null element yields ""
			// through the catch.
			value = (ele.getAttribute(tagName).trim() != null) ? ele.getAttribute(tagName).trim() : "";
			
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Gets the int value.
	 *
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the int value
	 */
	public static int getIntValue(Element ele, String tagName) {
		int i = 0;
		try {
			// Parsed as a float and then truncated, so "3.7" gives 3 and "-2.5" gives -2. Integers
			// above 2^24 can lose precision, e.g. 16777217 gives 16777216.
			float flt = Float.parseFloat(ele.getAttribute(tagName));
			i = (int) flt;	
		} catch (Exception e) {
			
		}
		return i;
	}
	
	/**
	 * get int value and return -1 if exception occures 
	 * for user message validity in infinity case.
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the int value
	 */
	public static int getIntValueForUserMessage(Element ele, String tagName) {
		// The default is -1 rather than 0, so an absent or unparsable value can be told apart from
		// an explicit 0.
		int i = -1;
		try {
			float flt = Float.parseFloat(ele.getAttribute(tagName));
			i = (int) flt;	
		} catch (Exception e) {
			
		}
		return i;
	}
	
	/**
	 * Gets the float value.
	 *
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the float value
	 */
	public static float getFloatValue(Element ele, String tagName) {
		float f = 0f;
		try {
			f = Float.parseFloat(ele.getAttribute(tagName).trim());
		} catch (Exception e) {
			
		}
		return f;
	}
	
	/**
	 * Gets the double value.
	 *
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the double value
	 */
	public static double getDoubleValue(Element ele, String tagName) {
		double d = 0;
		try {
			d = Double.parseDouble(ele.getAttribute(tagName).trim());
		} catch (Exception e) {
			
		}
		return d;
	}
	
	/**
	 * Gets the long value.
	 *
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the long value
	 */
	public static Long getLongValue(Element ele, String tagName) {
		Long l = 0l;
		try {
			// Whole numbers are parsed exactly; anything else goes through double and is truncated.
			String s = ele.getAttribute(tagName).trim();
			try {
				l = Long.parseLong(s);
			} catch (NumberFormatException nfe) {
				l = (long) Double.parseDouble(s);
			}

		} catch (Exception e) {

		}
		return l;
	}
	
	/**
	 * Gets the boolean value.
	 *
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the boolean value
	 */
	public static Boolean getBooleanValue(Element ele, String tagName) {
		Boolean value = false;
		try {
			// Only the integer 1 is true. "true", "2" and non-numbers all give false.
			int i = Integer.parseInt(ele.getAttribute(tagName).trim());
			value = (i == 1) ? true : false;

		} catch (Exception e) {

		}
		return value;
	}
	
	/**
	 * I take a xml element and the tag name, look for the tag and get the text content 
	 * i.e for <employee><name>John</name></employee> xml snippet if the Element points to employee node and tagName is 'name' I will return John  
	 * @param ele the ele
	 * @param tagName the tag name
	 * @return the text value
	 */
	public static String getTextValue(Element ele, String tagName) {

		// Concatenates the child node values of the first matching descendant. Returns "" when
		// there is no match.
		String textVal = "";
		try{
			NodeList nl = ele.getElementsByTagName(tagName);
			if(nl != null && nl.getLength() > 0) {
				
				Element el = (Element)nl.item(0);
				NodeList list = el.getChildNodes();
				if(list != null){
					int size = list.getLength();
					for(int i=0;i<size; ++i){
						Node node = list.item(i);
						if(node != null){
                        	textVal = textVal + node.getNodeValue();
                        }
					}
				} else{
					return textVal;
				}
			} else{
				return textVal;
			}
		} catch (Exception exception){
			exception.printStackTrace();
		}    	
		return textVal;
	}

	/**
	 * Calls getTextValue and returns a int value
	 * @param ele 
	 * @param tagName
	 * @return
	 */
	public static int getIntegerValue(Element ele, String tagName) {
		int i = 0;
		try {
			// The text is not trimmed, so surrounding whitespace such as " 5 " fails parsing and
			// gives 0. The same holds for getLoongValue.
			i = Integer.parseInt(getTextValue(ele,tagName));
		} catch(Exception e) {

		}
		return i;
	}
	
	/**
	 * Calls getTextValue and returns a Long value
	 * @param ele
	 * @param tagName
	 * @return
	 */
	public static Long getLoongValue(Element ele, String tagName) {

		Long l = 0l;
		try{
			l = Long.parseLong(getTextValue(ele,tagName));
		}catch (Exception e){
			
		}
		return l;
	}
	  
	/**
	 * Calls getTextValue and returns a Float value
	 * @param ele
	 * @param tagName
	 * @return
	 */
	public static Float getFlooatValue(Element ele, String tagName){
		Float l = 0.0f;
		try{
			// Float.parseFloat ignores surrounding whitespace, so " 5 " parses as 5.0 here.
			l = Float.parseFloat((getTextValue(ele,tagName)));
		}catch (Exception e){
			
		}
		return l;
	}
    
    /**
	 * To get the node values
	 * @param nodeList
	 * @return
	 */
	
	public static String getNodeTrimValue(NodeList nodeList){
		
		// Returns null for a missing element or empty text, otherwise the trimmed text. Text made
		// only of whitespace comes back as "".
		String str_Text = null;
		Element itemValue = (Element)nodeList.item(0);
		str_Text = "";
		if(itemValue != null){
			NodeList itemNodeList=itemValue.getChildNodes(); 
			int length = itemNodeList.getLength();
			for(int i=0;i<length; ++i){
				Node node = itemNodeList.item(i);
				if(node != null){
				str_Text = str_Text + node.getNodeValue();
				}
			}
			if(str_Text != null && !str_Text.equals("") ){
				str_Text = str_Text.trim();
			}else{
				str_Text = null;
			}
		}else{
			str_Text = null;
		}
		return str_Text;
	}
	
	
	/**
	 * To get the node values
	 * @param node
	 * @return
	 */
	public static String getNodeValue(Node node){
		String st=null;
		if(node!=null){
			Node tmp = node.getFirstChild();
			// Type 3 is the DOM TEXT_NODE. Only a first child that is a text node counts; CDATA or
			// element children give null.
			if(tmp!=null && tmp.getNodeType()==3){
				st = tmp.getNodeValue();
			}
		}
		return st;
		
	}
	
	/**
	 * Converts the text of the given tag into a JSONObject, taken as the first
	 * element of the JSON array held in that text.
	 * @param ele Element of xml
	 * @param detail tagname for getting proper jsonobject
	 * @return
	 */
	public static JSONObject setMsgDetailValue(Element ele, String detail){
		try{
			String textVal = "";
			NodeList nl = ele.getElementsByTagName(detail);
			if(nl != null && nl.getLength() > 0) {
				
				Element el = (Element)nl.item(0);
				NodeList list = el.getChildNodes();
				if(list != null){
					int size = list.getLength();
					for(int i=0;i<size; ++i){
						Node node = list.item(i);
						if(node != null){
                        	textVal = textVal + node.getNodeValue();
                        }
					}
				} else{
					return null;
				}
			} else{
				return null;
			}
			// The text must be a JSON array whose first entry is an object. Any other shape is
			// logged and yields null.
			JSONArray jArray = new JSONArray(textVal);
			return (JSONObject)jArray.get(0);
		}catch (Exception exception){
			exception.printStackTrace();
			Log.e(XMLParser.class.getName(), exception);
		}
		return null;
	}
	
}
