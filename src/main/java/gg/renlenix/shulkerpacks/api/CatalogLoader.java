package gg.renlenix.shulkerpacks.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gg.renlenix.shulkerpacks.ShulkerPacksClient;

import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads the full community catalog from the server's static JSON,
 * with a content filter applied.
 */
public final class CatalogLoader {

    public static final String catalogUrl = "https://catalog-host.example/packs/catalog.json";

    private static volatile List<PackEntry> cachedEntries;
    /** Shared in-flight load so concurrent callers await one fetch instead of starting their own. */
    private static CompletableFuture<List<PackEntry>> pendingLoad;

    /** Where the last visible result came from. */
    public static volatile String source = "";

    /** Local copy of the last fetched catalog. */
    private static final Path cacheFile = FabricLoader.getInstance().getConfigDir().resolve("shulkerpacks-catalog.json");
    /** Conditional-GET validators. */
    private static volatile String etag;
    private static volatile String lastModified;
    private static volatile boolean refreshing;

    /**
     * Conditional re-fetch of the catalog. Completes with the new list only when
     * it changed or the disk copy is missing; null on 304, on error, when unchanged, or while another
     * refresh is running.
     */
    public static CompletableFuture<List<PackEntry>> refresh() {
        // Only one refresh runs at a time. A caller arriving during one gets null at once instead
        // of waiting. whenComplete clears the flag on every outcome.
        if (refreshing) return CompletableFuture.completedFuture(null);
        refreshing = true;
        // Separate query string from the first load's URL.
        var request = ApiClient.newRequest(catalogUrl + "?r=live").GET();
        if (etag != null) request.header("If-None-Match", etag);
        if (lastModified != null) request.header("If-Modified-Since", lastModified);
        return ApiClient.httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(resp -> {
                    // Any non-2xx status, 304 included, leaves the validators, disk copy and
                    // in-memory list untouched.
                    if (resp.statusCode() == 304 || resp.statusCode() / 100 != 2) return null;
                    resp.headers().firstValue("ETag").ifPresent(v -> etag = v);
                    resp.headers().firstValue("Last-Modified").ifPresent(v -> lastModified = v);
                    var fresh = parseCatalog(resp.body());
                    var current = cachedEntries;
                    // The fingerprint covers only id and sha1, in list order. An edit to names,
                    // descriptions or counts alone counts as unchanged and is neither saved nor
                    // returned, unless the disk copy is missing (after clearCache()).
                    if (current != null && fingerprint(current).equals(fingerprint(fresh))
                            && Files.exists(cacheFile)) return null;
                    // A failed disk write is swallowed. The fresh list is still published in
                    // memory.
                    try {
                        Files.createDirectories(cacheFile.getParent());
                        Files.writeString(cacheFile, resp.body());
                    } catch (Exception ignored) {}
                    source = "catalog-host.example";
                    // From here on load() returns this list.
                    cachedEntries = fresh;
                    return fresh;
                })
                .exceptionally(e -> null)
                .whenComplete((r, e) -> refreshing = false);
    }

    /** Wipe the persisted catalog + validators so the next load does a full re-download (cache reset). */
    public static void clearCache() {
        // cachedEntries is kept, so load() keeps returning the in-memory list. Only the disk copy
        // and the validators are dropped.
        try { Files.deleteIfExists(cacheFile); } catch (Exception ignored) {}
        etag = null;
        lastModified = null;
    }

    /**
     * Order-sensitive: the same packs in another order give a different fingerprint.
     */
    private static String fingerprint(List<PackEntry> entries) {
        var sb = new StringBuilder();
        for (var e : entries) sb.append(e.id).append(':').append(e.sha1).append(';');
        return sb.toString();
    }

