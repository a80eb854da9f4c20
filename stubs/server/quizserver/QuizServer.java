/*
 * Stand-in for the quiz's server, which can't be had: a small HTTP server for loopback.
 * GET  /questions  serves the question catalogue from a data file, one question a line:
 *                  id TAB question TAB answers (separated by ';') TAB help1 TAB help2 TAB help3.
 * POST /statistics (key, question) records the player's current question under the app key and
 *                  answers "question TAB players" for each current question, highest first.
 * POST /feedback   (type, mail, text) keeps and logs the feedback.
 * Run alone: java stubs/server/quizserver/QuizServer.java [port] [catalogue]
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QuizServer {

    private final Path catalogue;
    private final Map<String, Integer> currentQuestions = new HashMap<>();
    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public QuizServer(Path catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the server's address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/questions", ex -> answer(ex, "GET".equals(ex.getRequestMethod()) ? questions() : null));
        server.createContext("/statistics", ex -> answer(ex, statistics(form(ex))));
        server.createContext("/feedback", ex -> answer(ex, feedback(form(ex))));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The feedback received so far, each with its type, mail and text. */
    public List<Map<String, String>> getFeedback() {
        return feedback;
    }

    private String questions() throws IOException {
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }

    private synchronized String statistics(Map<String, String> form) {
        String key = form.get("key");
        int question;
        try {
            question = Integer.parseInt(form.get("question"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (key == null || key.isEmpty()) {
            return null;
        }
        currentQuestions.put(key, question);
        TreeMap<Integer, Integer> players = new TreeMap<>(Collections.reverseOrder());
        for (int q : currentQuestions.values()) {
            players.merge(q, 1, Integer::sum);
        }
        StringBuilder out = new StringBuilder();
        players.forEach((q, n) -> out.append(q).append('\t').append(n).append('\n'));
        return out.toString();
    }

    private String feedback(Map<String, String> form) {
        String text = form.get("text");
        if (form.get("type") == null || text == null || text.isBlank()) {
            return null;
        }
        feedback.add(form);
        System.out.println("Feedback " + form.get("type") + " von '" + form.get("mail") + "': " + text);
        return "OK\n";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (!"POST".equals(ex.getRequestMethod())) {
            return form;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Sends the body with 200, or 400 where the request was not understood (null). */
    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = (body == null ? "Bad request\n" : body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/server/questions.tsv");
        System.out.println("Quiz-Server läuft auf " + new QuizServer(catalogue).start(port));
    }
}
