package com.example.climbingwall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.example.standin.StandInServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, loaded from its plugin.yml in target/classes, and drives
 * it with console lines, as a server owner would.
 */
abstract class ConsoleTest {
    @TempDir
    Path serverFolder;
    StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(serverFolder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Carries out the lines and returns what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.perform(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * The player walks from the spawn into the wall that stands 2 blocks south of it, climbs one
     * block a tick up to the top Y, and steps away.
     */
    String climb(String name, int topY) {
        List<String> lines = new ArrayList<>(List.of("move " + name + " 0.5 64 1.0", "move " + name + " 0.5 64 1.5"));
        for (int y = 65; y <= topY; y++) {
            lines.add("move " + name + " 0.5 " + y + " 1.5");
            lines.add("wait 1");
        }
        lines.add("move " + name + " 0.5 " + topY + " 0");
        lines.add("move " + name + " 0.5 " + topY + " -1");
        return run(lines.toArray(new String[0]));
    }
}
