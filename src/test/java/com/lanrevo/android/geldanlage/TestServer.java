/*
 * Answers requests from one in-memory map of pages keyed by path and counts every request per
 * path, known or not. url starts a plain HTTP server on a free loopback port the first time it is
 * called. startHttps starts a TLS server on loopback port 443, using a PKCS12 key store named by
 * the test.keystore system property. Both servers use answer, so a page set with serve can be
 * fetched over either, and hits counts requests from both.
 */
package com.lanrevo.android.geldanlage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the pages a test sets, by path: over HTTP on 127.0.0.1, and over HTTPS on port 443 for
 * the fixed hosts that the code names (mapped to this machine by the test hosts file)
 */
final class TestServer {
    /**
     * Concurrent maps, because the test thread writes pages and reads counts while the server's
     * handler thread reads pages and writes counts.
     */
    private static final Map<String, String> PAGES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    static void serve(String path, String body) {
        // Replaces any body already set for that path. Neither map is ever cleared, so a path
        // keeps its page and count across tests, which is why each test uses its own path.
        PAGES.put(path, body);
    }

    static int hits(String path) {
        AtomicInteger count = HITS.get(path);
        // 0 for a path that was never requested.
        return count == null ? 0 : count.get();
    }

    /** The local HTTP URL of path */
    static synchronized String url(String path) throws IOException {
        if (http == null) {
            // Port 0 lets the system pick a free port, which the returned URL then reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", TestServer::answer);
            http.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    static synchronized void startHttps() throws Exception {
        // Later calls reuse the running server.
        if (https != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("test.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults; the server presents
        // the key from the store.
        context.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", TestServer::answer);
        https.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Counted before the lookup, so requests for pages that were never set are counted too.
        HITS.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String page = PAGES.get(path);
        byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
        // An unknown path gets 404 with no body. A length of -1 tells HttpExchange that there is
        // no body, whereas 0 would mean a chunked body. So a page set to "" is sent as 200 with no
        // body.
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
