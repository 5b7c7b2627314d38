/*
 * Helpers for moving data between byte arrays, streams and strings: readBytes drains a stream into
 * an array, and bytesToString decodes an array into text line by line through readString.
 */
package com.zz.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils
{

    public StreamUtils()
    {

    }

    public static InputStream toInputStream(byte bytes[]) throws Exception
    {
        return new ByteArrayInputStream(bytes);
    }

    public static String readString(InputStream is) throws Exception
    {
        return readString(is, "UTF-8");
    }

    public static String readString(InputStream is, String encoding) throws Exception
    {
        StringBuffer sb = new StringBuffer();
        String line = new String();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        // Line endings "\r\n", "\r" and "\n" all become "\n", a final "\n" is added even when the
        // input had none, and empty input gives "".
        do
        {
            line = reader.readLine();
            if (line == null)
                break;
            sb.append(line).append("\n");
        } while (true);
        // Closing the reader also closes the stream passed in.
        reader.close();
        return sb.toString();
    }

    public static String bytesToString(byte bytes[]) throws Exception
    {
        return readString(toInputStream(bytes));
    }

    public static byte[] readBytes(InputStream is) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // read may fill less than 4096 bytes, so only size bytes are copied each pass.
        byte buffer[] = new byte[4096];
        do
        {
            int size = is.read(buffer, 0, buffer.length);
            // With a nonzero length, read blocks until it gets data or returns -1 at end of
            // stream, so the loop ends only at end of stream.
            if (size != -1)
                output.write(buffer, 0, size);
            else
                return output.toByteArray();
        } while (true);
    }
}
