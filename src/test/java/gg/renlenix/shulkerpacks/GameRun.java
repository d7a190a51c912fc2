/*
 * Starts standin.Launcher in a child JVM with this JVM's classpath, feeds it the given lines and
 * then "quit", and returns everything it printed. Output goes to a temporary log file, so the
 * child never stalls on a full pipe while input is still being written. A run longer than 60 s is
 * killed and reported as an assertion failure with its output.
 */
package gg.renlenix.shulkerpacks;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the stand-in game (standin.Launcher) in its own JVM on the given input lines. */
public final class GameRun {

    /** Feeds the lines, then "quit"; returns all the game printed (stdout and stderr). */
    public static String run(Path gameDir, String... lines) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Dfile.encoding=UTF-8",
                "-Dstandin.gameDir=" + gameDir));
        // Passed on only when set, so the child resolves hosts and trusts certificates as the test
        // JVM does.
        for (String key : List.of("jdk.net.hosts.file", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword")) {
            if (System.getProperty(key) != null) {
                command.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        command.add("standin.Launcher");
        File log = File.createTempFile("game-run", ".log");
        log.deleteOnExit();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // Closing the writer ends the child's input right after "quit".
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                in.write(line + "\n");
            }
            in.write("quit\n");
        } catch (IOException early) {
            // The game ended early; its output says why.
        }
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            // Waiting after the kill lets the log be complete before it is read for the failure
            // message.
            process.destroyForcibly().waitFor();
        }
        String output = Files.readString(log.toPath(), StandardCharsets.UTF_8);
        if (!ended) {
            throw new AssertionError("The game run did not end within 60 s:\n" + output);
        }
        return output;
    }
}
