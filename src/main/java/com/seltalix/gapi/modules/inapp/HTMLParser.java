/*
 * Scans an HTML page, read as XML by a SAX parser, for hidden input fields and builds a
 * PurchasedOrder from them. An input whose attributes are type hidden, name paypalStatusPage and
 * value true, in that order, turns on statusPage. Later hidden inputs then fill currencyType,
 * amount, packagePrice and orderNumber. Once all four are set, the order is built and statusPage
 * is turned off. The inner handler writes straight into the outer instance's fields.
 */
package com.seltalix.gapi.modules.inapp;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HTMLParser {
    private PurchasedOrder purchasedOrder ;
    private String currencyType;
    private String currencyAmount;
    private String orderNo = null;
    private String packagePrice = null;
    private boolean statusPage = false;
    
    /**
     * Any parse or number-format exception is swallowed, and the result is whatever order was
     * built before it, otherwise null. Only purchasedOrder is reset here, so the other fields keep
     * their values from earlier calls on the same instance.
     */
    public PurchasedOrder parserHTML( InputStream is ){
    	purchasedOrder = null;
    	try{
	    	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	    	// Do not resolve external entities
	    	try{
	    		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	}catch( Exception e ){
	    	}
	        SAXParser parser = parserFactory.newSAXParser();
	        SAXParserHandler handler = new SAXParserHandler();
	        parser.parse(is,handler);
    	}catch( Exception e ){    		
    	}
    	return purchasedOrder;
    }
    
	
	class SAXParserHandler extends DefaultHandler {
		
		public SAXParserHandler(  ) {
		}                
        
        @Override
        public void startElement(String nsURI, String strippedName, String tagName,Attributes attributes) throws SAXException {                                  
        	if (tagName.equalsIgnoreCase("input") ) {
        		if( statusPage ){
	        		boolean typeHidden = false;
        			for(int i = 0 ;  i < attributes.getLength() ; i++) {
        				if( tagName.equalsIgnoreCase("input") ){
		        			if( typeHidden ){
		        				// Example: type="hidden" name="amount" value="500" gives attribute
		        				// indices 0, 1 and 2. Index 0 sets typeHidden and index 1 is the
		        				// name, so amount takes the value at index 2, and ++i steps past
		        				// it. currencyType is matched on the current attribute, while the
		        				// other three are matched on the value at index 1.
		        				if( attributes.getQName(i).equalsIgnoreCase("name") ){
		        					if( attributes.getValue(i).equalsIgnoreCase("currencyType") ){
		        						currencyType = attributes.getValue(++i);
		        					}else{
		        						if( attributes.getValue(1).equalsIgnoreCase("amount") ){
				        					currencyAmount = attributes.getValue(++i);
			        					}else{
			        						if( attributes.getValue(1).equalsIgnoreCase("packagePrice") ){
					        					packagePrice = attributes.getValue(++i);
				        					}else{
				        						if( attributes.getValue(1).equalsIgnoreCase("orderNumber") ){
						        					orderNo = attributes.getValue(++i);
					        					}
				        					}
				        					
			        					}			        					
		        					}
		        					if( currencyType != null && currencyAmount != null && packagePrice != null && orderNo != null ){
		        						purchasedOrder = new PurchasedOrder( currencyType, Integer.parseInt(currencyAmount), Float.parseFloat(packagePrice),orderNo );
		        						statusPage = false;
		        					}
		        				}
		        			}else{
		        				if( attributes.getQName(i).equalsIgnoreCase("type") ){
		        					if( attributes.getValue(i).equalsIgnoreCase("hidden") ){
			        					typeHidden = true;
		        					}
		        				}		
		        			}
        				}
        			}
        		}
        		
        		// This check runs after the scan, so the marker input only enables reading of
        		// inputs that come after it in the page.
        		if( attributes.getQName(0).equalsIgnoreCase("type")  ){
        			if( attributes.getValue(0).equalsIgnoreCase("hidden") ){
	        			if( attributes.getQName(1).equalsIgnoreCase("name") ){
    						if( attributes.getValue(1).equalsIgnoreCase("paypalStatusPage")  ){
    							if( attributes.getQName(2).equalsIgnoreCase("value") ){
    								if( attributes.getValue(2).equalsIgnoreCase("true") ){
    									statusPage = true;
    								}
    							}	        							
        					}
	        			}
        				
        			}
        		}
        	}
    	}
         
    }
}
