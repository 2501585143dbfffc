package com.pelmeria.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Useful utility functions
 */
public class IOUtil 
{
	/**
	 * Constructor - shouldn't be used
	 */
	private IOUtil()
	{
	}

	/**
	 * Copies the input stream to the output stream and closes both.
	 * 
	 * @param is
	 * @param os
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException 
	{
		byte[] bytes = new byte[8092];
		try
		{
			// Reads until read returns -1 at end of stream, writing only the bytes each read filled.
			for (int cnt = is.read(bytes); cnt > 0; cnt = is.read(bytes)) 
			{
				os.write(bytes, 0, cnt);
			}
			// Buffered bytes are flushed before close; output closes before input.
			os.flush();
		}
		finally
		{
			try
			{
				os.close();
			}
			finally
			{
				is.close();
			}
		}
	}
}
