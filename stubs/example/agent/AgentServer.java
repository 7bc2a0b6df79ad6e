// Stand-in: the game's agent server, which can't be had here. It serves verifySession.php on a
// loopback port and answers from the form it received; point the JVM's http.proxyHost and
// http.proxyPort at it and the plug-in's fixed URL reaches it, with no request leaving this machine.
package example.agent;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AgentServer {
    /** Starts the server on a free loopback port; its getAddress().getPort() tells which. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/agent/vivo/verifySession.php", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("token=")) {
                    token = URLDecoder.decode(pair.substring("token=".length()), StandardCharsets.UTF_8);
                }
            }
            boolean ok = "POST".equals(exchange.getRequestMethod()) && !token.isEmpty();
            byte[] reply = (ok ? "{\"retcode\":0,\"token\":" + JSONObject.quote(token) + "}" : "{\"retcode\":1}")
                .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 400, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }
}
