// Stand-in game lines for the world: join, leave, spawn, give, wear, status, hurt, crystal, fire, frame, reload.
package standin.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10014;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4011;
import net.minecraft.class_425;
import net.minecraft.class_4587;
import net.minecraft.class_4603;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_892;
import net.minecraft.class_897;
import net.minecraft.class_9779;

public final class WorldLines {
    private static final class_634 NETWORK = new class_634();
    private static final class_892 CRYSTALS = new class_892();
    private static final class_897 PLAYERS = new class_897();
    private static int spawned;

    private WorldLines() {
    }

    public static boolean handle(String line) {
        String[] a = line.trim().split("\\s+");
        class_310 client = class_310.method_1551();
        if (a[0].equals("join")) {
            class_638 world = new class_638();
            class_746 player = new class_746(world, "Player");
            player.method_24203(0, 64, 0);
            world.method_53875(player);
            client.field_1687 = world;
            client.field_1724 = player;
            return true;
        }
        if (a[0].equals("reload")) {
            reload(client);
            return true;
        }
        if (!List.of("leave", "spawn", "give", "wear", "status", "hurt", "crystal", "fire", "frame").contains(a[0])) {
            return false;
        }
        class_746 me = client.field_1724;
        if (me == null) {
            System.out.println("[world] not in a world");
            return true;
        }
        try {
            switch (a[0]) {
                case "leave" -> {
                    client.field_1687 = null;
                    client.field_1724 = null;
                    System.out.println("[world] left");
                }
                case "spawn" -> {
                    class_742 other = new class_742(client.field_1687, a[1]);
                    other.method_24203(3 * ++spawned, 64, 0);
                    client.field_1687.method_53875(other);
                }
                case "give" -> {
                    class_1799 stack = new class_1799(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    boolean fit = me.method_31548().method_7394(stack);
                    System.out.println("[give] " + stack + (fit ? "" : " (inventory full)"));
                }
                case "wear" -> {
                    class_1304 slot = class_1304.byName(a[1]);
                    if (slot == null) throw new IllegalArgumentException("unknown slot " + a[1]);
                    class_1799 stack = new class_1799(item(a[2]));
                    if (a.length > 3) stack.method_7974(Integer.parseInt(a[3]));
                    me.method_5673(slot, stack);
                    System.out.println("[wear] " + slot + ": " + stack);
                }
                case "status" -> {
                    class_1297 target = a[1].equals("me") ? me : player(client.field_1687, a[1]);
                    if (target == null) {
                        System.out.println("[world] no player " + a[1]);
                    } else {
                        NETWORK.method_11148(new class_2663(target, (byte) Integer.parseInt(a[2])));
                    }
                }
                case "hurt" -> {
                    me.field_6235 = 10;
                    System.out.println("[world] Player hurt");
                }
                case "crystal" -> {
                    class_1297 crystal = new class_1297(class_1299.field_6110, client.field_1687);
                    crystal.method_24203(2, 64, 2);
                    crystal.field_6012 = 20;
                    client.field_1687.method_53875(crystal);
                }
                case "fire" -> {
                    me.fireTicks = 100;
                    System.out.println("[world] Player on fire");
                }
                default -> frame(client, me);
            }
        } catch (RuntimeException e) {
            System.out.println("[world] bad line: " + line + " (" + e + ")");
        }
        return true;
    }

    private static class_1792 item(String name) {
        class_1792 item = class_1802.byName(name);
        if (item == null) throw new IllegalArgumentException("unknown item " + name);
        return item;
    }

    private static class_1657 player(class_638 world, String name) {
        for (class_1297 e : world.method_18112()) {
            if (e instanceof class_1657 p && p.method_5477().getString().equals(name)) return p;
        }
        return null;
    }

    private static void frame(class_310 client, class_746 me) {
        System.out.println("[frame]");
        class_11659 queue = new class_11659();
        class_4587 camera = new class_4587();
        client.field_1773.method_3198(camera, 0.0F);
        float tilt = camera.roll();
        System.out.println(tilt == 0 ? "  hurt tilt none" : String.format(Locale.ROOT, "  hurt tilt %.1f deg", -tilt));
        for (class_1297 e : client.field_1687.method_18112()) {
            if (e.method_5864() == class_1299.field_6110) {
                class_10014 state = new class_10014();
                state.field_53328 = e.field_6012;
                CRYSTALS.method_3908(state, new class_4587(), queue, new class_12075());
            } else if (e instanceof class_1538) {
                System.out.println("  lightning_bolt #" + e.method_5628() + " at " + e.where());
            } else if (e instanceof class_1657 p && p != me) {
                class_10017 state = new class_10017();
                PLAYERS.method_62354(p, state, 0.0F);
                System.out.println("  name tag " + (state.field_53337 == null ? "none" : parts(state.field_53337)));
            }
        }
        class_1799 main = me.method_6118(class_1304.field_6173), off = me.method_6118(class_1304.field_6171);
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = hand == class_1268.field_5808 ? main : off;
            if (!stack.method_7960()) {
                client.field_1773.field_4012.method_3228(me, 0.0F, 0.0F, hand, 0.0F, stack, 0.0F, new class_4587(), queue, 0xF000F0);
            }
        }
        class_4603 overlays = client.field_1773.overlayRenderer;
        overlays.method_70939(new class_4587(), 0.0F, queue);
        if (overlays.field_59973 > 0) overlays.field_59973--;
        if (me.method_5809()) class_4603.method_23070(new class_4587(), queue);
        System.out.println("  swing duration " + me.method_6028());
        class_332 hud = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        client.field_1705.method_1753(hud, new class_9779() { });
        System.out.println("  hud draws=" + hud.draws.size());
        hud.draws.forEach(d -> System.out.println("[draw] " + d));
    }

    /** Each part of a text with its colour: "Steve" + " | " #AAAAAA + "-2" #FFD800. */
    private static String parts(class_2561 text) {
        int own = text.getString().length();
        for (class_2561 s : text.method_10855()) own -= s.getString().length();
        Integer color = text.method_10866().method_10973();
        StringBuilder out = new StringBuilder("\"" + text.getString().substring(0, own) + "\"");
        if (color != null) out.append(String.format(" #%06X", color));
        for (class_2561 s : text.method_10855()) out.append(" + ").append(parts(s));
        return out.toString();
    }

    private static void reload(class_310 client) {
        class_425 splash = new class_425(client, new class_4011(), true);
        client.method_18502(splash);
        List<List<String>> frames = new ArrayList<>();
        while (client.method_18506() == splash && frames.size() < 200) {
            splash.method_74217();
            class_332 context = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
            splash.method_25394(context, 0, 0, 1.0F);
            frames.add(context.draws);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        for (int i : new int[]{0, frames.size() / 2, frames.size() - 1}) {
            System.out.println("[reload] frame " + (i + 1) + "/" + frames.size() + ":");
            frames.get(i).forEach(d -> System.out.println("[draw] " + d));
        }
        System.out.println(client.method_18506() == splash ? "reload stuck" : "reload done");
    }
}
