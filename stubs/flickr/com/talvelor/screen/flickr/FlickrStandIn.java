/*
 * Stand-in for the Flickr REST API and its photo hosts (stubs/), since no network reaches Flickr
 * here. A small HTTP server on 127.0.0.1, given a folder of image files, answers
 * flickr.photosets.getPhotos with one photo per file and serves each file at the path that
 * FlickrManager builds for it. While it runs, the JVM's connections to api.flickr.com and
 * *.staticflickr.com are routed to it; other hosts are left alone.
 */
package com.talvelor.screen.flickr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class FlickrStandIn implements AutoCloseable {
    /**
     * The running stand-in's address, read at each connection. A system property, since the
     * handler factory is set once per JVM while Robolectric loads this class anew in each sandbox.
     */
    private static final String ROUTE_PROPERTY = "flickr.standin.url";
    private static final String SECRET = "0riginal";

    private final HttpServer mServer;
    private final File mFolder;

    private FlickrStandIn(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts a stand-in that serves the image files of the folder and routes Flickr's hosts to it
     */
    public static FlickrStandIn start(File folder) throws IOException {
        FlickrStandIn standIn = new FlickrStandIn(folder);
        routeFlickrHosts();
        System.setProperty(ROUTE_PROPERTY, "http://127.0.0.1:" + standIn.mServer.getAddress().getPort() + "/");
        return standIn;
    }

    @Override
    public void close() {
        System.clearProperty(ROUTE_PROPERTY);
        mServer.stop(0);
    }

    private static synchronized void routeFlickrHosts() throws IOException {
        if (System.getProperty(ROUTE_PROPERTY + ".routed") != null) {
            return;
        }
        // URLs made before the factory is set keep the JDK's own handlers.
        final URL http = new URL("http://localhost/");
        final URL https = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String standIn = System.getProperty(ROUTE_PROPERTY);
                    String host = u.getHost();
                    if (standIn != null && (host.equals("api.flickr.com") || host.endsWith(".staticflickr.com"))) {
                        return new URL(new URL(standIn), u.getFile()).openConnection();
                    }
                    return new URL(protocol.equals("http") ? http : https, u.toExternalForm()).openConnection();
                }
            };
        });
        System.setProperty(ROUTE_PROPERTY + ".routed", "true");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/services/rest/")) {
                String query = exchange.getRequestURI().getQuery();
                String method = query == null ? "" : query.replaceFirst("^(.*&)?method=([^&]*).*$", "$2");
                send(exchange, 200, "application/json", answer(method).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            // /<server>/<id>_<secret>_o.<format>
            String[] parts = path.split("/");
            String name = parts[parts.length - 1];
            File file = new File(mFolder, name.replace("_" + SECRET + "_o.", "."));
            if (parts.length == 3 && name.contains("_" + SECRET + "_o.") && file.isFile()) {
                send(exchange, 200, "image/" + format(file), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String method) throws JSONException {
        if (!method.equals("flickr.photosets.getPhotos")) {
            return new JSONObject().put("stat", "fail").put("code", 112)
                    .put("message", "Method \"" + method + "\" not found");
        }
        JSONArray photos = new JSONArray();
        File[] files = mFolder.listFiles(File::isFile);
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            photos.put(new JSONObject()
                    .put("id", name.substring(0, name.lastIndexOf('.')))
                    .put("farm", 1)
                    .put("server", "1")
                    .put("originalsecret", SECRET)
                    .put("originalformat", format(file)));
        }
        JSONObject photoset = new JSONObject().put("photo", photos).put("total", files.length);
        return new JSONObject().put("photoset", photoset).put("stat", "ok");
    }

    private static String format(File file) {
        return file.getName().substring(file.getName().lastIndexOf('.') + 1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
