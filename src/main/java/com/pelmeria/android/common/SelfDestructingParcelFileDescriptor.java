package com.pelmeria.android.common;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Descriptor of a temporary file that deletes the file when it is closed.
 */
public class SelfDestructingParcelFileDescriptor extends ParcelFileDescriptor {
	private File _file;

	public SelfDestructingParcelFileDescriptor(File file, ParcelFileDescriptor descriptor) {
		super(descriptor);
		_file = file;
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		}
		finally {
			_file.delete();
		}
	}
}
