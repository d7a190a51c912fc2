package gg.renlenix.shulkerpacks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import gg.renlenix.shulkerpacks.mix.MixPack;

import java.io.StringReader;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/** Persisted settings. {@link #load()} and {@link #loadFrom(String)} replace null
 *  collections after reading. */
public class Config {
    /**
     * One pretty-printing instance writes the config file and backup snapshots, and parses both
     * the config and salvaged fields.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance()
            .getConfigDir().resolve("shulkerpacks.json");

    /**
     * load, loadFrom and resetVisuals each replace this object outright, so callers must re-read
     * INSTANCE instead of holding an old reference.
     */
    public static Config INSTANCE = new Config();
    /** True when the config file existed but couldn't be parsed (we fell back to defaults). */
    public static boolean RECOVERED = false;

    public boolean strictFilter = true;
    public List<String> blockSlugs = new ArrayList<>();
    public List<String> allowSlugs = new ArrayList<>();
    /** packId -> local filename of every pack we've installed. */
    public Map<String, String> installed = new HashMap<>();
    /**
     * Insertion order is priority: quickToggleFavorite acts on the first favorite that is
     * downloaded.
     */
    public Set<String> favorites = new LinkedHashSet<>();      // packIds, pinned first
    public Set<String> seenPacks = new HashSet<>();  // packIds already seen
    // ---------------- Pack Mixer ----------------
    public Map<String, String> mixPicks = new HashMap<>();   // category -> "projectId:fileId"
    public Map<String, Integer> mixColors = new HashMap<>(); // category -> RGB
    public Set<String> mixFlags = new HashSet<>();           // "<category>:<flag>"
    public List<MixPack.Project> myPacks = new ArrayList<>(); // saved fusions (recipe-based)
    public float bgOpacity = 0.18f;              // text/panel backgrounds (low = see through)
    /** One-shot migration marker so installs get the new 0.33 look once, then their own tweaks. */
    public boolean ui033 = false;
    public float totemHandW = 1f;    // 3D totem size (width / height axes)
    public float totemHandH = 1f;
    public boolean killLightning = false;   // hide lightning flashes
    public boolean killFirework = false;    // hide firework sparkles
    /** Popcount text uses the white|"|" separator by default. */
    public boolean popSep = true;
    /** Pop-count thresholds for yellow/red totem popcounts (clamped so red > yellow). */
    public int popMidAt = 3;
    /**
     * After sanitize this is always at least popMidAt + 1. For example, mid 5 and high 4 becomes
     * high 6.
     */
    public int popHighAt = 6;
    /** Hues of the low/middle/high popcount colors. */
    public float popLowHue = 0.33f, popMidHue = 0.14f, popHighHue = 0.0f;
    public int textSize = 1;                     // 0 small, 1 normal, 2 large
    public boolean animations = true;
    /** Blur modal backgrounds. Off by default. */
    public boolean blur = false;
    public boolean autoEnable = true;            // enable newly downloaded packs
    public float swingSpeed = 1f;                // PvP Visuals: swingSpeed
    public float overlayOpacity = 1f;            // PvP Visuals: overlayOpacity
    public float popParticles = 1f;              // PvP Visuals: popParticles (scale; 0=off, 1=full)
    public float crystalScale = 1f;              // PvP Visuals: crystalScale
    public float crystalSpin = 1f;               // PvP Visuals: crystalSpin
    public float durabilityPct = 0.10f;          // PvP Visuals: durabilityPct
    public boolean noHurtCam = false;
    /** Totem pop counter text, default ON. */
    public boolean popCounter = true;
    /** Per-player totem pops (default OFF). */
    public boolean popsEnabled = false;
    /** Totem HUD. */
    public boolean totemHud = true;
    public boolean armorHud = false;
    public boolean durabilityWarn = true;
    /** Disable fun/fake visuals (swing & hurtcam). */
    public boolean serverFriendly = false;
    public Set<String> disabled = new HashSet<>();  // PvP Visuals ids the user turned off
    // ---- Totem customizer ----
    /** Totem position and scale. */
    public float totemX = 0f, totemY = 0f, totemScale = 1f;
    // ---- PvP Visuals extras ----
    public float mainX = 0f, mainY = 0f, mainZ = 0f, mainScale = 1f;
    public float offX = 0f, offY = 0f, offZ = 0f, offScale = 1f;
    public float shieldY = 0f;
    public float fireHeight = 0f;        // 0 = stock fire
    public float fireOpacity = 0.9f;
    public float hotbarX = 0f, hotbarY = 0f, hotbarScale = 1f;   // pixels
    public float crossX = 0f, crossY = 0f, crossScale = 1f;
    public float totemHudX = 0f, totemHudY = 0f, totemHudScale = 1f;  // pixels (center), scale
    public float popsX = 0f, popsY = 0f, popsScale = 1f;              // per-player pops text
    public int totemHudStyle = 0;     // 0 durability bar, 1 count text

