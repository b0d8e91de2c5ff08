// Stand-in for the game's server, for tests and the start only: the hosts-file setting maps its
// host names to this machine, where it answers HTTPS with the key in the javax.net.ssl.keyStore
// setting. GET /v1/api/config answers with the privacy settings, the POSTs get a JSON success,
// and other GETs are served from a folder of files. It keeps each request.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

public class GameServer implements HttpHandler {

    /** Each request as "METHOD /path?query body", in the order received. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final File files;
    private final HttpsServer server;
    private volatile int shouquanOpen = 1;

    public GameServer(File files) throws IOException, GeneralSecurityException {
        this.files = files;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this);
        server.start();
    }

    /** The privacy dialog's switch in the config answer; 1 unless a test sets another. */
    public void setShouquanOpen(int shouquanOpen) {
        this.shouquanOpen = shouquanOpen;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        received.add(method + " " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
        int status = 200;
        byte[] answer;
        if ("/v1/api/config".equals(path)) {
            answer = ("{\"status\":200,\"msg\":\"ok\",\"data\":{\"channel_info\":{\"shouquan_open\":" + shouquanOpen
                    + ",\"privacy_agreement_url\":\"http://pt.game.example/privacy.html\""
                    + ",\"register_agreement_url\":\"http://pt.game.example/register.html\"}}}").getBytes("UTF-8");
        } else if ("POST".equals(method)) {
            answer = "{\"status\":200,\"msg\":\"success\",\"data\":\"success\"}".getBytes("UTF-8");
        } else {
            File file = new File(files, path);
            if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                answer = "not found".getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
