/*
 * Reads fixed-width values from a file opened with RandomAccessFile and converts them through
 * IdUtils. readInt decodes little-endian, while readLong decodes big-endian. close shuts the
 * handle and then deletes the file at the given path, even when the handle is null. Because mode
 * "rw" is used, readResoruceFile creates the file if it is absent.
 */
package com.pelmeria.android.sync.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {
    public static int readInt(RandomAccessFile file) throws
            IOException {
        byte[] temp = new byte[4];
        file.read(temp);
        return IdUtils.bytesToId(temp);

    }

    public static long readLong(RandomAccessFile file) throws IOException {
        byte[] temp = new byte[8];
        file.read(temp);
        return IdUtils.bytesToLong(temp);
    }

    public static byte readByte(RandomAccessFile file) throws IOException {
        byte[] temp = new byte[1];
        file.read(temp);
        return temp[0];

    }

    public static void readBytes(RandomAccessFile file, byte[] bytes) throws IOException {
        file.read(bytes);
    }

    /**
     * The size parameter is a byte, so a string can span at most 127 bytes.
     */
    public static String readString(RandomAccessFile file, byte size) throws IOException {
        byte[] temp = new byte[size];
        file.read(temp);
        return new String(temp, "UTF-8");
    }

    public static RandomAccessFile readResoruceFile(String filePath) throws IOException, FileNotFoundException {
        return new RandomAccessFile(filePath, "rw");
    }

    public static void close(RandomAccessFile randomAccessFile, String filePath) throws IOException, FileNotFoundException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
        File f = new File(filePath);
        f.delete();
    }
}
