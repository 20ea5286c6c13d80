package cn.lanvovik.jjc_combat_overhaul_1785679175;

import examplehost.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;

/**
 * One example host for the whole test run (the loader runs once a JVM, as in the game), with a
 * fresh world a test.
 */
final class TestGame {
    /**
     * Static, so every test class in the JVM shares this host and its test-game directory.
     */
    static final ExampleHost HOST = new ExampleHost(new File("test-game"));

    private TestGame() {
    }

    static ServerPlayer player() {
        return HOST.player;
    }

    static JujutsucraftModVariables.PlayerVariables vars() {
        return ExampleHost.vars(HOST.player);
    }

    /** Deletes the save and opens a new world with a new player. */
    static void newWorld() {
        File saves = new File(HOST.gameDir, "saves");
        // Files.walk throws on a missing folder, so the saves folder is made first.
        saves.mkdirs();
        try (Stream<Path> files = Files.walk(saves.toPath())) {
            // Reverse order deletes a folder's files before the folder, since File.delete fails on
            // a non-empty folder.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HOST.player = null;
        HOST.startWorld();
    }

    /** Where the open screen draws the text (exactly, else the first string containing it), in GUI coordinates, just inside it. */
    static String at(String text) {
        net.minecraft.client.gui.GuiGraphics g = new net.minecraft.client.gui.GuiGraphics();
        net.minecraft.client.Minecraft.m_91087_().f_91080_.m_88315_(g, 0, 0, 0);
        net.minecraft.client.gui.GuiGraphics.Text found = null;
        for (net.minecraft.client.gui.GuiGraphics.Text t : g.texts()) {
            // An exact match wins at once, even over an earlier partial match. The 2 moves the
            // point inside the text, so text at 10,20 gives 12 22.
            if (t.text().equals(text)) return (t.x() + 2) + " " + (t.y() + 2);
            if (found == null && t.text().contains(text)) found = t;
        }
        if (found == null) throw new AssertionError("not on screen: " + text + " in " + g.texts());
        return (found.x() + 2) + " " + (found.y() + 2);
    }

    /** Runs host input lines and returns what they printed. */
    static String run(String... lines) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only what these lines print is captured. The finally block puts System.out back even
        // when a line throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) HOST.run(line);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
