/*
 * Stand-in for the A/B-testing SDK's servers (they can't be had here), on one JDK HttpServer at
 * 127.0.0.1, port 0. The SDK reaches it through the system property "optimizely.endpoint": a URL
 * https://host/path arrives as /host/path, so the first path segment names the server meant:
 *  - datafile.optimizely.com/<projectId>.json: the project's data file, with its revision;
 *  - <projectId>.log.optimizely.com/event?...: the event log, one goal event per GET;
 *  - <projectId>.log.optimizely.com/action: the kill switch (403 for a disabled project);
 *  - events.mobile.analytics.example/ (and /errors): the SDK's metrics and error reports.
 * Projects are the plain JSON data a caller puts in; every reply is worked out from them and from
 * the request.
 */
package com.optimizely.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class SdkServers {
    private final HttpServer server;
    private final Map<String, JsonObject> projects = new ConcurrentHashMap<>();
    private final Map<String, Integer> revisions = new ConcurrentHashMap<>();
    private final Set<String> disabled = ConcurrentHashMap.newKeySet();
    /** While set, the data file, event log and metrics hosts answer 503. */
    public volatile boolean failing;
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    public final List<JsonObject> metrics = new CopyOnWriteArrayList<>();
    public final List<JsonObject> errors = new CopyOnWriteArrayList<>();
    /** Metric posts received, answered or refused. */
    public volatile int metricPosts;

    public SdkServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The value for the "optimizely.endpoint" setting. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds or replaces a project (its "id", experiments, goals, custom_tags); each change is a new revision. */
    public void putProject(String json) {
        JsonObject project = JsonParser.parseString(json).getAsJsonObject();
        String id = project.get("id").getAsString();
        projects.put(id, project);
        revisions.merge(id, 1, Integer::sum);
    }

    public void setExperimentStatus(String projectId, String experimentId, String status) {
        for (JsonElement experiment : projects.get(projectId).getAsJsonArray("experiments")) {
            if (experiment.getAsJsonObject().get("id").getAsString().equals(experimentId)) {
                experiment.getAsJsonObject().addProperty("status", status);
            }
        }
        revisions.merge(projectId, 1, Integer::sum);
    }

    public void disable(String projectId) {
        disabled.add(projectId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/", 3);
        String host = parts.length > 1 ? parts[1] : "";
        String path = parts.length > 2 ? parts[2] : "";
        int status;
        String reply = "";
        if (host.endsWith(".log.optimizely.com")) {
            String projectId = host.substring(0, host.indexOf('.'));
            if (!projects.containsKey(projectId)) {
                status = 404;
            } else if (path.equals("action")) {
                status = disabled.contains(projectId) ? 403 : 200;
                reply = "{\"enabled\":" + (status == 200) + "}";
            } else if (failing) {
                status = 503;
            } else {
                Map<String, String> event = query(exchange.getRequestURI().getRawQuery());
                // an event belongs to the project whose log host it was sent to
                status = projectId.equals(event.get("project")) && event.containsKey("goal") ? 200 : 400;
                if (status == 200) {
                    events.add(event);
                    reply = "{\"received\":" + events.size() + "}";
                }
            }
        } else if (host.equals("datafile.optimizely.com")) {
            JsonObject project = projects.get(path.replace(".json", ""));
            status = failing ? 503 : project == null ? 404 : 200;
            if (status == 200) {
                JsonObject dataFile = project.deepCopy();
                dataFile.addProperty("revision", revisions.get(project.get("id").getAsString()));
                reply = dataFile.toString();
            }
        } else if (host.equals("events.mobile.analytics.example")) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            metricPosts++;
            status = failing ? 503 : 200;
            if (status == 200) {
                (path.equals("errors") ? errors : metrics).add(body);
                reply = "{\"stored\":" + (metrics.size() + errors.size()) + "}";
            }
        } else {
            status = 404;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
