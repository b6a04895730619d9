/*
 * Stand-in for the members site's login server, which can't be had here. It answers a POST to /login with
 * the form field "password": retcode ERR_NONE for the password it was started with, ERR_PASSWORD and a
 * retmsg for any other. Run: java stubs/server/membersite/MembersServer.java PASSWORD [PORT]
 */
package membersite;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class MembersServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, args[0]);
        System.out.println("Members site stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, String password) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> {
            String posted = null;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && pair[0].equals("password")) {
                    posted = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
                }
            }
            String answer = password.equals(posted) ? "{\"retcode\":\"ERR_NONE\",\"retmsg\":\"Welcome\"}"
                    : "{\"retcode\":\"ERR_PASSWORD\",\"retmsg\":\"Wrong password\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
