/*
 * Persists one string to the app-private internal file named province_data and reads it back.
 * saveDataToFile replaces the whole file on each call, and readDataFromFile rebuilds the text line
 * by line. Both methods print and swallow IOExceptions. A missing or unreadable file therefore
 * yields an empty string instead of an error.
 */
package org.zl.jtapp.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil {
    public static void saveDataToFile(Context context, String data) {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            // MODE_PRIVATE without MODE_APPEND truncates earlier content, so only the latest data
            // is kept.
            out = context.openFileOutput("province_data", context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer flushes its buffer and closes the underlying stream; without
                // it the buffered data may never reach the file.
                if (writer != null) writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readDataFromFile(Context context) {
        FileInputStream out = null;
        BufferedReader reader = null;
        StringBuilder data = new StringBuilder();
        try {
            out = context.openFileInput("province_data");
            reader = new BufferedReader(new InputStreamReader(out));
            String line = "";
            // readLine strips line terminators, so multi-line data comes back joined without
            // newlines, e.g. "a\nb" is read as "ab".
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }
}
