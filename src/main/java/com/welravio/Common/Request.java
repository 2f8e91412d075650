/*
 * Opens an HttpURLConnection, writes the body as UTF-8 form data, then reads the whole response
 * into one string. Lines are joined without their line breaks, so "a\nb" comes back as "ab".
 * Connection failures and HTTP error statuses reach the caller as IOException.
 */
package com.welravio.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST helper: sends the url-encoded body and returns the response text.
 */
public class Request {

    public static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = connection.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.close();

        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder answer = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            answer.append(line);
        }
        reader.close();
        connection.disconnect();
        return answer.toString();
    }
}
