/*
 * Reads and writes a String map as plain text lines: first the entry count, then each key and its
 * value on separate lines. Null or empty keys and values are skipped in both directions. I/O
 * errors are swallowed, so readMap returns whatever it gathered, possibly nothing.
 */
package com.renvilin.downloader.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

public class MapFileStore {
    public static HashMap<String, String> readMap(File file) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        HashMap<String, String> map = new HashMap<String, String>();
        if (file.exists()) {
            try {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                String line = reader.readLine();
                // An empty file yields an empty map.
                if (line == null) {
                    return map;
                }

                int num = 0;
                try {
                    num = Integer.valueOf(line);
                } catch (NumberFormatException e) {
                    // A non-numeric count line deletes the file and leaves num at 0, so an empty
                    // map is returned.
                    file.delete();
                }
                if (num == 0) {
                    return map;
                }
                String key;
                String value;
                // Reads num key/value pairs; past end of file the lines come back null and are
                // skipped. Example: a count of 2 with lines a, 1, b, 2 gives {a=1, b=2}.
                for (int i = 0; i < num; i++) {
                    key = reader.readLine();
                    value = reader.readLine();
                    if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
                        continue;
                    }
                    map.put(key, value);
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return map;
    }

    public static void writeMap(HashMap<String, String> dataMap, File file) {
        StringBuilder builder = new StringBuilder();
        // The count written is the size before filtering, so skipped entries make it larger than
        // the pairs that follow; readMap then meets end of file and ignores the null lines.
        int size = dataMap.size();
        builder.append(size + "\n");
        Iterator<String> keys = dataMap.keySet().iterator();
        for (int i = 0; i < size; i++) {
            if (!keys.hasNext()) {
                break;
            }

            String key = keys.next();
            if (key == null || key.isEmpty()) {
                continue;
            }

            String value = dataMap.get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }

            builder.append(key + "\n");
            builder.append(value + "\n");
        }

        // Truncates the file and writes the whole text at once as UTF-8.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(builder.toString().getBytes("utf-8"));
        } catch (FileNotFoundException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        }
    }

}
