// stand-in for the SMS platforms: the FeiGe template endpoint (/sms/template) records each message
// whose numbers are all 11-digit mobile numbers and refuses the others with a non-zero code;
// the mobile MAS login (/mas/login) accepts only the account and password it was started with and
// answers a token, and its send endpoint (/mas/send) records each message sent with a valid token.
package org.obdeno.stubs.servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsPlatformServer {
    private final HttpServer server;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public SmsPlatformServer(int port, String account, String pwd) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sms/template", ex -> {
            try (ex) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                boolean ok = String.valueOf(field(body, "mobile")).matches("1\\d{10}(,1\\d{10})*");
                if (ok) {
                    record("feige", body);
                } else {
                    System.out.println("SMS stand-in refused feige " + body);
                }
                HikStorageServer.reply(ex, 200, (ok ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"mobile error\"}")
                        .getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/mas/login", ex -> {
            try (ex) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                boolean ok = account.equals(field(body, "account")) && pwd.equals(field(body, "pwd"));
                String token = UUID.randomUUID().toString();
                if (ok) {
                    tokens.add(token);
                }
                System.out.println("SMS stand-in login of " + field(body, "account") + (ok ? " accepted" : " refused"));
                HikStorageServer.reply(ex, 200, (ok ? "{\"success\":true,\"token\":\"" + token + "\"}" : "{\"success\":false}")
                        .getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/mas/send", ex -> {
            try (ex) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                boolean ok = tokens.contains(field(body, "token"));
                if (ok) {
                    record("mas", body);
                }
                HikStorageServer.reply(ex, 200, ("{\"success\":" + ok + "}").getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies of the messages received, each headed by its platform, e.g. "feige {...}".
     */
    public List<String> getMessages() {
        return messages;
    }

    private void record(String platform, String body) {
        messages.add(platform + " " + body);
        System.out.println("SMS stand-in received " + platform + " " + body);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Arguments: port masAccount masPassword (default 8091 mas-user mas-pwd).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        new SmsPlatformServer(port, args.length > 1 ? args[1] : "mas-user", args.length > 2 ? args[2] : "mas-pwd").start();
        System.out.println("SMS platform stand-in on 127.0.0.1:" + port);
    }
}
