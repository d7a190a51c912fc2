/*
 * Draws the mod's pack screen every frame and turns clicks, drags, scrolls and keys into actions
 * on the catalog, the pack list and Config. Each draw clears `hits` and rebuilds it as widgets are
 * drawn, so the input handlers act on the rectangles of the last frame and search them from last
 * to first. Settings widgets read and write public Config fields by name through reflection, and
 * sanitize runs after each write. The catalog, pack images and downloads arrive on HTTP client
 * threads and are handed back to the client thread through execute before they touch screen state
 * or textures. The layout editor replaces the whole frame with draggable boxes until Done or
 * Escape.
 */
package gg.renlenix.shulkerpacks.ui;

import gg.renlenix.shulkerpacks.Config;
import gg.renlenix.shulkerpacks.ConfigBackups;
import gg.renlenix.shulkerpacks.PackManager;
import gg.renlenix.shulkerpacks.ShulkerPacksClient;
import gg.renlenix.shulkerpacks.TotemHud;
import gg.renlenix.shulkerpacks.VisualTweaks;
import gg.renlenix.shulkerpacks.api.ApiClient;
import gg.renlenix.shulkerpacks.api.CatalogLoader;
import gg.renlenix.shulkerpacks.api.PackEntry;
import gg.renlenix.shulkerpacks.api.PackFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.DoubleConsumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3288;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's main screen, drawn by hand with UiRenderer: the pack catalog, installed packs, PvP
 * Visuals with its layout editor and backups, display settings and about.
 */
public class BrowserScreen extends class_437 {
    /**
     * The index of each name is the `tab` value that the draw switch sends to browse, installed,
     * visuals, display and about, in that order; any later index would fall to about.
     */
    private static final String[] TABS = {"Browse", "Installed", "PvP Visuals", "Display", "About"};
    /**
     * Index 4 never becomes `section`: its toggle opens the layout editor instead, so `section`
     * stays within 0 to 3, and 3 falls to the backups default.
     */
    private static final String[] SECTIONS = {"Toggles", "Sliders", "Tweaks", "Backups", "Edit layout"};
    /**
     * Each pair is a boolean Config field name and its label; flag casts the field to Boolean, so
     * a name of any other type fails at draw time. The ten entries fill five two-column rows, and
     * the HUD style row is placed after them as row five.
     */
    private static final String[][] FLAGS = {{"totemHud", "Totem HUD"}, {"armorHud", "Armor HUD"},
            {"durabilityWarn", "Durability warning"}, {"popCounter", "Pop counter"}, {"popsEnabled", "Pops on name tags"},
            {"popSep", "Pop separator"}, {"noHurtCam", "No hurt cam"}, {"killLightning", "Kill lightning"},
            {"killFirework", "Kill fireworks"}, {"serverFriendly", "Server friendly"}};
    /**
     * Same field and label pairs as FLAGS, drawn two per row at top + 20 and top + 38, above the
     * opacity slider at top + 60.
     */
    private static final String[][] DISPLAY_FLAGS = {{"animations", "Animations"}, {"blur", "Blur background"},
            {"autoEnable", "Auto-enable downloads"}, {"strictFilter", "Strict filter"}};
    /** The tweak ids that the mixins and TotemHud check. */
    private static final String[] TWEAKS = {"totemhud", "armorhud", "durability", "pops", "crystal", "hurtcam",
            "hands", "hud", "overlay", "swing", "popparticles"};
    /** Ranges as Config.sanitize keeps them; totemHandW/H and the hues have none there. */
    private static final Slider[] SLIDERS = {new Slider("swingSpeed", "Swing speed", 0.5f, 2f),
            new Slider("overlayOpacity", "Overlay opacity", 0.05f, 1f), new Slider("popParticles", "Pop particles", 0f, 2f),
            new Slider("crystalScale", "Crystal scale", 0.3f, 1.5f), new Slider("crystalSpin", "Crystal spin", 0f, 3f),
            new Slider("durabilityPct", "Durability warn at", 0.02f, 0.5f), new Slider("totemX", "Totem X", -2f, 2f),
            new Slider("totemY", "Totem Y", -2f, 2f), new Slider("totemScale", "Totem scale", 0.1f, 2f),
            new Slider("totemHandW", "Totem width", 0.1f, 2f), new Slider("totemHandH", "Totem height", 0.1f, 2f),
            new Slider("mainX", "Main hand X", -1f, 1f), new Slider("mainY", "Main hand Y", -1f, 1f),
            new Slider("mainZ", "Main hand Z", -1f, 1f), new Slider("mainScale", "Main hand scale", 0.2f, 2f),
            new Slider("offX", "Offhand X", -1f, 1f), new Slider("offY", "Offhand Y", -1f, 1f),
            new Slider("offZ", "Offhand Z", -1f, 1f), new Slider("offScale", "Offhand scale", 0.2f, 2f),
            new Slider("shieldY", "Shield Y", -1f, 1f), new Slider("fireHeight", "Fire height", 0f, 0.6f),
            new Slider("fireOpacity", "Fire opacity", 0.05f, 1f), new Slider("popMidAt", "Pops yellow at", 2, 10),
            new Slider("popHighAt", "Pops red at", 3, 20), new Slider("popLowHue", "Low pops hue", 0f, 1f),
            new Slider("popMidHue", "Mid pops hue", 0f, 1f), new Slider("popHighHue", "High pops hue", 0f, 1f)};
    /**
     * Kept out of SLIDERS so it appears only on the Display tab.
     */
    private static final Slider BG_OPACITY = new Slider("bgOpacity", "Panel opacity", 0.05f, 1f);
    /** Layout editor elements: name, and the prefix of their X, Y and Scale settings. */
    private static final String[][] ELEMENTS = {{"Hotbar", "hotbar"}, {"Crosshair", "cross"}, {"Totem HUD", "totemHud"}, {"Pops list", "pops"}};
    /**
     * Turns the epoch milliseconds in a backup's file name into local time in the system zone.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    /** Pack images by URL, each fetched once: a Tex when registered, else "loading" or "failed". */
    private static final Map<String, Object> IMAGES = new ConcurrentHashMap<>();
    /**
     * Suffix that makes each registered image texture id unique; it is only advanced in register,
     * which runs on the client thread.
     */
    private static int imageCount;

