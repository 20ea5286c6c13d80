/*
 * Tests ServerConfig on the shared host: the server TOML read on reload, ConfigSyncPacket changes
 * gated by operator level and passed on to the client's copy, and clamping in update. ServerConfig
 * and the file outlive each test, so restore puts back operator level 4 and the values 1.0, 1.0,
 * 1.2, 1.0, 10 after every test.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.jjc_combat_overhaul_1785679175.client.ClientCombatData;
import cn.lanvovik.jjc_combat_overhaul_1785679175.config.ServerConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ConfigSyncPacket;
import cn.lanvovik.jjc_combat_overhaul_1785679175.network.ModMessages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerConfigTest {
    private final File file = new File(TestGame.HOST.gameDir, "config/jjc_combat_overhaul_1785679175-server.toml");

    @AfterEach
    void restore() {
        TestGame.run("op 4");
        ServerConfig.update(1.0, 1.0, 1.2, 1.0, 10);
    }

    @Test
    void theTomlFileIsReadOnReloadAndTheListenersAreTold() throws Exception {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        // Precondition: the file holds the default 10 before it is edited.
        assertTrue(text.contains("networkSyncTicks = 10"), text);
        List<ServerConfig.ServerConfigSnapshot> seen = new ArrayList<>();
        ServerConfig.registerListener(seen::add);

        // 40 is in range and taken as written. 900 is out of range and, as asserted below, falls
        // back to 100.
        Files.writeString(file.toPath(), text.replace("networkSyncTicks = 10", "networkSyncTicks = 40")
                .replace("projectileMaxDistance = 100", "projectileMaxDistance = 900"), StandardCharsets.UTF_8);
        TestGame.run("reloadconfig");

        assertEquals(40, seen.get(seen.size() - 1).networkSyncTicks());
        assertEquals(100, ServerConfig.snapshot().projectileMaxDistance(), "out of range goes back to the default");
        // Writes the original text back and reloads, so later tests see the default file.
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        TestGame.run("reloadconfig");
    }

    @Test
    void anOperatorChangesItThroughConfigSyncPacketAndThePlayerGetsIt() {
        // At operator level 0 the packet changes nothing. At level 2 the multiplier becomes 2.0
        // and the client's copy gets 20 ticks.
        TestGame.run("op 0");
        ModMessages.sendToServer(new ConfigSyncPacket(2.0, 1.0, 1.0, 1.0, 20));
        assertEquals(1.0, ServerConfig.snapshot().cooldownMultiplier());
        TestGame.run("op 2");
        ModMessages.sendToServer(new ConfigSyncPacket(2.0, 1.0, 1.0, 1.0, 20));
        assertEquals(2.0, ServerConfig.snapshot().cooldownMultiplier());
        assertEquals(20, ClientCombatData.getConfig().networkSyncTicks());
    }

    @Test
    void updateClampsEachValueAndNotifies() {
        List<ServerConfig.ServerConfigSnapshot> seen = new ArrayList<>();
        ServerConfig.registerListener(seen::add);
        // Each value hits a bound: 0.0 becomes 0.1, 50.0 becomes 10.0, 9.0 becomes 2.0 and 500
        // becomes 200. The sixth component is not an argument of update and stays 100.
        ServerConfig.update(0.0, 50.0, 9.0, 0.0, 500);
        ServerConfig.ServerConfigSnapshot s = seen.get(seen.size() - 1);
        assertEquals(new ServerConfig.ServerConfigSnapshot(0.1, 10.0, 2.0, 0.1, 200, 100), s);
    }
}
