// Stand-in for the deal server that SubmitTask posts to: a small HTTP server on this machine that keeps each submitted deal.
package com.calvenex.game.solitaire.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers POST /cgi-bin/solitaire/deal.py?method=submit&game=...&layout=... with 200 and keeps
 * the deal; any other path is 404, any other request 400. Start: {@code main} (port 18080 by
 * default), and point the app at it with -Ddeal.server=127.0.0.1:18080.
 */
public class DealServer implements HttpHandler {

    /** One submitted deal, with the query values as sent. */
    public static class Deal {
        public final String game;
        public final String layout;

        Deal(String game, String layout) {
            this.game = game;
            this.layout = layout;
        }

        @Override
        public String toString() {
            return "game=" + game + " layout=" + layout;
        }
    }

    private final HttpServer server;
    private final List<Deal> deals = new ArrayList<Deal>();

    private DealServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    /** Starts a server on 127.0.0.1 at the given port. */
    public static DealServer start(int port) throws IOException {
        DealServer s = new DealServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The deals received so far, oldest first. */
    public synchronized List<Deal> deals() {
        return new ArrayList<Deal>(deals);
    }

    public void handle(HttpExchange exchange) throws IOException {
        int status;
        String reply;
        String game = null;
        String layout = null;
        String method = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (key.equals("method"))
                    method = value;
                else if (key.equals("game"))
                    game = value;
                else if (key.equals("layout"))
                    layout = value;
            }
        }
        if (!exchange.getRequestURI().getPath().equals("/cgi-bin/solitaire/deal.py")) {
            status = 404;
            reply = "not found\n";
        } else if (!exchange.getRequestMethod().equals("POST") || !"submit".equals(method)
                || game == null || layout == null) {
            status = 400;
            reply = "bad request\n";
        } else {
            Deal deal = new Deal(game, layout);
            synchronized (this) {
                deals.add(deal);
            }
            System.out.println("deal: " + deal);
            status = 200;
            reply = "got " + deal + "\n";
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Runs the server until killed; the port is the first argument, 18080 by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("deal server on 127.0.0.1:" + port);
    }
}