    /**
     * `field` names a public Config field; an Integer field makes the slider step in whole
     * numbers. The bar shows (value - min) / (max - min), so popMidAt at 6 in 2 to 10 fills half
     * the bar.
     */
    private record Slider(String field, String label, float min, float max) {}
    /**
     * One clickable rectangle recorded while drawing; toggles set `click` and sliders set `slide`,
     * which receives the pointer's fraction across the bar from 0 to 1.
     */
    private record Hit(int x, int y, int w, int h, Runnable click, DoubleConsumer slide) {}
    /**
     * A registered pack image with its pixel size, which the textured draw gets along with the box
     * it fills.
     */
    private record Tex(class_2960 id, int w, int h) {}

    /**
     * The screen shown again when this one closes.
     */
    private final class_437 parent;
    /**
     * Filled in draw order every frame, so later entries lie on top and the click handler tests
     * them first.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Pack id to download progress from 0 to 1. write updates it from the HTTP thread and finish
     * removes it on the client thread; while an id is present a second download of it is refused.
     */
    private final Map<String, Float> downloads = new ConcurrentHashMap<>();
    /**
     * Last download error per pack id, shown on its card and detail page until a new download of
     * that pack starts.
     */
    private final Map<String, String> errors = new ConcurrentHashMap<>();
    /**
     * Ids that show marked as seen for the first time while this screen is open; their cards carry
     * NEW.
     */
    private final Set<String> fresh = new HashSet<>();
    /**
     * Start of the open fade, in epoch milliseconds.
     */
    private final long openedAt = System.currentTimeMillis();
    /**
     * Null until the first catalog list arrives; browse shows a loading line and no list
     * meanwhile.
     */
    private List<PackEntry> entries;
    /**
     * The pack whose detail page is open in Browse, or null for the card list.
     */
    private PackEntry details;
    /**
     * `started` lets the catalog load only on the first init; `noticeError` paints the notice red.
     */
    private boolean started, editing, noticeError;
    private String notice = "";
    /**
     * `image` indexes the detail page's pictures; `element` is the editor element being dragged,
     * -1 for none; the mouse position is the one passed to the latest draw.
     */
    private int tab, section, image, element = -1, mouseX, mouseY;
    /**
     * Layout bounds set each frame. `listTop` is where the scrolled area starts, `contentHeight`
     * is the height that scrolls, and `clipFrom` is the index in `hits` of the first clipped hit,
     * Integer.MAX_VALUE while no clip has begun.
     */
    private int left, top, width, bottom, listTop, contentHeight, clipFrom;
    /**
     * `scroll` is the target offset and `shown` the animated one used for drawing. `tabX` starts
     * at -1 so the first frame places the tab underline at once instead of sliding it in from 0.
     */
    private float scroll, shown, tabX = -1, tabW;
    /**
     * Mouse and element position at the press that began an editor drag; the element moves to
     * start + (mouse - press).
     */
    private double pressX, pressY, startX, startY;
    /**
     * Time of the previous frame; 0 before the first one.
     */
    private long lastFrame;
    /**
     * The slider hit being dragged, null when none.
     */
    private Hit sliding;

    /**
     * The title is only used by the superclass; everything shown is drawn by hand.
     */
    public BrowserScreen(class_437 parent) {
        super(class_2561.method_43470("Resource packs"));
        this.parent = parent;
    }

    /** True while the layout editor is open; InGameHudMixin hides chat then. */
    public boolean editingVisuals() {
        return editing;
    }

    /**
     * The load is guarded because init can run again on the same screen, for example after a
     * resize.
     */
    @Override
    protected void method_25426() {
        if (started) return;
        started = true;
        // The result is handed to the client thread, so show changes `entries`, `fresh` and Config
        // there and not on the loader's thread.
        CatalogLoader.load().thenAccept(list -> class_310.method_1551().execute(() -> show(list)));
    }

    /** Shows a catalog list; shown ids not seen before are marked new and recorded as seen. */
    private void show(List<PackEntry> list) {
        entries = list;
        boolean added = false;
        // Only packs that pass the current filter are marked, so a pack hidden by strict filtering
        // stays unseen and can still show NEW later.
        for (PackEntry e : shownPacks()) {
            // Set.add returns false for an id already seen, so each pack is marked new only once
            // across sessions.
            if (Config.INSTANCE.seenPacks.add(e.id)) {
                fresh.add(e.id);
                added = true;
            }
        }
        // Saves once per list, and only when something new was recorded.
        if (added) Config.save();
    }

    private class_327 font() {
        return field_22793;
    }

