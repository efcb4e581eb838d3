/*
 * Stand-in for the game's score server (www.game-scores.example/backend/), so that Submit and the
 * Global Scorecard can be tried and tested on this machine. The game keeps its URLs and reaches this
 * through the JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
 * It keeps the submitted scores in memory and answers each game's list, best first, in the form that
 * HighScoreCanvas reads: "name score" entries ended by "~~", then "{" and the entry count plus one.
 *
 * Run: java stubs/ScoreServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

  record Score(String name, int score) {}

  public static void main(String[] args) throws IOException {
    Map<String, List<Score>> games = new HashMap<>();
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);

    server.createContext("/backend/scoresubmission.asp", exchange -> {
      Map<String, String> query = query(exchange);
      synchronized (games) {
        games.computeIfAbsent(query.get("game"), game -> new ArrayList<>())
            .add(new Score(query.get("name"), Integer.parseInt(query.get("score"))));
      }
      reply(exchange, "OK");
    });

    server.createContext("/backend/globalhighscore1.asp", exchange -> {
      List<Score> scores;
      synchronized (games) {
        scores = new ArrayList<>(games.getOrDefault(query(exchange).get("game"), List.of()));
      }
      scores.sort(Comparator.comparingInt(Score::score).reversed());
      StringBuilder body = new StringBuilder();
      for (Score entry : scores) {
        body.append(entry.name()).append(' ').append(entry.score()).append("~~");
      }
      reply(exchange, body.append('{').append(scores.size() + 1).toString());
    });

    server.start();
    System.out.println("score server stand-in on 127.0.0.1:" + args[0]);
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> query = new HashMap<>();
    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
      String[] nameValue = pair.split("=", 2);
      query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
    }
    return query;
  }

  private static void reply(HttpExchange exchange, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