    /**
     * A missing file keeps the current INSTANCE. A parse failure copies the file aside, salvages
     * installed and favorites, and sets RECOVERED. Every path then repairs collections, clamps
     * values and runs the one-time look migration.
     */
    public static void load() {
        try {
            if (Files.exists(FILE)) {
                // Keys missing from the file keep their field defaults. A key explicitly set to
                // null can leave a collection null, which the checks below repair.
                INSTANCE = GSON.fromJson(Files.readString(FILE), Config.class);
            }
        } catch (Exception e) {
            // Recover gracefully: back up the unparsable file, then start fresh.
            ShulkerPacksClient.LOG.warn("Bad config, using defaults (kept a copy as shulkerpacks.json.broken)", e);
            try { Files.copy(FILE, FILE.resolveSibling("shulkerpacks.json.broken"),
                    StandardCopyOption.REPLACE_EXISTING); } catch (Exception ignored) {}
            INSTANCE = null;
            RECOVERED = true;
            // SAVE what's intact before resetting: salvage individual high-value fields
            // (downloads map, favorites) and keep defaults for the broken bits — a single
            // bad type in one secondary setting shouldn't wipe everything.
            Config partial = new Config();
            // The file is read a second time. If that read throws, the empty catch leaves partial
            // with all defaults.
            try (JsonReader r =
                         new JsonReader(
                                 new StringReader(Files.readString(FILE)))) {
                // Lenient parsing accepts some malformed JSON, so a partly damaged file can still
                // yield these two fields.
                r.setLenient(true);
                r.beginObject();
                while (r.hasNext()) {
                    String n = r.nextName();
                    if (n.equals("installed")) {
                        // A value of the wrong type throws and ends salvage. Fields read before it
                        // are kept, and later ones stay at defaults.
                        partial.installed = GSON.fromJson(r,
                                new TypeToken<
                                        HashMap<String, String>>() {}.getType());
                    } else if (n.equals("favorites")) {
                        partial.favorites = GSON.fromJson(r,
                                new TypeToken<
                                        LinkedHashSet<String>>() {}.getType());
                    } else {
                        // Every other key is skipped, so all other settings revert to defaults
                        // after a recovery.
                        r.skipValue();
                    }
                }
            } catch (Exception ignored) { /* best-effort salvage */ }
            INSTANCE = partial;
        }
        // Gson returns null for empty content, so an empty file lands here.
        if (INSTANCE == null) INSTANCE = new Config();
        // favorites and disabled are repaired inside sanitize, not here.
        if (INSTANCE.blockSlugs == null) INSTANCE.blockSlugs = new ArrayList<>();
        if (INSTANCE.allowSlugs == null) INSTANCE.allowSlugs = new ArrayList<>();
        if (INSTANCE.installed == null) INSTANCE.installed = new HashMap<>();
        INSTANCE.sanitize();
        // One-time 0.33 look: replace the old default background and turn blur off.
        if (!INSTANCE.ui033) {
            // Only a background within 0.02 of the old 0.45 default moves to 0.18; other values
            // are kept. Blur is forced off regardless.
            if (Math.abs(INSTANCE.bgOpacity - 0.45f) < 0.02f) INSTANCE.bgOpacity = 0.18f;
            INSTANCE.blur = false;
            INSTANCE.ui033 = true;
            // On first run there is no file, so nothing is written here; the marker reaches disk
            // with the next save.
            if (Files.exists(FILE)) save();
        }
    }