    /**
     * Sets the line drawn at the bottom of the panel, red when `error` is true.
     */
    private void say(String text, boolean error) {
        notice = text;
        noticeError = error;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        mouseX = mx;
        mouseY = my;
        // Hits from the previous frame are dropped; each widget drawn below adds its own again.
        hits.clear();
        clipFrom = Integer.MAX_VALUE;
        UiRenderer.refreshTextStyle();
        Config c = Config.INSTANCE;
        long now = System.currentTimeMillis();
        // Seconds since the previous frame, at most 1; the first frame uses 1, so the eased values
        // below start at their targets. At 60 fps this is about 0.016.
        float dt = lastFrame == 0 ? 1f : Math.min(1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        // The editor draws over the bare game view: no blur, panel, tabs or notice.
        if (editing) {
            renderEditor(g);
            return;
        }
        if (c.blur) method_57734(g);
        // Fades in on open; alpha never drops below 35% so text always draws.
        UiRenderer.uiScale = c.animations ? 0.35f + 0.65f * UiRenderer.easeOutCubic((now - openedAt) / 300f) : 1f;
        try {
            // The panel is inset 6 px from every screen edge.
            int x = 6, y = 6, w = field_22789 - 12, h = field_22790 - 12;
            UiRenderer.fillRoundRect(g, x, y, w, h, background(), 8);
            UiRenderer.drawPanel(g, x, y, w, h);
            int tx = x + 8, selX = 0, selW = 0;
            for (int i = 0; i < TABS.length; i++) {
                int t = i, tw = UiRenderer.measureWidth(font(), TABS[i]) + 12;
                // Choosing a tab closes any detail page and resets scrolling, since each tab has
                // its own content height.
                toggle(g, tx, y + 6, tw, TABS[i], tab == i, () -> {
                    tab = t;
                    details = null;
                    scroll = shown = 0;
                });
                if (tab == i) {
                    selX = tx;
                    selW = tw;
                }
                tx += tw + 4;
            }
            // Eases only after the first frame has placed the underline; with animations off it
            // jumps to the chosen tab.
            boolean ease = c.animations && tabX >= 0;
            tabX = ease ? UiRenderer.lerp(tabX, selX, 14f, dt) : selX;
            tabW = ease ? UiRenderer.lerp(tabW, selW, 14f, dt) : selW;
            UiRenderer.drawHorizontalLine(g, Math.round(tabX), y + 22, Math.round(tabW));
            // The drawn offset follows the target at rate 14 and snaps to it once within half a
            // pixel, so it never creeps forever.
            shown = c.animations && Math.abs(scroll - shown) > 0.5f ? UiRenderer.lerp(shown, scroll, 14f, dt) : scroll;
            // Content area: 8 px inside the panel, starting below the tab bar and ending 14 px
            // above the panel bottom, which leaves room for the notice. Tabs that never set
            // `contentHeight` keep it 0 and so do not scroll.
            left = x + 8;
            width = w - 16;
            top = y + 28;
            bottom = y + h - 14;
            listTop = top;
            contentHeight = 0;
            switch (tab) {
                case 0 -> browse(g);
                case 1 -> installed(g);
                case 2 -> visuals(g);
                case 3 -> display(g);
                default -> about(g);
            }
            // Ends the clip that visible began for this frame's scrolled rows.
            if (clipFrom < Integer.MAX_VALUE) g.method_44380();
            // Clamped after the tab has set its content height, so a list that shrank does not
            // leave the view scrolled past its end.
            scroll = Math.min(scroll, maxScroll());
            UiRenderer.drawFittedText(g, font(), notice, left, y + h - 11, width, noticeError ? 0xFFFF6060 : UiRenderer.TEXT_MUTED);
        } finally {
            // Restores the scale even when drawing throws, so nothing drawn later inherits the
            // fade.
            UiRenderer.uiScale = 1f;
        }
    }

    /**
     * How far the content can scroll: the part taller than the visible area. Ten cards of 56 px in
     * a 300 px area give 260.
     */
    private float maxScroll() {
        return Math.max(0, contentHeight - (bottom - listTop));
    }

    /** A scrolled row shows when any of it is between listTop and bottom; the first starts clipping draws and hits there. */
    private boolean visible(class_332 g, int y, int h) {
        // The first call of a frame starts a scissor clip over the scrolled area and records where
        // its hits begin; the click handler then ignores those hits outside listTop to bottom.
        // Rows fully out of view are skipped, and rows partly in view are drawn clipped.
        if (clipFrom == Integer.MAX_VALUE) {
            clipFrom = hits.size();
            g.method_44379(left, listTop, left + width, bottom);
        }
        return y + h > listTop && y < bottom;
    }

    /**
     * Every toggle is 14 px tall; hover is passed as 1 or 0.
     */
    private void toggle(class_332 g, int x, int y, int w, String label, boolean on, Runnable action) {
        UiRenderer.drawToggle(g, font(), x, y, w, 14, label, on, UiRenderer.isInRect(mouseX, mouseY, x, y, w, 14) ? 1f : 0f);
        hits.add(new Hit(x, y, w, 14, action, null));
    }

    /**
     * The click reads the field again, so it flips the current value rather than the one drawn,
     * and saves at once.
     */
    private void flag(class_332 g, int x, int y, int w, String field, String label) {
        toggle(g, x, y, w, label, (Boolean) get(field), () -> {
            set(field, !(Boolean) get(field));
            Config.save();
        });
    }

    private void slider(class_332 g, int x, int y, int w, Slider s) {
        // Integer fields are set to whole numbers and labeled without decimals; other numbers show
        // two decimals with Locale.ROOT, so the separator is always a dot.
        boolean whole = get(s.field) instanceof Integer;
        float v = ((Number) get(s.field)).floatValue();
        String value = whole ? Integer.toString((int) v) : String.format(Locale.ROOT, "%.2f", v);
        // The bar and its hit area sit 9 px below the slider's top, under its label.
        boolean hot = UiRenderer.isInRect(mouseX, mouseY, x, y + 9, w, 14);
        UiRenderer.drawLabeledBar(g, font(), x, y, w, s.label, value, (v - s.min) / (s.max - s.min), hot);
        hits.add(new Hit(x, y + 9, w, 14, null, f -> {
            // Maps the fraction back into the range: popMidAt (2 to 10) at fraction 0.3 gives 4.4,
            // stored as 4.
            float n = s.min + (float) f * (s.max - s.min);
            set(s.field, whole ? (Object) Math.round(n) : (Object) n);
        }));
    }

    /**
     * Reads a public Config field by name; a wrong name becomes an IllegalArgumentException at the
     * point of use.
     */
    private static Object get(String field) {
        try {
            return Config.class.getField(field).get(Config.INSTANCE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    /** Takes effect at once; sanitize keeps the value in the range that a save would keep. */
    private static void set(String field, Object value) {
        try {
            Config.class.getField(field).set(Config.INSTANCE, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
        // Runs after every write, including each step of a drag, so the value is clamped before it
        // is drawn again; saving is left to the caller.
        Config.INSTANCE.sanitize();
    }

    // ---------------- Browse ----------------

    private void browse(class_332 g) {
        // The detail page takes the whole tab while a pack is chosen.
        if (details != null) {
            details(g);
            return;
        }
        String source = entries == null ? "Loading catalog..." : "Source: " + (CatalogLoader.source.isEmpty() ? "-" : CatalogLoader.source);
        UiRenderer.drawFittedText(g, font(), source, left, top + 3, width - 146, UiRenderer.TEXT_GRAY);
        toggle(g, left + width - 140, top, 56, "Refresh", false, this::refresh);
        toggle(g, left + width - 80, top, 80, "Reset cache", false, () -> {
            CatalogLoader.clearCache();
            say("Catalog cache cleared", false);
        });
        if (entries == null) return;
        // Cards start 20 px below the source line and the two buttons beside it.
        listTop = top + 20;
        List<PackEntry> list = shownPacks();
        for (int i = 0; i < list.size(); i++) {
            // Cards are 52 px tall with a 4 px gap, so each one sits 56 px below the last, moved
            // up by the drawn scroll offset.
            int y = listTop + i * 56 - Math.round(shown);
            if (visible(g, y, 52)) card(g, list.get(i), left, y, width);
        }
        contentHeight = list.size() * 56;
        // An empty list, for example when strict filtering rejects every pack, shows a note
        // instead of cards.
        if (list.isEmpty()) UiRenderer.drawShadowText(g, font(), "No packs to show", left, listTop + 4, UiRenderer.TEXT_MUTED);
    }

    /** Favorites first, then by score, highest first; strict filtering leaves out what it rejects. */
    private List<PackEntry> shownPacks() {
        Config c = Config.INSTANCE;
        List<PackEntry> list = new ArrayList<>();
        for (PackEntry e : entries) {
            if (!c.strictFilter || PackFilter.rejectionReason(e) == null) list.add(e);
        }
        // Sorting on "not a favorite" puts false, the favorites, ahead of true; List.sort is
        // stable, so packs of equal score keep catalog order.
        list.sort(Comparator.comparing((PackEntry e) -> !c.favorites.contains(e.id))
                .thenComparing(Comparator.comparingDouble(PackFilter::score).reversed()));
        return list;
    }

    private void card(class_332 g, PackEntry e, int x, int y, int w) {
        // The whole card opens the detail page; this hit is added first, so the heart and Download
        // hits added later are tested before it and take their own clicks.
        hits.add(new Hit(x, y, w, 52, () -> {
            details = e;
            image = 0;
            scroll = shown = 0;
        }, null));
        UiRenderer.fillRoundRect(g, x, y, w, 52, background(), 6);
        UiRenderer.drawRoundRectOutline(g, x, y, w, 52, UiRenderer.isInRect(mouseX, mouseY, x, y, w, 52) ? UiRenderer.PURPLE_MID : UiRenderer.BORDER_DARK, 6);
        picture(g, e.imageUrl, x + 6, y + 6, 40, 40);
        int tx = x + 52, tw = w - 122;
        String marks = (fresh.contains(e.id) ? " NEW" : "") + (isInstalled(e) ? " Installed" : "");
        // The name is fitted into the width left after the marks, and the width it actually took
        // places the marks just after it.
        int nameW = UiRenderer.drawFittedText(g, font(), e.name, tx, y + 4, tw - UiRenderer.measureWidth(font(), marks), UiRenderer.COLOR_WHITE);
        UiRenderer.drawShadowText(g, font(), marks, tx + nameW, y + 4, UiRenderer.TEXT_GREEN);
        String stats = (e.author.isEmpty() ? "" : "by " + e.author + " · ") + count(e.downloads) + " downloads · "
                + count(e.follows) + " follows" + (e.resolution == null ? "" : " · " + e.resolution);
        UiRenderer.drawFittedText(g, font(), stats, tx, y + 14, tw, UiRenderer.TEXT_GRAY);
        UiRenderer.drawFittedText(g, font(), String.join(", ", e.tags), tx, y + 24, tw, UiRenderer.TEXT_MUTED);
        // Two description lines; a download error takes the second.
        String error = errors.get(e.id);
        List<String> description = UiRenderer.wrapLines(font(), e.description, tw);
        for (int i = 0; i < 2; i++) {
            boolean failed = i == 1 && error != null;
            String line = failed ? error : i < description.size() ? description.get(i) : "";
            UiRenderer.drawFittedText(g, font(), line, tx, y + 33 + i * 9, tw, failed ? 0xFFFF6060 : UiRenderer.TEXT_MUTED);
        }
        heart(g, e, x + w - 16, y + 6);
        getButton(g, e, x + w - 66, y + 32, 60);
    }

    /**
     * The hit area starts 2 px above and left of the icon and is 12 px square.
     */
    private void heart(class_332 g, PackEntry e, int x, int y) {
        boolean favorite = Config.INSTANCE.favorites.contains(e.id);
        UiRenderer.drawIcon(g, "heart", x, y, favorite ? 0xFFFF4F6D : 0x80FFFFFF);
        hits.add(new Hit(x - 2, y - 2, 12, 12, () -> favorite(e), null));
    }

    private static void favorite(PackEntry e) {
        // Set.remove returns false when the id was not a favorite, so the same click adds it
        // instead.
        if (!Config.INSTANCE.favorites.remove(e.id)) Config.INSTANCE.favorites.add(e.id);
        Config.save();
    }

    /** The download button, or the progress bar while the file comes. */
    private void getButton(class_332 g, PackEntry e, int x, int y, int w) {
        // A running download shows its bar in place of the button; an installed pack, a pack
        // without direct install or one without a valid file URL shows nothing.
        Float progress = downloads.get(e.id);
        if (progress != null) {
            UiRenderer.drawProgressBar(g, x, y + 3, w, 8, progress, 0f);
        } else if (!isInstalled(e) && e.directInstall && CatalogLoader.isValidFileUrl(e.fileUrl)) {
            toggle(g, x, y, w, "Download", false, () -> download(e));
        }
    }

    /** Installed while its file is still in the resource-pack folder. */
    private static boolean isInstalled(PackEntry e) {
        // A recorded file that was removed from the folder counts as not installed, so the
        // Download button returns.
        String file = Config.INSTANCE.installed.get(e.id);
        return file != null && Files.exists(class_310.method_1551().method_1479().resolve(file));
    }

    /** Panel and card backgrounds, as opaque as Config.bgOpacity says. */
    private static int background() {
        // Opacity becomes the alpha byte over a fixed color: 0.5 gives round(127.5) = 128, so
        // 0x801A0D2A.
        return Math.round(Config.INSTANCE.bgOpacity * 255) << 24 | 0x1A0D2A;
    }

    /**
     * Short counts for cards: 1500 gives "1.5k", 2345678 gives "2.3M" and 999 stays "999".
     */
    private static String count(long n) {
        return n >= 1_000_000 ? String.format(Locale.ROOT, "%.1fM", n / 1e6)
                : n >= 1000 ? String.format(Locale.ROOT, "%.1fk", n / 1e3) : Long.toString(n);
    }

    private void refresh() {
        say("Refreshing catalog...", false);
        // A null list means the catalog did not change; the current entries stay and only the
        // notice changes.
        CatalogLoader.refresh().thenAccept(list -> class_310.method_1551().execute(() -> {
            if (list != null) show(list);
            say(list == null ? "Catalog unchanged" : "Catalog updated", false);
        }));
    }

    /**
     * Left column, 144 px wide: pictures, the download button and any error. Right column: pack
     * facts and the wrapped description, which are the only rows that scroll here.
     */
    private void details(class_332 g) {
        PackEntry e = details;
        toggle(g, left, top, 48, "< Back", false, () -> {
            details = null;
            scroll = shown = 0;
        });
        UiRenderer.drawFittedText(g, font(), e.name, left + 56, top + 3, width - 150, UiRenderer.COLOR_WHITE);
        boolean favorite = Config.INSTANCE.favorites.contains(e.id);
        heart(g, e, left + width - 80, top + 3);
        toggle(g, left + width - 66, top, 66, "Favorite", favorite, () -> favorite(e));
        int y = top + 20;
        List<String> images = e.images;
        if (!images.isEmpty()) {
            // Keeps the picture index inside the list if it got shorter.
            image = Math.min(image, images.size() - 1);
            picture(g, images.get(image), left, y, 144, 81);
            // Steps back with wrap-around: with 3 pictures, index 0 goes to 2; Next goes from 2 to
            // 0.
            toggle(g, left, y + 85, 40, "Prev", false, () -> image = (image + images.size() - 1) % images.size());
            UiRenderer.drawCenteredText(g, font(), (image + 1) + "/" + images.size(), left + 72, y + 88, UiRenderer.TEXT_GRAY);
            toggle(g, left + 104, y + 85, 40, "Next", false, () -> image = (image + 1) % images.size());
        }
        // Hidden during a download so the label does not lie under the progress bar.
        if (isInstalled(e) && !downloads.containsKey(e.id)) {
            UiRenderer.drawShadowText(g, font(), "Installed", left, y + 107, UiRenderer.TEXT_GREEN);
        }
        getButton(g, e, left, y + 104, 144);
        String error = errors.get(e.id);
        if (error != null) {
            List<String> lines = UiRenderer.wrapLines(font(), error, 144);
            // Error lines are not scrolled; lines that would pass the bottom edge are dropped.
            for (int i = 0; i < lines.size() && y + 122 + i * 10 + 8 <= bottom; i++) {
                UiRenderer.drawShadowText(g, font(), lines.get(i), left, y + 122 + i * 10, 0xFFFF6060);
            }
        }
        int rx = left + 152, rw = width - 152;
        List<String> lines = new ArrayList<>(List.of(
                "by " + (e.author.isEmpty() ? "unknown" : e.author),
                "License: " + (e.license.isEmpty() ? "-" : e.license),
                "Versions: " + (e.versions.isEmpty() ? "-" : String.join(", ", e.versions)),
                "Resolution: " + (e.resolution == null ? "-" : e.resolution),
                "Size: " + (e.sizeBytes >= 1 << 20 ? String.format(Locale.ROOT, "%.1f MB", e.sizeBytes / 1048576.0) : (e.sizeBytes + 1023) / 1024 + " KB"),
                "Created: " + day(e.dateCreated) + "  Updated: " + day(e.dateModified),
                "Page: " + e.pageUrl, ""));
        // Rows before this index, the facts and a blank spacer, are drawn gray; description rows
        // are white.
        int info = lines.size();
        lines.addAll(UiRenderer.wrapLines(font(), e.description, rw));
        // The scrolled area starts at the picture row, but only the right column goes through
        // visible and scrolls.
        listTop = y;
        for (int i = 0; i < lines.size(); i++) {
            int ly = y + i * 11 - Math.round(shown);
            if (visible(g, ly, 9)) UiRenderer.drawFittedText(g, font(), lines.get(i), rx, ly, rw, i < info ? UiRenderer.TEXT_GRAY : UiRenderer.COLOR_WHITE);
        }
        contentHeight = lines.size() * 11;
    }

    private static String day(String date) {
        // Keeps at most the first ten characters of a date string, and "-" when it is empty.
        return date.isEmpty() ? "-" : date.length() > 10 ? date.substring(0, 10) : date;
    }

    private void picture(class_332 g, String url, int x, int y, int w, int h) {
        Tex tex = texture(url);
        // A dark placeholder fills the box while the image loads and stays when it failed.
        if (tex == null) UiRenderer.fillRoundRect(g, x, y, w, h, UiRenderer.SHADOW_DARK, 6);
        else UiRenderer.drawTexturedRoundRect(g, tex.id, x, y, w, h, tex.w, tex.h, 6, UiRenderer.COLOR_WHITE);
    }

    /** The image's texture once fetched and registered; the first call starts the fetch. */
    private static Tex texture(String url) {
        if (url == null || url.isEmpty()) return null;
        Object tex = IMAGES.get(url);
        if (tex == null) {
            // Marked before the request starts, so later frames see an entry and never send a
            // second request; the map is static, so a failed image stays failed for as long as the
            // class is loaded.
            IMAGES.put(url, "loading");
            try {
                ApiClient.httpClient.sendAsync(ApiClient.newRequest(url).GET().build(), HttpResponse.BodyHandlers.ofByteArray())
                        .thenAccept(r -> {
                            // A non-2xx status throws inside the callback, which sends it to
                            // exceptionally and marks the image failed.
                            if (r.statusCode() / 100 != 2) throw new IllegalStateException("HTTP " + r.statusCode());
                            // The texture is registered on the client thread, where the texture
                            // manager is used.
                            class_310.method_1551().execute(() -> register(url, r.body()));
                        })
                        .exceptionally(x -> {
                            IMAGES.put(url, "failed");
                            return null;
                        });
            } catch (RuntimeException x) {
                IMAGES.put(url, "failed");
            }
        }
        return tex instanceof Tex t ? t : null;
    }

    /**
     * Decodes the fetched bytes, registers them under the next pack_image id and records the Tex;
     * a decode IOException marks the URL failed.
     */
    private static void register(String url, byte[] png) {
        try {
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(png));
            class_2960 id = class_2960.method_60655("shulkerpacks", "pack_image/" + imageCount++);
            class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> "pack image " + url, img));
            IMAGES.put(url, new Tex(id, img.method_4307(), img.method_4323()));
        } catch (IOException e) {
            IMAGES.put(url, "failed");
        }
    }

    // ---------------- Download ----------------

    private void download(PackEntry e) {
        // Same checks as the Download button, plus a refusal while this pack is already
        // downloading.
        if (!e.directInstall || !CatalogLoader.isValidFileUrl(e.fileUrl) || downloads.containsKey(e.id)) return;
        String path = URI.create(e.fileUrl).getPath();
        // The file name is the last segment of the URL path: /files/pack.zip gives pack.zip.
        String file = path.substring(path.lastIndexOf('/') + 1);
        Path target = class_310.method_1551().method_1479().resolve(file);
        // Progress 0 is set at once so the button turns into a bar before any byte arrives.
        downloads.put(e.id, 0f);
        errors.remove(e.id);
        say("Downloading " + e.name + "...", false);
        // write runs on the HTTP client's thread; finish then runs on the client thread whether
        // the download worked or not, getting the error when it failed.
        ApiClient.httpClient.sendAsync(ApiClient.newRequest(e.fileUrl).GET().build(), HttpResponse.BodyHandlers.ofInputStream())
                .thenAccept(r -> write(e, r, target))
                .whenComplete((v, x) -> class_310.method_1551().execute(() -> finish(e, file, x)));
    }

    /** Reads the file with its progress; it is written only when its SHA-1 matches. */
    private void write(PackEntry e, HttpResponse<InputStream> r, Path target) {
        // The status is checked inside the try, so the body stream is closed on that path too.
        try (InputStream in = r.body()) {
            if (r.statusCode() / 100 != 2) throw new IOException("HTTP " + r.statusCode());
            // Progress uses Content-Length when sent and the catalog size otherwise; with neither
            // above 0 the bar stays at 0.
            long total = r.headers().firstValueAsLong("Content-Length").orElse(e.sizeBytes);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole file is kept in memory and hashed as it arrives; nothing touches the disk
            // before the check below.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sha1.update(buffer, 0, n);
                if (total > 0) downloads.put(e.id, Math.min(1f, out.size() / (float) total));
            }
            // Compares hex digests without regard to case, so an upper-case catalog hash still
            // matches.
            if (!HexFormat.of().formatHex(sha1.digest()).equalsIgnoreCase(e.sha1)) {
                throw new IOException("SHA-1 mismatch, download discarded");
            }
            Files.createDirectories(target.getParent());
            Files.write(target, out.toByteArray());
        } catch (IOException | GeneralSecurityException x) {
            // Wrapped as a CompletionException so whenComplete receives it; finish unwraps it for
            // the message.
            throw new CompletionException(x);
        }
    }

    private void finish(PackEntry e, String file, Throwable x) {
        // Removed first, so either outcome brings back the button or the Installed label.
        downloads.remove(e.id);
        if (x != null) {
            // Unwraps one CompletionException level; an exception without a message falls back to
            // its toString.
            Throwable cause = x instanceof CompletionException && x.getCause() != null ? x.getCause() : x;
            String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
            errors.put(e.id, message);
            say("Download failed: " + message, true);
            ShulkerPacksClient.LOG.warn("Download of {} failed: {}", e.id, message);
            return;
        }
        // Records the file under the pack id, saves, reloads the pack list so the new file
        // appears, and with autoEnable on moves it to the top.
        Config.INSTANCE.installed.put(e.id, file);
        Config.save();
        PackManager.reloadPacks();
        if (Config.INSTANCE.autoEnable) PackManager.prioritizePack(file);
        say("Installed " + e.name, false);
    }

    // ---------------- Installed ----------------

    private void installed(class_332 g) {
        List<String> enabled = PackManager.getEnabledPackIds();
        List<class_3288> packs = PackManager.getAvailablePacks();
        UiRenderer.drawFittedText(g, font(), packs.size() + (packs.size() == 1 ? " pack, " : " packs, ") + enabled.size() + " on. Click a pack to switch it.", left, top + 3, width, UiRenderer.TEXT_GRAY);
        listTop = top + 18;
        for (int i = 0; i < packs.size(); i++) {
            // One 18 px row per available pack, with the pack's position in the enabled list shown
            // as a 1-based rank.
            String id = packs.get(i).method_14463();
            int y = listTop + i * 18 - Math.round(shown);
            if (!visible(g, y, 14)) continue;
            boolean file = PackManager.isFilePack(id);
            int rank = enabled.indexOf(id);
            toggle(g, left, y, file ? width - 104 : width, id + (rank >= 0 ? "  #" + (rank + 1) : ""), rank >= 0, () -> {
                List<String> ids = PackManager.getEnabledPackIds();
                // Clicking removes an enabled pack from the enabled ids, or inserts a disabled one
                // at index 0, then applies the new list.
                if (!ids.remove(id)) ids.add(0, id);
                PackManager.setEnabledPacks(ids);
            });
            // File packs also get Top and Delete; their toggle is narrowed to leave room for the
            // two buttons.
            if (file) {
                // Strips the "file/" prefix to get the file name: "file/x.zip" gives "x.zip".
                toggle(g, left + width - 100, y, 44, "Top", false, () -> PackManager.prioritizePack(id.substring("file/".length())));
                toggle(g, left + width - 52, y, 52, "Delete", false, () -> delete(id));
            }
        }
        contentHeight = packs.size() * 18;
    }

    private void delete(String id) {
        if (!PackManager.deletePack(id)) {
            say("Could not delete " + id, true);
            return;
        }
        // After a successful delete, every installed record whose file maps to this pack id is
        // dropped, so Config no longer lists it.
        Config.INSTANCE.installed.values().removeIf(file -> PackManager.toFilePackId(file).equals(id));
        Config.save();
        say("Deleted " + id, false);
    }

    // ---------------- PvP Visuals ----------------

    private void visuals(class_332 g) {
        int x = left;
        for (int i = 0; i < SECTIONS.length; i++) {
            int s = i, w = UiRenderer.measureWidth(font(), SECTIONS[i]) + 12;
            toggle(g, x, top, w, SECTIONS[i], section == i, () -> {
                // Edit layout only opens the editor; the chosen section and scroll stay as they
                // were.
                if (s == 4) {
                    editing = true;
                } else {
                    section = s;
                    scroll = shown = 0;
                }
            });
            x += w + 4;
        }
        listTop = top + 20;
        // Every row of a section shares this origin, shifted up by the drawn scroll offset.
        int off = listTop - Math.round(shown);
        // Two columns with a 6 px gap between them.
        int half = (width - 6) / 2;
        switch (section) {
            case 0 -> {
                for (int i = 0; i < FLAGS.length; i++) {
                    // Two flags per 18 px row: flag 3 goes to row 1, right column.
                    int y = off + i / 2 * 18;
                    if (visible(g, y, 14)) flag(g, left + i % 2 * (half + 6), y, half, FLAGS[i][0], FLAGS[i][1]);
                }
                // The HUD style row follows the five rows of the ten flags; its choice is stored
                // as 0 for Bar and 1 for Count.
                int y = off + 5 * 18;
                if (visible(g, y, 14)) {
                    UiRenderer.drawShadowText(g, font(), "HUD style:", left, y + 3, UiRenderer.TEXT_GRAY);
                    String[] styles = {"Bar", "Count"};
                    for (int i = 0; i < 2; i++) {
                        int style = i;
                        toggle(g, left + 66 + i * 56, y, 52, styles[i], Config.INSTANCE.totemHudStyle == i, () -> {
                            Config.INSTANCE.totemHudStyle = style;
                            Config.save();
                        });
                    }
                }
                contentHeight = 6 * 18;
            }
            case 1 -> {
                for (int i = 0; i < SLIDERS.length; i++) {
                    int y = off + i / 2 * 26;
                    if (visible(g, y, 22)) slider(g, left + 4 + i % 2 * (half + 6), y, half - 8, SLIDERS[i]);
                }
                // Rows are 26 px to fit label and bar; the rounded-up half of 27 sliders gives 14
                // rows, 364 px.
                contentHeight = (SLIDERS.length + 1) / 2 * 26;
            }
            case 2 -> {
                int w = (width - 8) / 3;
                Config c = Config.INSTANCE;
                for (int i = 0; i < TWEAKS.length; i++) {
                    String id = TWEAKS[i];
                    // Three tweaks per row, so the 11 ids take ceil(11/3) = 4 rows, 72 px.
                    int y = off + i / 3 * 18;
                    if (!visible(g, y, 14)) continue;
                    // With serverFriendly on, ids in serverUnsafe are labeled as held off; the
                    // toggle still shows and flips the player's own setting.
                    boolean held = c.serverFriendly && VisualTweaks.serverUnsafe.contains(id);
                    // A tweak is on when its id is missing from `disabled`; the click removes it,
                    // or adds it when it was not there.
                    toggle(g, left + i % 3 * (w + 4), y, w, held ? id + " (held off)" : id, !c.disabled.contains(id), () -> {
                        if (!Config.INSTANCE.disabled.remove(id)) Config.INSTANCE.disabled.add(id);
                        Config.save();
                    });
                }
                contentHeight = (TWEAKS.length + 2) / 3 * 18;
            }
            default -> backups(g);
        }
    }

    private void backups(class_332 g) {
        UiRenderer.drawShadowText(g, font(), "Backups, newest first", left, listTop + 3, UiRenderer.TEXT_GRAY);
        toggle(g, left + width - 88, listTop, 88, "Reset visuals", false, () -> {
            Config.INSTANCE.resetVisuals();
            Config.save();
            say("PvP Visuals reset to defaults", false);
        });
        // Backup rows start one row below the header and the reset button.
        listTop += 18;
        List<Path> backups = ConfigBackups.listBackups();
        for (int i = 0; i < backups.size(); i++) {
            // `index` is captured per row, and the restore action passes it to restoreBackup
            // together with the time drawn on that row.
            int y = listTop + i * 18 - Math.round(shown), index = i;
            if (!visible(g, y, 14)) continue;
            String when = when(backups.get(i));
            UiRenderer.drawShadowText(g, font(), when, left, y + 3, UiRenderer.COLOR_WHITE);
            toggle(g, left + width - 60, y, 60, "Restore", false, () -> {
                if (ConfigBackups.restoreBackup(index)) say("Restored the backup of " + when, false);
                else say("Could not restore the backup of " + when, true);
            });
        }
        if (backups.isEmpty()) UiRenderer.drawShadowText(g, font(), "No backups yet", left, listTop + 3, UiRenderer.TEXT_MUTED);
        contentHeight = backups.size() * 18;
    }

    /** A backup's time, from its name "backup-<epoch ms>.json". */
    private static String when(Path backup) {
        String name = backup.getFileName().toString();
        try {
            // Cuts the 7 characters of "backup-" and the 5 of ".json": "backup-1000.json" gives
            // "1000", read as epoch milliseconds; any name that does not parse is shown as it is.
            return TIME.format(Instant.ofEpochMilli(Long.parseLong(name.substring(7, name.length() - 5))));
        } catch (RuntimeException e) {
            return name;
        }
    }

    // ---------------- Layout editor ----------------

    private void renderEditor(class_332 g) {
        // Only the Done toggle adds a hit here, so every other press goes to the element drag in
        // the press handler.
        UiRenderer.drawCenteredText(g, font(), "Drag to move, scroll to resize", field_22789 / 2, 30, UiRenderer.COLOR_WHITE);
        toggle(g, field_22789 / 2 - 25, 42, 50, "Done", false, () -> editing = false);
        for (int i = 0; i < ELEMENTS.length; i++) {
            int[] b = box(i);
            // The element being dragged stays lit; when nothing is being dragged, the one under
            // the pointer is lit.
            boolean hot = i == element || element < 0 && UiRenderer.isInRect(mouseX, mouseY, b[0], b[1], b[2], b[3]);
            UiRenderer.fillRoundRect(g, b[0], b[1], b[2], b[3], hot ? 0x40FFFFFF : 0x18FFFFFF, 3);
            UiRenderer.drawRoundRectOutline(g, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, hot ? UiRenderer.COLOR_WHITE : UiRenderer.PURPLE_MID, 3);
            // Each label sits 10 px above its box, but never above the top of the screen.
            UiRenderer.drawShadowText(g, font(), ELEMENTS[i][0], b[0], Math.max(0, b[1] - 10), UiRenderer.TEXT_GRAY);
        }
    }

    /** [x, y, w, h] on screen, as InGameHudMixin and TotemHud place each element. */
    private int[] box(int i) {
        Config c = Config.INSTANCE;
        int w = field_22789, h = field_22790;
        return switch (i) {
            // Hotbar: anchored at the bottom center plus its offsets, 182 by 22 px and scaled
            // around that anchor, so hotbarScale 2 gives a box 364 px wide.
            case 0 -> scaled(w / 2f + c.hotbarX, h + c.hotbarY, -91, -22, 182, 22, c.hotbarScale);
            case 1 -> scaled(w / 2f + c.crossX, h / 2f + c.crossY, -8, -8, 16, 16, c.crossScale);
            case 2 -> TotemHud.computeTotemHudBox(w, h, 1);
            default -> TotemHud.computePopsBox(w, h, 1);
        };
    }

    private static int[] scaled(float px, float py, int dx, int dy, int w, int h, float s) {
        // Scales both the offset from the anchor and the size, so the box grows around the anchor
        // point.
        return new int[]{Math.round(px + dx * s), Math.round(py + dy * s), Math.round(w * s), Math.round(h * s)};
    }

    private int elementAt(double x, double y) {
        // Searches from the last element, the one drawn on top, so it wins where boxes overlap.
        for (int i = ELEMENTS.length - 1; i >= 0; i--) {
            int[] b = box(i);
            if (UiRenderer.isInRect(x, y, b[0], b[1], b[2], b[3])) return i;
        }
        return -1;
    }

    // ---------------- Display and About ----------------

    private void display(class_332 g) {
        UiRenderer.drawShadowText(g, font(), "Text size", left, top + 3, UiRenderer.TEXT_GRAY);
        String[] sizes = {"Small", "Normal", "Large"};
        for (int i = 0; i < 3; i++) {
            int size = i;
            // The text size takes effect at once: it is saved and the text style reloaded in the
            // same click.
            toggle(g, left + 66 + i * 56, top, 52, sizes[i], Config.INSTANCE.textSize == i, () -> {
                Config.INSTANCE.textSize = size;
                Config.save();
                UiRenderer.refreshTextStyle();
            });
        }
        int half = (width - 6) / 2;
        for (int i = 0; i < DISPLAY_FLAGS.length; i++) {
            flag(g, left + i % 2 * (half + 6), top + 20 + i / 2 * 18, half, DISPLAY_FLAGS[i][0], DISPLAY_FLAGS[i][1]);
        }
        // The opacity slider is saved only when released, through the release handler.
        slider(g, left + 4, top + 60, half - 8, BG_OPACITY);
    }

    private void about(class_332 g) {
        String[] lines = {"Version " + ShulkerPacksClient.VERSION, "Open key: " + ShulkerPacksClient.keyName(), "",
                "Safe mode resets PvP Visuals and turns every tweak back on:",
                "type /shulkerutil reset in chat,", "or hold Right Shift while the game starts."};
        for (int i = 0; i < lines.length; i++) {
            // The version and open key lines are white; the safe mode help is gray.
            UiRenderer.drawFittedText(g, font(), lines[i], left, top + 3 + i * 12, width, i < 2 ? UiRenderer.COLOR_WHITE : UiRenderer.TEXT_GRAY);
        }
    }

    // ---------------- Input ----------------

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double x = click.comp_4798(), y = click.comp_4799();
        // Tests the topmost hit first and acts only on the first one that contains the point.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hit = hits.get(i);
            // Hits recorded after the clip began belong to scrolled rows, so they are ignored
            // outside listTop to bottom; a row scrolled under the header cannot take the click.
            if (!UiRenderer.isInRect(x, y, hit.x, hit.y, hit.w, hit.h) || i >= clipFrom && (y < listTop || y >= bottom)) continue;
            if (hit.slide == null) {
                hit.click.run();
            } else {
                sliding = hit;
                // The slider jumps to the pressed point before any drag.
                slide(x);
            }
            return true;
        }
        // In the editor, a press that hit no widget picks the element under it and remembers where
        // both the mouse and the element began.
        if (!editing || (element = elementAt(x, y)) < 0) return false;
        pressX = x;
        pressY = y;
        startX = (Float) get(ELEMENTS[element][1] + "X");
        startY = (Float) get(ELEMENTS[element][1] + "Y");
        return true;
    }

