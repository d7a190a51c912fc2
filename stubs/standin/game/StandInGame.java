// Stand-in game driver: boots the client singleton and runs the game lines typed on standard input.
package standin.game;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5375;
import net.minecraft.class_9779;

public final class StandInGame {
    private static class_310 client;
    private static double mouseX, mouseY;

    public static void boot() {
        client = new class_310();
    }

    public static void run(BufferedReader in) throws IOException {
        CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                if (line.startsWith("chat /")) {
                    try {
                        commands.execute(line.substring(6), () -> client);
                    } catch (CommandSyntaxException e) {
                        System.out.println("[chat] " + e.getMessage());
                    }
                } else if (!handle(line.split(" +"), line.substring(line.split(" ")[0].length()).strip())
                        && !WorldLines.handle(line)) {
                    System.out.println("? " + line);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    private static boolean handle(String[] w, String rest) throws InterruptedException {
        class_437 screen = client.field_1755;
        switch (w[0]) {
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    Thread.sleep(50);
                    client.runTasks();
                    if (client.method_18506() != null) client.method_18506().method_74217();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "hold", "release" -> class_3675.hold(key(w[1]), w[0].equals("hold"));
            case "press" -> {
                if (screen != null) screen.method_25404(new class_11908(key(w[1]), 0, 0));
                else for (class_304 b : class_304.ALL) if (b.boundKey() == key(w[1])) b.press();
            }
            case "bind" -> {
                for (class_304 b : class_304.ALL) if (b.method_1431().equals(w[1])) b.bind(key(w[2]));
            }
            case "chat" -> {
                // In a world the line comes back from the server into the chat HUD.
                if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470("<Player> " + rest), false);
                else System.out.println("[chat] " + rest);
            }
            case "open" -> {
                if (!rest.equals("packs")) return false;
                client.method_1507(new class_5375(client.method_1520(), client.field_1690::method_49598,
                        client.method_1479(), class_2561.method_43470("Select Resource Packs")));
            }
            case "render" -> {
                class_332 frame = frame();
                System.out.println("[render] " + frame.method_51421() + "x" + frame.method_51443() + " draws=" + frame.draws.size());
                for (String d : frame.draws) System.out.println("[draw] " + d);
            }
            case "click", "drag", "scroll", "type" -> {
                if (screen == null) System.out.println("? no screen open");
                else mouse(screen, w, rest);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static int key(String name) {
        Integer code = class_3675.code(name);
        if (code == null) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    private static class_332 frame() {
        class_332 ctx = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        if (client.field_1687 != null && client.field_1724 != null && !client.field_1690.field_1842) {
            client.field_1705.method_1753(ctx, new class_9779() {});
        }
        if (client.method_18506() != null) client.method_18506().method_25394(ctx, (int) mouseX, (int) mouseY, 1.0F);
        else if (client.field_1755 != null) client.field_1755.method_47413(ctx, (int) mouseX, (int) mouseY, 1.0F);
        return ctx;
    }

    private static class_11909 at(double x, double y) {
        mouseX = x;
        mouseY = y;
        return new class_11909(x, y, new class_11910(0, 0));
    }

    private static void mouse(class_437 screen, String[] w, String rest) {
        switch (w[0]) {
            case "click" -> {
                double[] p = point(screen, rest);
                if (p == null) {
                    System.out.println("? nothing labelled " + rest);
                    return;
                }
                System.out.println("[click] " + Math.round(p[0]) + "," + Math.round(p[1]));
                screen.method_25402(at(p[0], p[1]), false);
                screen.method_25406(at(p[0], p[1]));
            }
            case "drag" -> {
                double x1 = Double.parseDouble(w[1]), y1 = Double.parseDouble(w[2]);
                double dx = (Double.parseDouble(w[3]) - x1) / 4, dy = (Double.parseDouble(w[4]) - y1) / 4;
                screen.method_25402(at(x1, y1), false);
                for (int i = 1; i <= 4; i++) screen.method_25403(at(x1 + dx * i, y1 + dy * i), dx, dy);
                screen.method_25406(at(mouseX, mouseY));
            }
            case "scroll" -> screen.method_25401(mouseX = Double.parseDouble(w[1]), mouseY = Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            default -> rest.codePoints().forEach(cp -> screen.method_25400(new class_11905(cp, 0)));
        }
    }

    /** X Y, else the centre of the button with that label, else of a text in a fresh frame that contains it. */
    private static double[] point(class_437 screen, String arg) {
        if (arg.matches("-?[\\d.]+ -?[\\d.]+")) {
            String[] xy = arg.split(" ");
            return new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
        }
        for (boolean exact : new boolean[]{true, false}) {
            for (class_339 b : screen.buttons) {
                String s = b.method_25369().getString();
                if (exact ? s.equals(arg) : s.contains(arg)) {
                    return new double[]{b.method_46426() + b.method_25368() / 2.0, b.method_46427() + b.method_25364() / 2.0};
                }
            }
        }
        for (class_332.Label l : frame().labels) {
            if (l.text().contains(arg)) return new double[]{l.x() + l.w() / 2, l.y() + l.h() / 2};
        }
        return null;
    }
}
