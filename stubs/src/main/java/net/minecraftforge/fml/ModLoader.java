// Stand-in for Forge's mod loading: finds the @Mod classes and @Mod.EventBusSubscriber classes on the class path,
// constructs each mod with its own mod bus, registers the subscribers on the bus their annotation names, fills the
// deferred registers, loads each registered config from its TOML file under <game dir>/config (writing the defaults
// when it is missing) and posts the setup events, the client ones too (the example host is a client).
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<ModConfig, CommentedFileConfig> CONFIGS = new LinkedHashMap<>();

    public static IEventBus modBus(String modid) { return MOD_BUSES.get(modid); }

    public static void loadMods(File gameDir) {
        List<Class<?>> classes = scanClassPath();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            IEventBus bus = IEventBus.create();
            MOD_BUSES.put(mod.value(), bus);
            FMLJavaModLoadingContext.get().setModEventBus(bus);
            ModLoadingContext.get().activeModId = mod.value();
            try {
                c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e);
            }
            Language.load(mod.value());
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            if (sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) MinecraftForge.EVENT_BUS.register(c);
            else if (MOD_BUSES.containsKey(sub.modid())) MOD_BUSES.get(sub.modid()).register(c);
        }
        postAll(RegisterEvent::new);
        postAll(EntityAttributeCreationEvent::new);
        File configDir = new File(gameDir, "config");
        configDir.mkdirs();
        // Every config type loads here, at startup, from the config folder; Forge loads SERVER
        // configs per world from its serverconfig folder when a server starts.
        for (ModConfig config : ModLoadingContext.get().configs) {
            CommentedFileConfig file = CommentedFileConfig.builder(new File(configDir, config.getFileName())).sync().build();
            file.load();
            ((ForgeConfigSpec) config.getSpec()).setConfig(file);
            CONFIGS.put(config, file);
            // Loading goes to every mod's bus here; Forge posts a config's events only to the bus
            // of the mod that registered it.
            postAll(() -> new ModConfigEvent.Loading(config));
        }
        // Setup handlers run here one mod after another on this thread; Forge dispatches setup
        // events to mods in parallel.
        postAll(FMLCommonSetupEvent::new);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            postAll(RegisterKeyMappingsEvent::new);
            MOD_BUSES.forEach((modid, bus) -> bus.post(new RegisterGuiOverlaysEvent(modid)));
            postAll(EntityRenderersEvent.RegisterRenderers::new);
            postAll(FMLClientSetupEvent::new);
        }
    }

    /** Reads every config file again, as Forge does when one changes on disk, and posts ModConfigEvent.Reloading. */
    public static void reloadConfigs() {
        CONFIGS.forEach((config, file) -> {
            file.load();
            ((ForgeConfigSpec) config.getSpec()).setConfig(file);
            // Forge reloads just the file that changed and tells only its mod; here every file
            // reloads and every mod bus hears of each one.
            postAll(() -> new ModConfigEvent.Reloading(config));
        });
    }

    private static void postAll(Supplier<? extends Event> event) {
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event.get());
    }

    private static List<Class<?>> scanClassPath() {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<Path> entries = new LinkedHashSet<>();
        if (loader instanceof URLClassLoader urls) {
            for (URL url : urls.getURLs()) entries.add(Path.of(URI.create(url.toString())));
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) entries.add(Path.of(entry));
        for (Path root : entries) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                    String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    try {
                        classes.add(Class.forName(name, false, loader));
                    } catch (ClassNotFoundException | LinkageError ignored) {
                        // A class that cannot load here is not a mod class.
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return classes;
    }
}
