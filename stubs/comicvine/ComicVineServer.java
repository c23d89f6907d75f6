/*
 * STAND-IN (not part of the app): a small replacement for the ComicVine web API, for runs and tests
 * on this machine. An HTTP server on 127.0.0.1 answering the two requests the metadata editor's
 * lookup (scraper.WebScraperDialog) sends, from a small JSON data file it reads:
 *   GET /search/?api_key=K&format=json&resources=volume&query=Q   volumes whose name contains Q
 *   GET /volume/4050-ID/?api_key=K&format=json                     one volume
 * The data file is {"api_key": "...", "volumes": [{"id":1, "name":..., "start_year":...,
 * "publisher":{"name":...}, "count_of_issues":..., "deck":..., "site_detail_url":...}, ...]}.
 * A wrong key gets ComicVine's answer for it (status_code 100, "Invalid API Key").
 * The app reaches it through the setting "comic_vine_base_url" (e.g. http://127.0.0.1:PORT/).
 * Run alone: java comicvine.ComicVineServer <data.json> [port]
 */
package comicvine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ComicVineServer {
    private final HttpServer server;
    private final JsonObject data;

    private ComicVineServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server answering from the data file; port 0 picks a free port. */
    public static ComicVineServer start(File dataFile, int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        ComicVineServer comicVineServer = new ComicVineServer(data, port);
        comicVineServer.server.start();
        return comicVineServer;
    }

    /** The base URL the app takes (its "comic_vine_base_url"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ComicVineServer comicVineServer = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8482);
        System.out.println("ComicVine stand-in on " + comicVineServer.baseUrl() + " serving " + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String key = data.has("api_key") ? data.get("api_key").getAsString() : null;
            if (key != null && !key.equals(query.get("api_key"))) {
                send(exchange, 401, status(100, "Invalid API Key"));
                return;
            }
            JsonArray volumes = data.has("volumes") ? data.getAsJsonArray("volumes") : new JsonArray();
            if (path.equals("/search/") || path.equals("/search")) {
                String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                JsonArray results = new JsonArray();
                for (JsonElement volume : volumes) {
                    String name = volume.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
                    if (!text.isEmpty() && name.contains(text)) {
                        JsonObject result = volume.getAsJsonObject().deepCopy();
                        result.addProperty("resource_type", "volume");
                        results.add(result);
                    }
                }
                JsonObject response = status(1, "OK");
                response.addProperty("number_of_total_results", results.size());
                response.add("results", results);
                send(exchange, 200, response);
                return;
            }
            if (path.startsWith("/volume/4050-")) {
                String id = path.substring("/volume/4050-".length()).replace("/", "");
                for (JsonElement volume : volumes) {
                    if (volume.getAsJsonObject().get("id").getAsString().equals(id)) {
                        JsonObject response = status(1, "OK");
                        response.add("results", volume);
                        send(exchange, 200, response);
                        return;
                    }
                }
                send(exchange, 404, status(101, "Object Not Found"));
                return;
            }
            send(exchange, 404, status(101, "Object Not Found"));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject status(int code, String error) {
        JsonObject response = new JsonObject();
        response.addProperty("error", error);
        response.addProperty("status_code", code);
        return response;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
