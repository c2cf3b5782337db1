// Stand-in for the frames server (http://frames.example/psm/frames/): serves a folder of frames on the loopback to proxy-form requests.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Answers GET http://frames.example/psm/frames/[path]: a folder of the served folder gives its names,
 * one a line; a file gives its bytes; anything else is 404. The app reaches it through the JVM's
 * standard proxy settings (http.proxyHost, http.proxyPort) set to host and port.
 */
public class FramesServer {
    static final String BASE = "/psm/frames/";
    public final String host = InetAddress.getLoopbackAddress().getHostAddress();
    public final int port;
    final HttpServer server;

    FramesServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath().substring(BASE.length()));
                byte[] body;
                if (file.isDirectory()) {
                    String[] names = file.list();
                    Arrays.sort(names);
                    StringBuilder list = new StringBuilder();
                    for (String name : names) {
                        list.append(name).append('\n');
                    }
                    body = list.toString().getBytes("UTF-8");
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    public static FramesServer start(File folder) throws IOException {
        return new FramesServer(folder);
    }

    public void stop() {
        server.stop(0);
    }
}
