// Stand-in for Minecraft's ResourcePackManager (intermediary class_3283): scans the resourcepacks folder, keeps the enabled order (bottom first).
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_3283 {
    private final Path dir;
    private final Map<String, class_3288> profiles = new LinkedHashMap<>();
    private final List<String> enabled = new ArrayList<>();

    public class_3283(Path dir) {
        this.dir = dir;
    }

    public void method_14445() {
        List<String> before = new ArrayList<>(profiles.keySet());
        profiles.clear();
        profiles.put("vanilla", new class_3288("vanilla", true));
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                // Any folder or .zip counts as a pack here, while Minecraft lists only file packs
                // whose pack.mcmeta reads, and adds its built-in packs.
                files.filter(p -> Files.isDirectory(p) || p.getFileName().toString().toLowerCase().endsWith(".zip"))
                        .map(p -> "file/" + p.getFileName()).sorted()
                        .forEach(id -> profiles.put(id, new class_3288(id, false)));
            } catch (IOException e) {
                System.out.println("[packs] scan failed: " + e);
            }
        }
        if (!before.equals(new ArrayList<>(profiles.keySet()))) System.out.println("[packs] found: " + profiles.keySet());
        method_14447(new ArrayList<>(enabled));
    }

    public Collection<class_3288> method_14441() {
        return new ArrayList<>(profiles.values());
    }

    public class_3288 method_14449(String id) {
        return profiles.get(id);
    }

    public Collection<String> method_29210() {
        return new ArrayList<>(enabled);
    }

    public Collection<class_3288> method_14444() {
        List<class_3288> list = new ArrayList<>();
        for (String id : enabled) list.add(profiles.get(id));
        return list;
    }

    public void method_14447(Collection<String> ids) {
        List<String> next = new ArrayList<>();
        for (String id : ids) if (profiles.containsKey(id) && !next.contains(id)) next.add(id);
        // Required packs always go to the bottom here, while Minecraft places each by its own
        // initial position.
        for (class_3288 p : profiles.values()) if (p.method_14464() && !next.contains(p.method_14463())) next.add(0, p.method_14463());
        if (next.equals(enabled)) return;
        enabled.clear();
        enabled.addAll(next);
        System.out.println("[packs] enabled (bottom first): " + enabled);
    }
}