    /** Adopt settings from JSON (e.g. a backup) — keeps LOCAL downloads. */
    public static void loadFrom(String json) {
        // Malformed JSON throws to the caller. Empty input yields null and leaves the current
        // settings untouched.
        Config fresh = GSON.fromJson(json, Config.class);
        if (fresh == null) return;
        // installed always comes from the running config, never from the snapshot.
        fresh.installed = INSTANCE.installed;
        // favorites fall back to the current set only when the snapshot has none.
        if (fresh.favorites == null) fresh.favorites = INSTANCE.favorites;
        INSTANCE = fresh;
        // Re-run the null-list fixups — a pasted/backup config
        // missing any list field would otherwise NPE every caller later.
        repairCollections();
    }

    private static void repairCollections() {
        if (INSTANCE.blockSlugs == null) INSTANCE.blockSlugs = new ArrayList<>();
        if (INSTANCE.allowSlugs == null) INSTANCE.allowSlugs = new ArrayList<>();
        if (INSTANCE.installed == null) INSTANCE.installed = new HashMap<>();
        if (INSTANCE.mixPicks == null) INSTANCE.mixPicks = new HashMap<>();
        if (INSTANCE.mixColors == null) INSTANCE.mixColors = new HashMap<>();
        if (INSTANCE.myPacks == null) INSTANCE.myPacks = new ArrayList<>();
        // JSON nulls inside the array become null entries; dropping them lets callers iterate
        // myPacks without null checks.
        INSTANCE.myPacks.removeIf(Objects::isNull);
        if (INSTANCE.mixFlags == null) INSTANCE.mixFlags = new HashSet<>();
        INSTANCE.sanitize();
    }

