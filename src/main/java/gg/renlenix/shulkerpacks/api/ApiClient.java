package gg.renlenix.shulkerpacks.api;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Shared plumbing for catalog traffic: a fixed IO thread pool, the HTTP
 * client, the shared request builder, and the 429 rate-limit backoff.
 */
public final class ApiClient {

    /** User-Agent attached to every request. */
    public static final String USER_AGENT = "ShulkerUtil/0.3.3";

    /** IO pool for HTTP continuations (daemon threads). */
    public static final ExecutorService executor =
            Executors.newFixedThreadPool(6, r -> {
                var t = new Thread(r, "ShulkerPacks-IO");
                // Daemon, so pending HTTP work never keeps the process from exiting.
                t.setDaemon(true);
                return t;
            });

    /**
     * Async continuations run on the pool above. NORMAL follows redirects except from https to
     * http.
     */
    public static final HttpClient httpClient = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .connectTimeout(Duration.ofSeconds(15))
            .executor(executor)
            .build();

    /** A request with the shared User-Agent and the common timeout. */
    public static HttpRequest.Builder newRequest(String url) {
        // A malformed url throws here, before anything is sent. The 30s limit covers the whole
        // exchange; the 15s limit covers only connecting.
        return HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(30))
                .header("User-Agent", USER_AGENT);
    }

    /**
     * 429 backoff: each host family has an independent "ok to call again" time,
     * and on 429 we wait out Retry-After/X-Ratelimit-Reset (capped at 120s)
     * before retrying.
     */
    private static volatile long modrinthRateLimitUntil = 0; // epoch ms
    private static volatile long otherRateLimitUntil = 0;

    /** Send a request honoring any active 429 cooldown, then read the body as a string. */
    public static CompletableFuture<String> sendRateLimited(HttpRequest request) {
        // Every host containing "modrinth" shares one cooldown. All other hosts share the second.
        boolean modrinth = request.uri().getHost().contains("modrinth");
        long waitMs = (modrinth ? modrinthRateLimitUntil : otherRateLimitUntil) - System.currentTimeMillis();
        // A deadline at or before now sends immediately.
        var gate = waitMs > 0
                ? CompletableFuture.runAsync(() -> {}, CompletableFuture.delayedExecutor(waitMs, TimeUnit.MILLISECONDS, executor))
                : CompletableFuture.<Void>completedFuture(null);
        return gate.thenCompose(v -> httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString()))
                .thenCompose(resp -> {
                    if (resp.statusCode() == 429) {
                        // Values are read as seconds, with a 10s floor when Retry-After is absent.
                        // E.g. Retry-After 5 with reset 30 waits 30s, and 300 is capped to 120s. A
                        // non-numeric value throws and fails the returned future.
                        long headerSecs = Math.max(
                                resp.headers().firstValueAsLong("Retry-After").orElse(10),
                                resp.headers().firstValueAsLong("X-Ratelimit-Reset").orElse(0));
                        long until = System.currentTimeMillis() + Math.min(headerSecs, 120) * 1000;
                        if (modrinth) modrinthRateLimitUntil = until; else otherRateLimitUntil = until;
                        return sendRateLimited(request); // the cooldown now lies ahead, so the retry waits it out
                    }
                    // Other failures get no retry. The message carries the status and host.
                    if (resp.statusCode() / 100 != 2) {
                        return CompletableFuture.failedFuture(
                                new RuntimeException("HTTP " + resp.statusCode() + " " + request.uri().getHost()));
                    }
                    return CompletableFuture.completedFuture(resp.body());
                });
    }
}
