/*
 * Reads a text asset into one string and looks up platform names in a JSON asset; read or parse
 * failures give an empty result instead of an exception.
 */
package com.soldetix.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtil {

    public static String getFromAssets(Context context, String fileName) {
        String strings = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources()
                    .getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder sb = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                // readLine strips line breaks and none are added back, so a file with "a" and "b"
                // on two lines yields "ab".
                sb.append(line);
            }
            bufReader.close();
            inputReader.close();
            strings = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays "" if opening or reading throws, because strings is assigned only after the whole
        // file has been read.
        return strings;
    }


    /**
     * Looks up platformName in the soldetix_platforms.json asset. Returns "" when the key is absent
     * or the file is not valid JSON.
     */
    public static String getPlatformClassname(Context context, String platformName) {
        String result = "";
        // A missing asset comes back as "", which JSONObject rejects with JSONException, so the
        // result stays "".
        String jsonString = getFromAssets(context, "soldetix_platforms.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = jsonObject.optString(platformName, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