    /** Clamps v into [lo, hi]; NaN becomes def. */
    static float clamp(float v, float lo, float hi, float def) {
        if (Float.isNaN(v)) return def;
        // Example: clamp(5, 0.1, 2, 1) gives 2. Infinities clamp to the nearest bound; only NaN
        // uses def.
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Idempotent. It runs after every load and before every save, so out-of-range values never
     * reach disk.
     */
    public void sanitize() {
        if (disabled == null) disabled = new HashSet<>();
        if (favorites == null) favorites = new LinkedHashSet<>();
        totemScale = clamp(totemScale, 0.1f, 2f, 1f);
        totemX = clamp(totemX, -2f, 2f, 0f);
        totemY = clamp(totemY, -2f, 2f, 0f);
        mainScale = clamp(mainScale, 0.2f, 2f, 1f);
        mainX = clamp(mainX, -1f, 1f, 0f); mainY = clamp(mainY, -1f, 1f, 0f); mainZ = clamp(mainZ, -1f, 1f, 0f);
        offScale = clamp(offScale, 0.2f, 2f, 1f);
        offX = clamp(offX, -1f, 1f, 0f); offY = clamp(offY, -1f, 1f, 0f); offZ = clamp(offZ, -1f, 1f, 0f);
        shieldY = clamp(shieldY, -1f, 1f, 0f);
        fireHeight = clamp(fireHeight, 0f, 0.6f, 0f);
        fireOpacity = clamp(fireOpacity, 0.05f, 1f, 0.9f);
        hotbarScale = clamp(hotbarScale, 0.5f, 2f, 1f);
        hotbarX = clamp(hotbarX, -300f, 300f, 0f);
        // The upper bound is 0, so only zero or negative offsets survive.
        hotbarY = clamp(hotbarY, -300f, 0f, 0f);
        crossScale = clamp(crossScale, 0.5f, 3f, 1f);
        crossX = clamp(crossX, -200f, 200f, 0f); crossY = clamp(crossY, -200f, 200f, 0f);
        swingSpeed = clamp(swingSpeed, 0.5f, 2f, 1f);
        overlayOpacity = clamp(overlayOpacity, 0.05f, 1f, 1f);
        popParticles = clamp(popParticles, 0f, 2f, 1f);
        crystalScale = clamp(crystalScale, 0.3f, 1.5f, 1f);
        crystalSpin = clamp(crystalSpin, 0f, 3f, 1f);
        durabilityPct = clamp(durabilityPct, 0.02f, 0.5f, 0.10f);
        // Ints have no NaN, so plain min/max is enough here.
        textSize = Math.max(0, Math.min(2, textSize));
        bgOpacity = clamp(bgOpacity, 0.05f, 1f, 0.18f);
        totemHudX = clamp(totemHudX, -2000f, 2000f, 0f);
        totemHudY = clamp(totemHudY, -2000f, 2000f, 0f);
        totemHudScale = clamp(totemHudScale, 0.5f, 3f, 1f);
        popsX = clamp(popsX, -2000f, 2000f, 0f);
        popsY = clamp(popsY, -2000f, 2000f, 0f);
        popsScale = clamp(popsScale, 0.5f, 2f, 1f);
        // popHighAt is clamped from the already-clamped popMidAt, so these two lines must stay in
        // this order. Mid 10 with high 8 becomes high 11.
        popMidAt = Math.max(2, Math.min(10, popMidAt));
        popHighAt = Math.max(popMidAt + 1, Math.min(20, popHighAt));
        totemHudStyle = Math.max(0, Math.min(1, totemHudStyle));
    }

    /**
     * Every failure is only logged, so callers get no signal that the write failed.
     */
    public static void save() {
        try {
            INSTANCE.sanitize();
            // Build the JSON first so the backup mirrors exactly what hit the config file.
            String json = GSON.toJson(INSTANCE);
            // Serialization happens before any file work, so a serialization error leaves the
            // existing file alone.
            Files.createDirectories(FILE.getParent());
            // Atomic-ish write: to a temp file, then move over the real one.
            Path tmp = FILE.resolveSibling("shulkerpacks.json.tmp");
            // Writing the temp file first means a crash mid-write leaves the previous config
            // intact.
            Files.writeString(tmp, json);
            try {
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Fallback for file systems without atomic moves: still a replace, but not atomic.
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
            // Reached only after the move succeeds; any earlier exception skips the backup.
            ConfigBackups.writeBackup(json);
        } catch (Exception e) {
            ShulkerPacksClient.LOG.warn("Could not save config", e);
        }
    }

    /** Reset all visuals to defaults while keeping downloads, favorites, filters. */
    public void resetVisuals() {
        // This works on the static INSTANCE, not on this. Kept collections are shared by reference
        // with the old object, not copied. Anything not listed, including disabled, comes back at
        // its default.
        Config keep = INSTANCE;  // preserve, then copy defaults over everything visual
        INSTANCE = new Config();
        INSTANCE.strictFilter = keep.strictFilter;
        INSTANCE.textSize = keep.textSize;
        INSTANCE.animations = keep.animations;
        INSTANCE.blur = keep.blur;
        INSTANCE.autoEnable = keep.autoEnable;
        INSTANCE.serverFriendly = keep.serverFriendly;
        INSTANCE.bgOpacity = keep.bgOpacity;
        INSTANCE.ui033 = keep.ui033;  // don't replay the migration — keep this look sticky
        INSTANCE.myPacks = keep.myPacks;
        INSTANCE.seenPacks = keep.seenPacks;
        INSTANCE.mixPicks = keep.mixPicks;
        INSTANCE.mixColors = keep.mixColors;
        INSTANCE.mixFlags = keep.mixFlags;
        INSTANCE.blockSlugs = keep.blockSlugs;
        INSTANCE.allowSlugs = keep.allowSlugs;
        INSTANCE.installed = keep.installed;
        INSTANCE.favorites = keep.favorites;
        // (totemHudStyle resets with the rest of the visuals — new object, default style)
    }
}
