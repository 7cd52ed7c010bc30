// Stand-in for the company web service, for running and testing the app on this machine.
// StandInServer: the HTTP side (JDK HttpServer on 127.0.0.1). POST /Service.asmx/<Endpoint> with
// a form body answers the JSON envelope (always HTTP 200); GET /Images/<anything> answers the
// placeholder PNG. Run: java -cp <classes> standin.StandInServer [seedFile] [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
    /** Must equal the app's R.string.enc_key. */
    public static final String KEY = "myoffice-stand-in-key";
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /**
     * Loads the seed file into a fresh store and starts serving on 127.0.0.1:port (0 picks a free
     * port; see {@link #port()}). The placeholder image is placeholder.png beside the seed file,
     * else stubs/server/placeholder.png under the working directory.
     */
    public static StandInServer start(int port, Path seedFile) throws IOException {
        final Store store = Store.load(seedFile);
        final Endpoints endpoints = new Endpoints(store);
        Path png = seedFile.toAbsolutePath().getParent().resolve("placeholder.png");
        if (!Files.exists(png)) png = Paths.get("stubs/server/placeholder.png");
        final byte[] image = Files.exists(png) ? Files.readAllBytes(png) : null;

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/Service.asmx/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Reply reply;
                try {
                    Map<String, String> params = params(ex);
                    String path = ex.getRequestURI().getPath();
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    synchronized (store) {
                        reply = KEY.equals(params.get("Key")) ? endpoints.call(name, params) : Reply.fail("Invalid Key");
                    }
                } catch (RuntimeException e) {
                    reply = Reply.fail("Server error: " + e);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.createContext("/Images/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                if (image == null) {
                    send(ex, 404, "text/plain", "no placeholder.png".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", image);
                }
            }
        });
        http.start();
        return new StandInServer(http);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        StandInServer server = start(port, seed);
        System.out.println("MyOffice stand-in server listening on http://127.0.0.1:" + server.port()
                + "/Service.asmx/ (seed " + seed + ")");
    }

    /** The query string and the form body (UTF-8), the body winning on a repeated name. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        decode(ex.getRequestURI().getRawQuery(), params);
        decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decode(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) out.write(body);
        out.close();
    }
}
