/*
 * Stand-in for the Zalleto ERP's auth server, which can't be had here: a plain sign-in service for trying the chat
 * service, not the real one. Run it with `java stubs/AuthServer.java [port]` (port 8090 unless said otherwise).
 *
 * GET /auth/authorize  Authorization "Bearer <userId>:<login>" -> 200 {"userId": <userId>, "name": "<login>"};
 *                      any other header -> 401 {"error": "..."}.
 * GET /auth/login      a non-blank Authorization (the api key) and x-system -> 200 {"access": <an unsigned JWT that
 *                      expires in one hour>, "refresh": "..."}; else 400 {"error": "..."}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthServer {

    private static final Pattern BEARER = Pattern.compile("Bearer (\\d+):([\\w.@-]+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/auth/authorize", AuthServer::authorize);
        server.createContext("/auth/login", AuthServer::login);
        server.start();
        System.out.println("auth stand-in on http://localhost:" + port + "/auth");
    }

    private static void authorize(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher bearer = BEARER.matcher(header == null ? "" : header);
        if (bearer.matches()) {
            answer(exchange, 200, "{\"userId\": " + bearer.group(1) + ", \"name\": \"" + bearer.group(2) + "\"}");
        } else {
            answer(exchange, 401, "{\"error\": \"token inválido\"}");
        }
    }

    private static void login(HttpExchange exchange) throws IOException {
        String apiKey = exchange.getRequestHeaders().getFirst("Authorization");
        String system = exchange.getRequestHeaders().getFirst("x-system");
        if (apiKey == null || apiKey.isBlank() || system == null || system.isBlank()) {
            answer(exchange, 400, "{\"error\": \"api key e sistema são obrigatórios\"}");
            return;
        }
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String header = base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = base64.encodeToString(("{\"sub\":\"" + system + "\",\"exp\":"
                + Instant.now().plusSeconds(3600).getEpochSecond() + "}").getBytes(StandardCharsets.UTF_8));
        answer(exchange, 200, "{\"access\": \"" + header + "." + payload + ".\", \"refresh\": \""
                + UUID.randomUUID() + "\"}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

}
