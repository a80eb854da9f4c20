/*
 * Base AsyncTask for all server calls. It supplies one blocking helper, send, which joins the
 * shared serverUrl with a path, sends a plain GET or a URL-encoded form POST, and returns the
 * reply as text lines. The subclasses shown call send from doInBackground and deliver its parsed
 * result in onPostExecute.
 */
package de.alrerel.quiz.model.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Basis der Hintergrundaufgaben, die mit dem Quiz-Server sprechen.
 */
public abstract class AbstractDAO<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Adresse des Quiz-Servers. Zeigt auf diesen Rechner; Tests setzen sie auf ihren Server.
     */
    public static String serverUrl = "http://127.0.0.1:8765/";

    private static final int TIMEOUT = 10000;

    /**
     * Fragt eine Ressource des Servers ab: ohne Parameter per GET, sonst als Formular per POST.
     *
     * @param path   Pfad relativ zur Serveradresse
     * @param params Paare aus Name und Wert; null wird als leerer Wert gesendet
     * @return die Zeilen der Antwort
     * @throws IOException wenn der Server nicht erreichbar ist oder nicht mit 200 antwortet
     */
    protected static List<String> send(String path, String... params) throws IOException {
        // serverUrl and path are joined as they stand, so serverUrl must end with a slash.
        HttpURLConnection con = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        try {
            if (params.length > 0) {
                StringBuilder form = new StringBuilder();
                // Pairs are read two at a time, and a trailing name without a value is skipped.
                // For example, "key", "a b", "question", "12" give the body "key=a+b&question=12".
                for (int i = 0; i + 1 < params.length; i += 2) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8"))
                            .append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
                }
                // Enabling output makes HttpURLConnection send a POST, and it must be set before
                // getOutputStream.
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 becomes an IOException; the subclasses shown catch it and
            // return null.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode() + " für " + path);
            }
            List<String> lines = new ArrayList<String>();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            // readLine strips line endings, and a final newline adds no empty line.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
            in.close();
            return lines;
        } finally {
            con.disconnect();
        }
    }
}