    /** The whole community catalog. Shared future so concurrent callers await one fetch. */
    public static synchronized CompletableFuture<List<PackEntry>> load() {
        // Once set, cachedEntries is never cleared here. Even the empty offline list sticks until
        // refresh() replaces it.
        if (cachedEntries != null) return CompletableFuture.completedFuture(cachedEntries);
        // Callers arriving mid-fetch share this future. It is left in place afterwards because
        // cachedEntries answers first.
        if (pendingLoad != null) return pendingLoad;

        var request = ApiClient.newRequest(catalogUrl).GET().build();
        // One retry after 1.5s on a non-2xx response.
        pendingLoad = ApiClient.httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
            .thenCompose(resp -> resp.statusCode() / 100 == 2
                    ? CompletableFuture.completedFuture(resp)
                    : CompletableFuture
                            .supplyAsync(() -> null,
                                    CompletableFuture.delayedExecutor(1500, TimeUnit.MILLISECONDS))
                            .thenCompose(x -> ApiClient.httpClient.sendAsync(ApiClient.newRequest(catalogUrl + "?r=retry").GET().build(),
                                    HttpResponse.BodyHandlers.ofString())))
            .thenApply(resp -> {
            // Reached when the retry also failed. Throwing routes to the fallback below. A network
            // exception on either attempt lands there too, with no retry.
            if (resp.statusCode() / 100 != 2) {
                throw new RuntimeException("HTTP " + resp.statusCode());
            }
            // Stored so a later refresh() can send a conditional GET.
            resp.headers().firstValue("ETag").ifPresent(v -> etag = v);
            resp.headers().firstValue("Last-Modified").ifPresent(v -> lastModified = v);
            var body = resp.body();
            // A body that is not a JSON object throws here and also falls back to the disk copy.
            var list = parseCatalog(body);
            try {
                Files.createDirectories(cacheFile.getParent());
                Files.writeString(cacheFile, body);
            } catch (Exception ignored) {}
            source = "catalog-host.example";
            return list;
        }).exceptionally(e -> {
            ShulkerPacksClient.LOG.warn("Remote catalog unavailable ({}), using local copy", e.toString());
            try {
                if (Files.exists(cacheFile)) {
                    var cached = parseCatalog(Files.readString(cacheFile));
                    // An empty cached catalog counts as no cache, so the source becomes "offline".
                    if (!cached.isEmpty()) {
                        source = "cached";
                        return cached;
                    }
                }
            } catch (Exception ignored) {}
            source = "offline";
            // The future always completes normally, and this empty list is what gets cached.
            return List.of();
        }).thenApply(list -> {
            cachedEntries = list;
            return list;
        });
        return pendingLoad;
    }

