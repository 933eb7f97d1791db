// STAND-IN for the operator's billing server, which is not rebuilt here. It answers every request
// unpaid (an empty answer: no command). Only a test's own call of grantNext makes the next answer
// carry a command; no setting, start or date does.
// Run by hand: java -cp target/classes billing.BillingServer PORT (res/config.txt "billing" names it).
// Protocol (see unnamed.Connection): POST body "box serial" then argument lines; answer lines
// "command arg ...", e.g. "503" or "502 exp:3600000".
package billing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class BillingServer {
    private static String nextAnswer = "";
    private static String lastRequest;
    private final HttpServer server;

    private BillingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) != -1) {
                    body.write(c);
                }
                byte[] answer;
                synchronized (BillingServer.class) {
                    lastRequest = new String(body.toByteArray(), "UTF-8");
                    answer = nextAnswer.getBytes("UTF-8");
                    nextAnswer = "";
                }
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** Starts the stand-in on a port of this machine's loopback address. */
    public static BillingServer start(int port) throws IOException {
        return new BillingServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** For a test: the next request is answered with these lines (e.g. "503"), then unpaid again. */
    public static synchronized void grantNext(String answer) {
        nextAnswer = answer;
    }

    /** For a test: the body of the last request, null before any. */
    public static synchronized String lastRequest() {
        return lastRequest;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
