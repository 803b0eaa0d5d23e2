package cartoonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cartoon server, which is not rebuilt: it runs no cartoon model, and a job's
 * result is the picture uploaded for it, unchanged. It answers the three requests of the app's
 * cartoon job and keeps the pictures in memory:
 * POST /file/upload, a form whose part "file" holds a picture under its file name;
 * POST /file/commit, a form whose one part is {"file": name}: {"data": "file/result/name"}, or 404
 * when no picture has that name;
 * GET /file/result/name, the picture with each byte inverted, as the app's download inverts it back.
 * Run: java stubs/cartoonserver/CartoonServer.java 8081
 */
public final class CartoonServer {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern COMMIT_FILE = Pattern.compile("\"file\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Listens on this machine's port until stop is called on the answer. */
    public static HttpServer start(int port) throws IOException {
        Map<String, byte[]> pictures = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/file/upload", exchange -> {
            String[] part = firstPart(exchange);
            Matcher name = FILE_NAME.matcher(part[0]);
            if (!name.find()) {
                answer(exchange, 400, null);
                return;
            }
            pictures.put(name.group(1), part[1].getBytes(StandardCharsets.ISO_8859_1));
            answer(exchange, 200, null);
        });
        server.createContext("/file/commit", exchange -> {
            Matcher name = COMMIT_FILE.matcher(firstPart(exchange)[1]);
            if (!name.find() || !pictures.containsKey(name.group(1))) {
                answer(exchange, 404, null);
                return;
            }
            answer(exchange, 200, ("{\"data\":\"file/result/" + name.group(1) + "\"}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/file/result/", exchange -> {
            byte[] picture = pictures.get(exchange.getRequestURI().getPath().substring("/file/result/".length()));
            if (picture == null) {
                answer(exchange, 404, null);
                return;
            }
            byte[] inverted = new byte[picture.length];
            for (int i = 0; i < picture.length; i++) {
                inverted[i] = (byte) ~picture[i];
            }
            answer(exchange, 200, inverted);
        });
        server.start();
        return server;
    }

    /** The headers and the content of a multipart form's first part, one char a byte. */
    private static String[] firstPart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int headers = body.indexOf(boundary) + boundary.length() + 2;
        int content = body.indexOf("\r\n\r\n", headers) + 4;
        int end = body.indexOf("\r\n" + boundary, content);
        return new String[]{body.substring(headers, content), body.substring(content, end)};
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
