/*
 * Keeps key/value records in one growing string and reads numbers back out of it. put appends
 * records shaped key,value joined by |, and getFloatValue scans them, also matching three-field
 * records whose first two fields, joined by _, form the key.
 */
package com.seltalix.gapi.core;

public class GapiStringMap
{
	private static final String	FIELD_DELIMITER		= ",";
	private static final String	KEY_VALUE_DELIMITER	= "\\|";
	private static final String	RECORD_DELIMITER	= "\\|";

	
	private StringBuilder		builder				= null;

	
	public GapiStringMap(String builder)
	{
		super();
		this.builder = new StringBuilder(builder);
	}

	public GapiStringMap()
	{
		this("");
	}

	/**
	 * Gets the float value corresponding the given key.
	 * 
	 * @param key Key names, composed of field names separated by "_" (eg:
	 *            map_objectId)
	 * 
	 * @return Float value corresponding the given key; If the value is not
	 *         present, 0 is returned
	 */
	public float getFloatValue(String key)
	{
		// Both delimiters are the regex \| so this splits on a literal |; an empty map yields one
		// empty record, which is skipped, so the result is 0.
		String recs[] = this.builder.toString().split(KEY_VALUE_DELIMITER);
		String strValue = "0";

		for (int i = 0; i < recs.length; i++)
		{
			if (!recs[i].equals(""))
			{
				String fields[] = recs[i].split(FIELD_DELIMITER);
				if (fields != null && fields.length > 0)
				{
					// Example: record map,42,1.5 matches key map_42 and record gold,7 matches key
					// gold; a non-numeric value makes parseFloat throw NumberFormatException.
					if ((fields.length == 3 && key.equals(fields[0] + "_" + fields[1]))
							|| (fields.length == 2 && key.equals(fields[0])))
					{
						strValue = fields[fields.length - 1];
						break;
					}
				}
			}
		}

		Float floatValue = Float.valueOf(0);
		floatValue = Float.parseFloat(strValue);

		return floatValue;
	}

	public void put(String key, String value)
	{
		if (this.builder.length() > 0)
		{
			// Strips the regex escape so a literal | separates records; a key or value holding |
			// or , is split into other fields when read back.
			this.builder.append(RECORD_DELIMITER.replace("\\", ""));
		}
		this.builder.append(key);
		this.builder.append(FIELD_DELIMITER);
		this.builder.append(value);
	}
}
