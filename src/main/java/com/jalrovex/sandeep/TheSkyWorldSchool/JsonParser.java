package com.jalrovex.sandeep.TheSkyWorldSchool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web service answer as text; callers strip its XML wrapper and parse the JSON.
 */
public class JsonParser {
    /** GETs the url and returns the body; throws on any failure, which each caller catches. */
    public String getJSON(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 15 s, so a dead service fails the call instead of holding the task
            // indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 throws, so an error page never reaches the JSON parsing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Utils.CopyStream(is, os);
            is.close();
            // The body is decoded as UTF-8 whatever charset the server names.
            return os.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