    /**
     * Parse a `{packs:[...]}` catalog body into entries (does NOT touch the shared
     * cache). Package-private and side-effect free.
     */
    static List<PackEntry> parseCatalog(String body) {
        // Throws on a non-object body. It is not caught here, so callers take their own failure
        // path.
        var root = JsonParser.parseString(body).getAsJsonObject();
        var list = new ArrayList<PackEntry>();

        // A missing or non-array "packs" field gives an empty list, not an error.
        if (!root.has("packs") || !root.get("packs").isJsonArray()) return list;

        for (var p : root.getAsJsonArray("packs")) {
            // The per-entry catch means a bad field skips only that entry, e.g. non-numeric
            // downloads or a non-array tags value.
            try {
                if (!p.isJsonObject()) continue;
                var obj = p.getAsJsonObject();
                var e = new PackEntry();

                // Only packs from our own source are taken.
                if (!"shulkerbox".equals(getStringOrEmpty(obj, "source"))) continue;
                e.directInstall = true; // our packs install from our files - no link-out
                e.curated = true;       // catalog entries count as curated

                e.id = getStringOrEmpty(obj, "id");
                e.slug = getStringOrEmpty(obj, "slug");
                e.name = getStringOrEmpty(obj, "title"); // server uses "title", client uses "name"
                e.author = getStringOrEmpty(obj, "author");
                // prefer the first non-empty attribution field over "author"
                for (var k : new String[]{"poster", "uploader", "discordUser"}) {
                    // Order matters: poster beats uploader beats discordUser, and all three beat
                    // author.
                    if (!getStringOrEmpty(obj, k).isEmpty()) { e.author = getStringOrEmpty(obj, k); break; }
                }
                if (e.author.equalsIgnoreCase("unknown")) e.author = "";
                e.description = getStringOrEmpty(obj, "description");
                e.license = getStringOrEmpty(obj, "license");
                e.downloads = obj.has("downloads") ? obj.get("downloads").getAsLong() : 0;
                e.follows = obj.has("follows") ? obj.get("follows").getAsLong() : 0;
                // Falls back to icon. If both are empty, imageUrl is empty, which rejectionReason
                // reports as "no icon".
                e.imageUrl = getStringOrEmpty(obj, "image").isEmpty()
                        ? getStringOrEmpty(obj, "icon") : getStringOrEmpty(obj, "image"); // card thumb + icon fallback
                // A gallery array or object counts as 0. A non-numeric string throws and drops the
                // entry.
                e.galleryCount = obj.has("gallery") && obj.get("gallery").isJsonPrimitive()
                        ? obj.get("gallery").getAsInt() : 0; // count only
                var images = new ArrayList<String>();
                var cover = getStringOrEmpty(obj, "imageRaw");
                // The cover is always first and skips the https check applied to the gallery URLs
                // below.
                if (cover.isEmpty()) cover = e.imageUrl;
                if (!cover.isEmpty()) images.add(cover);
                for (var key : new String[]{"images", "screenshots", "galleryUrls"}) {
                    if (!obj.has(key) || !obj.get(key).isJsonArray()) continue;
                    for (var el : obj.getAsJsonArray(key)) {
                        var url = el.isJsonPrimitive() ? el.getAsString()
                                : el.isJsonObject() && el.getAsJsonObject().has("url")
                                        ? el.getAsJsonObject().get("url").getAsString() : "";
                        // Non-https and repeated URLs are skipped, e.g. the cover listed again in
                        // images appears once. An object without "url" yields "" and is skipped.
                        if (url.startsWith("https://") && !images.contains(url)) images.add(url);
                    }
                }
                e.images = images;
                // With no "created", the created and modified dates are equal.
                e.dateCreated = getStringOrEmpty(obj, "created").isEmpty()
                        ? getStringOrEmpty(obj, "updated") : getStringOrEmpty(obj, "created");
                e.resolution = getStringOrEmpty(obj, "resolution").isEmpty() ? null : getStringOrEmpty(obj, "resolution");
                e.dateModified = getStringOrEmpty(obj, "updated");
                e.score = obj.has("score") ? obj.get("score").getAsDouble() : 0;
                var tagList = new ArrayList<String>();
                if (obj.has("tags")) {
                    for (var t : obj.getAsJsonArray("tags")) tagList.add(t.getAsString());
                }

                // File to install and its SHA-1.
                e.source = "shulkerbox";
                e.community = true;
                e.fileUrl = getStringOrEmpty(obj, "file");
                e.sha1 = getStringOrEmpty(obj, "sha1");
                e.sizeBytes = obj.has("size") ? obj.get("size").getAsLong() : 0;
                e.pageUrl = getStringOrEmpty(obj, "page").isEmpty() ? "https://catalog-host.example/packs/" : getStringOrEmpty(obj, "page");
                if (!tagList.contains("community")) tagList.add("community"); // makes it findable via the tag filter

                // A community pack must be installable (https file on our host) and integrity-checked.
                if (!isValidFileUrl(e.fileUrl) || !e.sha1.matches("[0-9a-fA-F]{40}")) continue;
                e.tags = tagList;
                // Same list instance as tags, so a change to one shows in the other.
                e.categories = tagList; // categories mirror the tags

                // Supported game versions.
                var verList = new ArrayList<String>();
                if (obj.has("versions")) for (var v : obj.getAsJsonArray("versions")) verList.add(v.getAsString());
                e.versions = verList;

                // Entries with an empty id are dropped. Repeated ids are all kept.
                if (!e.id.isEmpty() && !PackFilter.isBlocked(e)) list.add(e);
            } catch (Exception ex) {
                ShulkerPacksClient.LOG.warn("Skipping malformed catalog entry: {}", ex.toString());
            }
        }
        return list;
    }

    /**
     * A catalog pack's installable file: must be https on our files host. The catalog
     * is trusted, but we never fetch a file from anywhere else (no injected URL).
     */
    public static boolean isValidFileUrl(String url) {
        try {
            URI u = URI.create(url);
            // The host must match exactly, so a subdomain fails. A null or malformed url throws
            // and yields false.
            return "https".equals(u.getScheme())
                    && "catalog-host.example".equals(u.getHost())
                    && u.getPath().startsWith("/packs/files/");
        } catch (Exception e) {
            return false;
        }
    }

    static String getStringOrEmpty(JsonObject obj, String key) {
        // A JSON null counts as missing. An array or object value throws, and the per-entry catch
        // skips that pack.
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }
}
