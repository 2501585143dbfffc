package com.pelmeria.android.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;

/**
 * Useful functions for logging
 */
public class LogUtil 
{
	/**
	 * Constructor - is not supposed to be used.
	 */
	private LogUtil()
	{
	}
	
	/**
	 * Logs a string line by line, splitting long lines into chunks of
	 * at most 160 characters.
	 * 
	 * @param longString
	 */
	public static void logLongString(String longString)
	{
		if (longString == null)
		{
			// Null is logged as the literal "null" so the call still shows up.
			Log.d("IFXShop", "null");
		}
		else
		{
			// Each line is logged on its own; trailing empty lines are dropped by split and a "\r"
			// stays in its line.
			String[] lines = longString.split("\n");
			for (int i = 0; i < lines.length; i++) 
			{
				logLongStringLine(lines[i]);
			}
		}
	}
	
	/**
	 * Helper method to log long strings.
	 */
	private static void logLongStringLine(String longString)
	{
		BufferedReader reader = new BufferedReader(new StringReader(longString), 8192);

		// A 400-character line is logged as chunks of 160, 160 and 80.
		int maxLen = 160;
		int readSize = 0;
		char chars[] = new char[maxLen];
		
		try
		{			
			readSize = reader.read(chars);
			// read returns -1 at the end, so an empty line logs nothing.
			while (readSize > 0) 
			{
				Log.d("IFXShop", new String(chars, 0, readSize));
				readSize = reader.read(chars);
			}
		} 
		catch (IOException e) 
		{
			Log.e("IFXShop", e.getMessage(), e);
		}
	}
	
	/**
	 * Logs an xml string, indented; falls back to plain logging if parsing fails.
	 * 
	 * @param xmlString
	 */
	public static void logXml(String xmlString)
	{
		if (xmlString == null)
		{
			Log.d("IFXShop", "null");
		}
		else
		{
			try
			{
				KXmlParser xpp = new KXmlParser();
				xpp.setInput(new StringReader(xmlString));
	
				Document document = new Document();
	
	            document.parse(xpp);
	
	            KXmlSerializer serializer = new KXmlSerializer();
	            StringWriter output = new StringWriter();
	            serializer.setOutput(output);
	
	            // Indentation puts elements on separate lines, so each is logged as its own entry.
	            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	            document.write(serializer);
	
	            String[] lines = output.toString().split("\n");
	
	            for (int i = 0; i < lines.length; i++) 
	            {
	            	Log.d("IFXShop", lines[i]);
				}
			}
			catch (Exception e) 
			{
				// Any parse or serialization failure falls back to the raw text, so malformed XML
				// is still logged.
				logLongString(xmlString);
			}
		}
	}
	
	/**
	 * Converts a Object array in to a string 
	 * 
	 * @param stringArray
	 * 
	 * @return one element per line, or "null" / "[]" if the array is null or empty
	 */
	public static String toString(Object[] stringArray)
	{
		StringBuilder sb = new StringBuilder();

		if (stringArray == null)
		{
			sb.append("null\n");
		}
		else if (stringArray.length == 0)
		{
			sb.append("[]\n");
		}
		else
		{
			for (Object s : stringArray) 
			{
				sb.append(String.valueOf(s));
				// Every element ends with a newline, so the result always ends with one.
				sb.append("\n");
			}
		}

		return sb.toString();
	}
}
