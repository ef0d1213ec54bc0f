// Stand-in for the app catalog server, which can't be had here: answers GET /apps_v2.php with the given
// catalog JSON file and serves the other files of that file's folder (the icons) by path.
// Start: java stubs/catalog/CatalogServer.java 8089 stubs/catalog/catalog.json
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class CatalogServer {
    public static void main(String[] args) throws Exception {
        Path catalog = Path.of(args[1]).toAbsolutePath();
        Path folder = catalog.getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = path.equals("/apps_v2.php") ? catalog : folder.resolve(path.substring(1)).normalize();
            boolean found = file.startsWith(folder) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type",
                    file == catalog ? "application/json" : found && path.endsWith(".png") ? "image/png" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Catalog stand-in on http://127.0.0.1:" + args[0] + "/apps_v2.php");
    }
}