    private void slide(double x) {
        // Pointer position as a fraction of the bar, clamped to 0 to 1: a bar at x 100, 200 wide,
        // pressed at 150 gives 0.25.
        sliding.slide.accept(UiRenderer.clamp01((float) ((x - sliding.x) / sliding.w)));
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (sliding != null) {
            slide(click.comp_4798());
        } else if (editing && element >= 0) {
            set(ELEMENTS[element][1] + "X", (float) (startX + click.comp_4798() - pressX));
            set(ELEMENTS[element][1] + "Y", (float) (startY + click.comp_4799() - pressY));
        } else {
            return false;
        }
        return true;
    }

    /** A slider or an element of the layout editor is saved when it is let go. */
    @Override
    public boolean method_25406(class_11909 click) {
        // Nothing to save when no slider or element was held.
        if (sliding == null && element < 0) return false;
        sliding = null;
        element = -1;
        Config.save();
        return true;
    }

    @Override
    public boolean method_25401(double x, double y, double horizontal, double vertical) {
        if (editing) {
            int i = elementAt(x, y);
            if (i < 0) return false;
            String field = ELEMENTS[i][1] + "Scale";
            set(field, (Float) get(field) + 0.1f * (float) vertical);
            Config.save();
            return true;
        }
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (float) vertical * 24));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 key) {
        // Escape first leaves the editor, then the detail page; only when neither is open is the
        // key passed to the superclass.
        if (key.comp_4795() == GLFW.GLFW_KEY_ESCAPE && (editing || details != null)) {
            if (editing) {
                editing = false;
            } else {
                details = null;
                scroll = shown = 0;
            }
            return true;
        }
        return super.method_25404(key);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
