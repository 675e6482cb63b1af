/*
 * Sends HTTP requests with HttpURLConnection and returns each response body as one string through
 * readStream. get performs a plain fetch, while sendJsonRequest and postJson write a UTF-8 JSON
 * body before reading the reply. All three set a 15-second connect timeout.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpRequester {

    private final Context context;

    public HttpRequester(Context context) {
        this.context = context;
    }

    /**
     * Joins the lines with their line breaks removed, so a body of "a\nb" comes back as "ab".
     * Bytes are decoded with the platform default charset, and the stream is closed after reading.
     */
    public String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder responseStrBuilder = new StringBuilder();

        String inputStr;
        while ((inputStr = reader.readLine()) != null)
            responseStrBuilder.append(inputStr);

        in.close();
        return responseStrBuilder.toString();
    }

    public String get(String urlAsString) throws IOException {

        // Check for un-supported chars, and encode them
        try {
            // Only spaces are escaped. If the result still fails URI parsing, the stack trace is
            // printed and the string is used as given.
            URI uri = new URI(urlAsString.replace(" ", "%20"));
            urlAsString = uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // This setter is static, so it turns off redirect following for every HttpURLConnection
        // created afterwards in the process, not only this one.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection con = (HttpURLConnection) new URL(urlAsString).openConnection();
        con.setConnectTimeout(15000);
        // For a status of 400 or above, getInputStream throws an IOException, which propagates to
        // the caller.
        return readStream(con.getInputStream());
    }

    public String sendJsonRequest(String urlAsString, final String jsonData) throws IOException {

        final String propertyValue = "application/json";

        // Check for un-supported chars, and encode them
        try {
            URI uri = new URI(urlAsString.replace(" ", "%20"));
            urlAsString = uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        URL url = new URL(urlAsString);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("GET");
        con.setUseCaches(false);
        con.setConnectTimeout(15000);
        con.setRequestProperty("Content-Type", propertyValue);
        con.connect();

        DataOutputStream dos = new DataOutputStream(con.getOutputStream());
        // The body is encoded as UTF-8, and the stream is closed before the response code is read.
        dos.write(jsonData.getBytes("UTF-8"));
        dos.flush();
        dos.close();

        Log.d("RESPONSE CODE ISS ", con.getResponseCode() + " " + con.getResponseMessage());
        // A status of 400 or above is read from the error stream, so the server's error body is
        // returned instead of an exception. The error stream can be null when there is no body,
        // and an empty string is then returned.
        InputStream responseStream = (con.getResponseCode() > 399) ? con.getErrorStream() : con
                .getInputStream();
        String resultFromServer = (responseStream == null) ? "" : readStream(responseStream);
        Log.e("REsult is ", "" + resultFromServer);

        return resultFromServer;
    }


    /**
     * Unlike the other two methods, the URL is used without space escaping. Any exception,
     * including a connection or status-read failure, is caught and logged, so the method returns
     * an empty string instead of throwing.
     */
    public String postJson(String urlAsString, final String jsonData) throws IOException {

        final String propertyValue = "application/json";
        String result = "";

        try {
            URL url = new URL(urlAsString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type", propertyValue);
            Log.e("in mid runs", "yes");
            con.connect();
            Log.e("in mid2 runs", "yes");
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            Log.e("in mid3 runs", "yes");
            dos.write(jsonData.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            Log.e("RESPONSE CODE ISS ", con.getResponseCode() + " " + con.getResponseMessage());
            result = readStream((con.getResponseCode() > 399) ? con.getErrorStream() : con
                    .getInputStream());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EXCEPTION FOR PROBLEM", "" + e.getMessage());

        }
        return result;
    }
}
