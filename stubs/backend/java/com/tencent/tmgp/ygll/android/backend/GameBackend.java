package com.tencent.tmgp.ygll.android.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game backend (the init host, not served): a loopback HTTP server on
 * 127.0.0.1:80. A POST to /pack/init/... answers filesDir/init.json; a GET of /x answers
 * filesDir/x, or 404 when there is no such file. Test scope only.
 */
public class GameBackend {
    /** The status of the init answer; tests may set a server error. */
    public int initStatus = 200;

    private final File filesDir;
    private HttpServer server;

    public GameBackend(File filesDir) {
        this.filesDir = filesDir;
    }

    /** stubs/backend/files under the project root (the working directory of the build). */
    public static File defaultFiles() {
        return new File(System.getProperty("user.dir"), "stubs/backend/files");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method) && path.startsWith("/pack/init/")) {
                if (initStatus == 200) {
                    send(exchange, 200, new File(filesDir, "init.json"));
                } else {
                    send(exchange, initStatus, "server error".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
                return;
            }
            File file = new File(filesDir, path);
            if ("GET".equals(method) && file.isFile() && inside(file)) {
                send(exchange, 200, file);
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    /** Keeps paths like /../x from leaving filesDir. */
    private boolean inside(File file) throws IOException {
        return file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator);
    }

    private static void send(HttpExchange exchange, int status, File file) throws IOException {
        send(exchange, status, Files.readAllBytes(file.toPath()), contentType(file.getName()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        } else if (name.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
