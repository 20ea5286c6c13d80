// Stand-in for Minecraft's Language: the en_us translations of the loaded mods, read with gson.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static void load(String namespace) {
        // Reads only en_us from one namespace; Minecraft merges every namespace's file for the
        // selected language.
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> map = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            TRANSLATIONS.putAll(map);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static String get(String key) { return TRANSLATIONS.getOrDefault(key, key); }

    public static boolean has(String key) { return TRANSLATIONS.containsKey(key); }
}
