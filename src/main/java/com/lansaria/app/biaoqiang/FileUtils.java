/*
 * Reads the asset named emoji as UTF-8 text and returns its lines in file order, one list entry
 * per line.
 */
package com.lansaria.app.biaoqiang;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static List<String> getEmojiFile(Context context) {
        try {
            List<String> list = new ArrayList<String>();
            // On any IOException, including a missing asset, the stack trace is printed and null
            // is returned instead of a list, so callers must check for null.
            InputStream in = context.getResources().getAssets()
                    .open("emoji");
            BufferedReader br = new BufferedReader(new InputStreamReader(in,
                    "UTF-8"));
            String str = null;
            while ((str = br.readLine()) != null) {
                list.add(str);
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
