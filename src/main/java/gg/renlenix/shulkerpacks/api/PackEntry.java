package gg.renlenix.shulkerpacks.api;

import java.util.List;

/** A pack presented in the browser, normalized across data sources. */
public class PackEntry {
    /**
     * Catalog packs always carry "shulkerbox" here, since parseCatalog keeps nothing else.
     */
    public String source; // "shulkerbox" for catalog packs
    public String id;
    public String slug;
    public String name;
    public String author;
    public String license;
    /**
     * Empty immutable defaults, so readers can iterate without a null check. Assign a new list
     * rather than adding to one of these.
     */
    public List<String> versions = List.of();
    public List<String> categories = List.of();
    public boolean directInstall; // installs straight from fileUrl
    public boolean featured;      // featured packs get a large score bonus
    public boolean curated;       // trusted catalog entry
    public List<String> tags = List.of();
    public String imageUrl;
    public String fileUrl;
    public String sha1;
    public long sizeBytes;
    public long downloads;
    public long follows;
    public String pageUrl;
    public String resolution; // null if absent
    // community-catalog fields - description/gallery drive the listing filter
    public boolean community;
    public String dateCreated = "";
    public String dateModified = "";
    public String description = "";
    public int galleryCount;
    public List<String> images = List.of(); // image URLs, cover first

    public double score;

    /** Key made of source and id. */
    public String key() {
        // A null part prints as "null", e.g. "shulkerbox:null".
        return source + ":" + id;
    }
}
