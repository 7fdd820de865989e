package com.jalrovex.sandeep.TheSkyWorldSchool;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Copies until the input ends, 1024 bytes at a time; neither stream is closed here, so the
     * caller owns both. A failed read or write is thrown to the caller.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try{
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (;;)
            {
                int count = is.read(bytes, 0,buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch (Exception ex) { throw new RuntimeException(ex); }
    }
}
