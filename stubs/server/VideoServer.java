// Small working replacement for the app's own server (InsHttpApi's host), which can't be had here.
// A plain JDK program; from the project's root: java stubs/server/VideoServer.java <port> [media folder]
// It listens on 127.0.0.1 (port 0 takes any free port) and first prints "VideoServer http://127.0.0.1:<port>".
//   POST /tiktok {"link": "..."}: the video id is the link's digits after "/video/". For an id the media
//     folder holds (<id>.mp4, <id>.jpg, <id>.txt) it answers {"id", "title", "cover", "play"}, with the
//     cover and play URLs on this server; any other link answers 404.
//   GET /video/<id>.mp4 and GET /cover/<id>.jpg: those files, sent with Content-Length.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoServer {
    private static final Pattern LINK = Pattern.compile("\"link\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern VIDEO_ID = Pattern.compile("/video/(\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path media = Paths.get(args.length > 1 ? args[1] : "stubs/server/media");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tiktok", exchange -> analyse(exchange, media));
        server.createContext("/video/", exchange -> file(exchange, media, ".mp4", "video/mp4"));
        server.createContext("/cover/", exchange -> file(exchange, media, ".jpg", "image/jpeg"));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("VideoServer http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void analyse(HttpExchange exchange, Path media) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = LINK.matcher(body);
        Matcher id = VIDEO_ID.matcher(link.find() ? link.group(1).replace("\\/", "/") : "");
        log(exchange, body);
        if (!"POST".equals(exchange.getRequestMethod()) || !id.find()
                || !Files.isRegularFile(media.resolve(id.group(1) + ".mp4"))) {
            send(exchange, 404, "application/json; charset=utf-8", "{\"error\":\"no such video\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        String title = new String(Files.readAllBytes(media.resolve(id.group(1) + ".txt")), StandardCharsets.UTF_8).trim();
        String json = "{\"id\":\"" + id.group(1) + "\",\"title\":\"" + title.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"cover\":\"" + base + "/cover/" + id.group(1) + ".jpg\",\"play\":\"" + base + "/video/" + id.group(1) + ".mp4\"}";
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, Path media, String extension, String type) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        log(exchange, "");
        if (!name.matches("\\d+\\Q" + extension + "\\E") || !Files.isRegularFile(media.resolve(name))) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(media.resolve(name)));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(HttpExchange exchange, String body) {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
    }
}
