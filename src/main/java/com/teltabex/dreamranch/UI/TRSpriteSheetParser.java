/*
 * Parses a plist-style XML sprite-sheet description through SAX1 HandlerBase callbacks and caches
 * each resulting TRSpriteSheet by name. parse hands the stream to a SAX parser with this object as
 * the handler, so startElement, endElement and characters fill the sheet held in shared fields.
 * The depth of dict elements is tracked in level. At each depth the text alternates between a key,
 * kept in tempValueLvl0/1/2, and its value. Top-level keys pick a section: contentsize sets the
 * sheet size, and each dict under staticimages or animations becomes a new static or animated
 * frame.
 */
package com.teltabex.dreamranch.UI;

import com.seltalix.gapi.core.logger.Log;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class TRSpriteSheetParser extends HandlerBase
{
	private static TRSpriteSheetParser spriteSheetParser = null;
	
	/**
	 * Depth of open dict elements: -1 outside all of them, 0 in the root dict, 1 inside a section
	 * entry, 2 inside a positionoffset dict.
	 */
	private int level = -1;
	private TRSpriteSheet spriteSheet = null;
	private TRSpriteSheetFrame spriteSheetFrame = null;
	private TRSpriteSheetStaticFrame spriteSheetStaticFrame = null;
	/**
	 * Last boolean element seen. true and false carry no text, so a boolean key applies this flag
	 * when the next text arrives.
	 */
	private boolean visible = false;
	/**
	 * Pending keys at depths 0, 1 and 2. An empty string means the next text at that depth is read
	 * as a key; otherwise it is read as the value.
	 */
	private String tempValueLvl0 = "";
	private String tempValueLvl1 = "";
	private String tempValueLvl2 = "";
	
	private HashMap<String,TRSpriteSheet> spriteSheets = null;
	
	private TRSpriteSheetParser()
	{
		spriteSheets = new HashMap<String,TRSpriteSheet>();
	}
	
	/**
	 * A cached sheet is returned without reading in. On a parse exception the error is logged and
	 * the partly filled sheet is returned but not cached, so the next call with that name parses
	 * again.
	 */
	public TRSpriteSheet parse(InputStream in,String name)
	{
		spriteSheet = spriteSheets.get(name);
		
		if(spriteSheet == null)
		{
			spriteSheet = new TRSpriteSheet();
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try
			{
				SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(in, this);
				
				spriteSheets.put(name, spriteSheet);
				
			}
			catch(Exception e)
			{
				Log.e(getClass().getName(),e);
			}
		}		
		return spriteSheet;
	}
	
	/**
	 * Created lazily on first call; after destroy, the next call builds a new instance with an
	 * empty cache.
	 */
	public static TRSpriteSheetParser getInstance()
	{
		if(spriteSheetParser == null)
		{
			spriteSheetParser = new TRSpriteSheetParser();
		}		
		return spriteSheetParser;
	}
	
	public void startDocument() throws SAXException {
	}
	
	public void endDocument() throws SAXException {
	}
	
	public void startElement(String name, AttributeList attrs) throws SAXException
	{	
		// For example, the root dict takes level from -1 to 0, a staticimages entry's dict takes
		// it to 1 and adds a static frame, and a positionoffset dict inside that entry reaches 2.
		if(name.equals("dict"))
		{
			level++;
			
			if(level == 1)
			{
				// tempValueLvl0 holds the latest root key, so the key read just before this dict
				// decides the section; a contentsize dict creates no frame.
				if(tempValueLvl0.equals("staticimages"))
				{
					spriteSheetStaticFrame = new TRSpriteSheetStaticFrame();
					spriteSheet.getSpriteSheetStaticFrames().add(spriteSheetStaticFrame);
				}
				else if(tempValueLvl0.equals("animations"))
				{
					spriteSheetFrame = new TRSpriteSheetFrame();
					spriteSheet.getSpriteSheetFrames().add(spriteSheetFrame);
				}
			}	
		}
		else if(name.equals("true"))
		{
			visible = true;
		}
		else if(name.equals("false"))
		{
			visible = false;
		}
	}
	
	public void endElement(String name) throws SAXException
	{
		if(name.equals("dict"))
		{
			// Closing any dict clears the level-1 key so it cannot pair with text from the next
			// entry.
			level--;
			tempValueLvl1 = "";
		}
	}
	
	public void characters(char ch[], int start, int length) throws SAXException
	{	
		// The whole buffer is converted, then cut to the start..start+length range that SAX
		// reports for this chunk.
		String str = new String(ch);
		str = str.substring(start, start + length);
		if(level == 0)
		{
			// Text beginning with a newline or tab is indentation between elements and is skipped.
			if(!str.equals("") && !str.startsWith("\n") && !str.startsWith("\t"))
			{
				tempValueLvl0 = str;	
			}
		}
		else if(level == 1)
		{
			if(!str.startsWith("\n") && !str.startsWith("\t"))
			{
				if(tempValueLvl0.equals("contentsize"))
				{
					// Under contentsize, the text "width" is stored as the key, the next text
					// "512" is parsed as the width, and the key is cleared.
					if(!tempValueLvl1.equals(""))
					{
						if(tempValueLvl1.equals("width"))
						{
							spriteSheet.setContentWidth(Float.parseFloat(str));
						}
						else if(tempValueLvl1.equals("height"))
						{
							spriteSheet.setContentHeight(Float.parseFloat(str));
						}
						
						tempValueLvl1 = "";
					}
					else
					{
						tempValueLvl1 = str;	
					}
				}
				else if(tempValueLvl0.equals("staticimages"))
				{
					if(!tempValueLvl1.equals(""))
					{
						if(tempValueLvl1.equals("filename"))
						{
							spriteSheetStaticFrame.setFileName(str);
						}
						else if(tempValueLvl1.equals("zIndex"))
						{
							spriteSheetStaticFrame.setzIndex(Integer.parseInt(str));
						}
						else if(tempValueLvl1.equals("visible"))
						{
							// Applies the flag set by the true or false element that came after
							// the visible key.
							spriteSheetStaticFrame.setVisible(visible);
							// A boolean value has no text, so this text is already the next key
							tempValueLvl1 = str;
						}
						
						// positionoffset stays as the key so the level-2 text after it sends its x
						// and y to this static frame.
						if(!tempValueLvl1.equals("positionoffset"))
						{
							tempValueLvl1 = "";
						}
					}
					else
					{
						tempValueLvl1 = str;	
					}
				}
				else if(tempValueLvl0.equals("animations"))
				{
					if(!tempValueLvl1.equals(""))
					{
						if(tempValueLvl1.equals("key"))
						{
							spriteSheetFrame.setKey(str);
						}
						else if(tempValueLvl1.equals("subkey"))
						{
							spriteSheetFrame.setSubKey(str);
						}
						else if(tempValueLvl1.equals("default"))
						{
							spriteSheetFrame.setDefaultKey(Integer.parseInt(str));
						}
						else if(tempValueLvl1.equals("zIndex"))
						{
							spriteSheetFrame.setzIndex(Integer.parseInt(str));
						}
						else if(tempValueLvl1.equals("interval"))
						{
							spriteSheetFrame.setInterval(Float.parseFloat(str));
						}
						else if(tempValueLvl1.equals("delay"))
						{
							spriteSheetFrame.setDelay(Float.parseFloat(str));
						}
						else if(tempValueLvl1.equals("wait"))
						{
							spriteSheetFrame.setWait(Float.parseFloat(str));
						}
						else if(tempValueLvl1.equals("reversible"))
						{
							// reversible and visible take the last true/false flag, and the text
							// that triggered them is kept as the next key.
							spriteSheetFrame.setReversible(visible);
							tempValueLvl1 = str;
						}
						else if(tempValueLvl1.equals("visible"))
						{
							spriteSheetFrame.setVisible(visible);
							tempValueLvl1 = str;
						}
						else if(tempValueLvl1.equals("images"))
						{
							// Image names keep arriving while the key stays images, and only
							// closing the frame dict clears it, so any text after images in the
							// same frame counts as an image name.
							if(!str.equals("") && !str.startsWith("\n") && !str.startsWith("\t"))
							{
								spriteSheetFrame.getImages().add(str);
							}
						}
						
						if(!tempValueLvl1.equals("visible") && !tempValueLvl1.equals("positionoffset") && !tempValueLvl1.equals("images"))
						{
							tempValueLvl1 = "";
						}
					}
					else
					{
						tempValueLvl1 = str;	
					}
				}
			}	
		}
		else if(level == 2)
		{
			// Level-2 text is used only under a positionoffset key, alternating between an x or y
			// key in tempValueLvl2 and its float value.
			if(!str.startsWith("\n") && !str.startsWith("\t"))
			{
				if(tempValueLvl0.equals("staticimages"))
				{
					if(tempValueLvl1.equals("positionoffset"))
					{
						if(!tempValueLvl2.equals(""))
						{
							if(tempValueLvl2.equals("x"))
							{
								spriteSheetStaticFrame.setOffsetX(Float.parseFloat(str));
							}
							else if(tempValueLvl2.equals("y"))
							{
								spriteSheetStaticFrame.setOffsetY(Float.parseFloat(str));
							}
							
							tempValueLvl2 = "";
						}
						else
						{
							tempValueLvl2 = str;
						}
					}
				}
				else if(tempValueLvl0.equals("animations"))
				{
					if(tempValueLvl1.equals("positionoffset"))
					{
						if(!tempValueLvl2.equals(""))
						{
							if(tempValueLvl2.equals("x"))
							{
								spriteSheetFrame.setOffsetX(Float.parseFloat(str));
							}
							else if(tempValueLvl2.equals("y"))
							{
								spriteSheetFrame.setOffsetY(Float.parseFloat(str));
							}
							
							tempValueLvl2 = "";
						}
						else
						{
							tempValueLvl2 = str;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Drops the cache and the singleton; the next getInstance builds a fresh parser.
	 */
	public void destroy()
	{
		spriteSheets = null;
		spriteSheetParser = null;
	}
	 
}
