package gcmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app server behind CommonUtilities.SERVER_URL, which can't be had here. It keeps
 * the registered devices: a POST to /gcmserver/register with the form fields regId, name and
 * category keeps the device, one to /gcmserver/unregister drops it; each answers 200, or 400
 * without a regId, and each change is printed. Start: java -cp target/classes gcmserver.AppServer PORT
 */
public class AppServer {

    /** regId to "name, category" */
    public final Map<String, String> devices = new ConcurrentHashMap<>();

    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gcmserver/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) form.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        String regId = form.get("regId");
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        if (regId == null || regId.isEmpty()) {
            status = 400;
        } else if (path.equals("/gcmserver/register")) {
            devices.put(regId, form.get("name") + ", " + form.get("category"));
            System.out.println("registered " + regId + ": " + devices.get(regId));
        } else if (path.equals("/gcmserver/unregister")) {
            devices.remove(regId);
            System.out.println("unregistered " + regId);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server on 127.0.0.1:" + appServer.getPort());
    }
}
