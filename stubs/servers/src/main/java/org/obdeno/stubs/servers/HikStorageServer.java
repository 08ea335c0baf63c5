// stand-in for the HIK storage server: keeps uploaded images and videos in memory, answers the
// path of each and serves it back; an image path with &act=get&ztype=2&zvalue=N gives the image
// scaled to N %. Only requests with its access key and secret key are served.
package org.obdeno.stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class HikStorageServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public HikStorageServer(int port, String accessKey, String secretKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String kind : new String[]{"/pic", "/video"}) {
            server.createContext(kind, ex -> {
                try (ex) {
                    if (!accessKey.equals(ex.getRequestHeaders().getFirst("accessKey"))
                            || !secretKey.equals(ex.getRequestHeaders().getFirst("secretKey"))) {
                        reply(ex, 403, "wrong access key or secret key".getBytes(StandardCharsets.UTF_8));
                    } else if ("POST".equals(ex.getRequestMethod())) {
                        byte[] data = ex.getRequestBody().readAllBytes();
                        String path = kind + "?id=" + UUID.randomUUID();
                        files.put(path, data);
                        System.out.println("HIK stand-in stored " + data.length + " bytes at " + path);
                        reply(ex, 200, path.getBytes(StandardCharsets.UTF_8));
                    } else {
                        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                        byte[] data = files.get(kind + "?id=" + query.get("id"));
                        System.out.println("HIK stand-in read " + ex.getRequestURI());
                        if (data == null) {
                            reply(ex, 404, new byte[0]);
                        } else if ("get".equals(query.get("act")) && "2".equals(query.get("ztype"))) {
                            reply(ex, 200, scale(data, Integer.parseInt(query.get("zvalue"))));
                        } else {
                            reply(ex, 200, data);
                        }
                    }
                }
            });
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] scale(byte[] data, int percent) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        int w = Math.max(1, src.getWidth() * percent / 100), h = Math.max(1, src.getHeight() * percent / 100);
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        dst.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /**
     * Arguments: port accessKey secretKey (default 8090 hik-ak hik-sk).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new HikStorageServer(port, args.length > 1 ? args[1] : "hik-ak", args.length > 2 ? args[2] : "hik-sk").start();
        System.out.println("HIK storage stand-in on 127.0.0.1:" + port);
    }
}
