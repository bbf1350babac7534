/*
 * Stand-in for the Zhihu Daily API and gank.io: answers from a JSON data file, whose Zhihu days
 * count back from today, and with stubs/image.png for images. Clients use it as their HTTP proxy.
 */
package com.yu.yunews.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class NewsServer {

    /* port 0 picks a free one */
    public static HttpServer start(int port, String dataFile) throws IOException {
        final JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        final byte[] image = Files.readAllBytes(Paths.get("stubs", "image.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.split("/");
            JsonElement body = null;
            try {
                if (path.startsWith("/api/4/news/before/")) {
                    body = day(data, LocalDate.parse(parts[5], DateTimeFormatter.BASIC_ISO_DATE).minusDays(1));
                } else if (path.startsWith("/api/4/news/")) {
                    body = story(data, Integer.parseInt(parts[4]));
                } else if (path.startsWith("/api/data/")) {
                    body = page(data.getAsJsonArray(parts[3]), Integer.parseInt(parts[4]), Integer.parseInt(parts[5]));
                } else if (path.matches(".*\\.(png|jpe?g|gif|webp)")) {
                    // Any path with an image extension gets the same stubs/image.png bytes
                    // labelled image/png, whereas the real services send each picture with its own
                    // content and type.
                    send(exchange, 200, "image/png", image);
                    return;
                }
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /* a story is {"id", "title", "images", "body", "share_url"} */
    private static JsonObject day(JsonObject data, LocalDate date) {
        JsonArray days = data.getAsJsonArray("zhihu");
        // Days count back from the machine's date, index 0 being today, so one data file lines up
        // on any day; the real API ties stories to fixed dates.
        long back = ChronoUnit.DAYS.between(date, LocalDate.now());
        JsonObject answer = new JsonObject();
        answer.addProperty("date", date.format(DateTimeFormatter.BASIC_ISO_DATE));
        answer.add("stories", back >= 0 && back < days.size() ? days.get((int) back) : new JsonArray());
        return answer;
    }

    private static JsonElement story(JsonObject data, int id) {
        for (JsonElement day : data.getAsJsonArray("zhihu")) {
            for (JsonElement story : day.getAsJsonArray()) {
                if (story.getAsJsonObject().get("id").getAsInt() == id) {
                    return story;
                }
            }
        }
        return null;
    }

    private static JsonObject page(JsonArray items, int count, int page) {
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < Math.min(page * count, items.size()); i++) {
            results.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.add("results", results);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
