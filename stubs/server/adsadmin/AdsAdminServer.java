// Replacement for the ads-admin server that splashscreen fetches its ad placement ids from, which
// can't be had here. JDK only, on 127.0.0.1:80 (stubs/hosts points ads-admin.example there):
// POST /addmob_admin/api.php reads package_name from the form body and replies with a JSON object
// of the ids that the data file (stubs/ads-admin.properties) holds for that package.
package adsadmin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AdsAdminServer {

    public static HttpServer start(Path data) throws IOException {
        final Properties ids = new Properties();
        try (Reader in = Files.newBufferedReader(data)) {
            ids.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/addmob_admin/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String packageName = null;
                for (String pair : body.split("&")) {
                    String[] field = pair.split("=", 2);
                    if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("package_name")) {
                        packageName = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
                    }
                }
                List<String> members = new ArrayList<String>();
                for (String key : ids.stringPropertyNames()) {
                    if (key.startsWith(packageName + "/")) {
                        members.add("\"" + key.substring(packageName.length() + 1) + "\":\"" + ids.getProperty(key) + "\"");
                    }
                }
                byte[] reply = ("{" + String.join(",", members) + "}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
        return server;
    }
}
