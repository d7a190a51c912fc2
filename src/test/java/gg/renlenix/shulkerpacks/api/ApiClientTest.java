/*
 * Runs a local HTTP server to check ApiClient.sendRateLimited: a 429 with Retry-After is waited
 * out and retried, while any other error status fails the returned future.
 */
package gg.renlenix.shulkerpacks.api;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ApiClientTest {
    @Test
    void waitsOutA429AndFailsOnOtherStatuses() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress() for the
        // base URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/busy", x -> {
            // Only the first hit gets 429 with a one-second Retry-After; every later hit gets 200
            // and "ok".
            boolean first = hits.getAndIncrement() == 0;
            if (first) x.getResponseHeaders().set("Retry-After", "1");
            x.sendResponseHeaders(first ? 429 : 200, 2);
            x.getResponseBody().write("ok".getBytes());
            x.close();
        });
        s.createContext("/down", x -> { x.sendResponseHeaders(503, -1); x.close(); });
        s.start();
        try {
            String base = "http://127.0.0.1:" + s.getAddress().getPort();
            long t = System.nanoTime();
            assertEquals("ok", ApiClient.sendRateLimited(ApiClient.newRequest(base + "/busy").build()).get(20, TimeUnit.SECONDS));
            assertEquals(2, hits.get());
            // At least 0.95 s must pass, so the client really slept about the one second asked for
            // before its second try; the 50 ms slack absorbs timer rounding.
            assertTrue(System.nanoTime() - t >= 950_000_000L);
            var e = assertThrows(ExecutionException.class,
                    () -> ApiClient.sendRateLimited(ApiClient.newRequest(base + "/down").build()).get(20, TimeUnit.SECONDS));
            // The failure message has the form "HTTP <status> <host>". It is read from the cause
            // because get() wraps it in ExecutionException.
            assertEquals("HTTP 503 127.0.0.1", e.getCause().getMessage());
        } finally {
            s.stop(0);
        }
    }
}
