/*
 * Checks the mixin config against the compiled mixin classes, which it reads with ASM and never
 * applies. The mixins and client lists together must match the top-level class files of the mixin
 * package. Each injector's method strings are resolved through the refmap and must name a method
 * that every @Mixin target declares.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/** The mixins are not applied here; this checks that each one is configured and names what its target holds. */
class MixinConfigTest {
    /**
     * Internal-name form with slashes and a trailing slash. It serves as a classpath resource
     * prefix, as a directory under classes/ and as the prefix of refmap keys.
     */
    private static final String PACKAGE = "cn/lanvovik/jjc_combat_overhaul_1785679175/mixin/";

    private static JsonObject json(String resource) throws IOException {
        try (InputStream in = MixinConfigTest.class.getResourceAsStream("/" + resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * SKIP_CODE leaves out method bodies, since the checks need only annotations and method names
     * and descriptors.
     */
    private static ClassNode node(String internalName) throws IOException {
        try (InputStream in = MixinConfigTest.class.getResourceAsStream("/" + internalName + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            return node;
        }
    }

    /**
     * ASM keeps an annotation's values as one flat list that alternates name and value, hence the
     * step of two. A key not written in the class file, or a null list, gives null. Array values
     * come back as Lists and class values as Types, so method = {"tick"} is read as the List
     * ["tick"].
     */
    @SuppressWarnings("unchecked")
    private static <T> T value(AnnotationNode a, String key) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return (T) a.values.get(i + 1);
        return null;
    }

    @Test
    void everyMixinIsListedAndEachInjectorNamesAMethodOfItsTarget() throws IOException {
        JsonObject config = json("jjc_combat_overhaul_1785679175.mixins.json");
        JsonObject refmap = json(config.get("refmap").getAsString()).getAsJsonObject("mappings");
        assertEquals("cn.lanvovik.jjc_combat_overhaul_1785679175.mixin", config.get("package").getAsString());
        Set<String> listed = new TreeSet<>();
        config.getAsJsonArray("mixins").forEach(e -> listed.add(e.getAsString()));
        Set<String> client = new TreeSet<>();
        config.getAsJsonArray("client").forEach(e -> client.add(e.getAsString()));
        assertEquals(Set.of("GuiEffectsOverlayMixin", "NativeKeyMappingUnregisterMixin", "NativeOverlayDustShiftMixin",
                "NativeProjectionSorceryOutlineMixin", "NativeTechniqueNameBlankMixin"), client);
        listed.addAll(client);
        Set<String> compiled = new TreeSet<>();
        // Names containing $ are nested or anonymous classes, not mixins of their own. The path is
        // relative to the working directory, so the compiled classes must sit under classes/.
        for (String f : new File("classes/" + PACKAGE).list()) if (!f.contains("$")) compiled.add(f.replace(".class", ""));
        assertEquals(compiled, listed);

        for (String mixin : listed) {
            ClassNode node = node(PACKAGE + mixin);
            AnnotationNode annotation = node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
            List<String> targets = new ArrayList<>();
            // Targets come from both forms. value holds class constants as ASM Types, and targets
            // holds dotted names, which are turned into internal form: a.b.C becomes a/b/C.
            List<Type> classes = value(annotation, "value");
            if (classes != null) classes.forEach(t -> targets.add(t.getInternalName()));
            List<String> named = value(annotation, "targets");
            if (named != null) named.forEach(t -> targets.add(t.replace('.', '/')));
            JsonObject mapped = refmap.getAsJsonObject(PACKAGE + mixin);
            Boolean remap = value(annotation, "remap");
            // ASM records only values written in the source, so remap is null unless it is set. A
            // mixin without remap must have a refmap entry, and one with remap must not.
            assertEquals(remap == null, mapped != null, mixin + ": a remapped mixin needs a refmap entry");
            for (MethodNode handler : node.methods) {
                if (handler.invisibleAnnotations == null) continue;
                for (AnnotationNode injector : handler.invisibleAnnotations) {
                    if (!injector.desc.startsWith("Lorg/spongepowered/asm/mixin/injection/")) continue;
                    for (String method : (List<String>) value(injector, "method")) {
                        // Strings the refmap maps are replaced by their mapped form; the others
                        // are used as written.
                        String ref = mapped != null && mapped.has(method) ? mapped.get(method).getAsString() : method;
                        // An owner-qualified reference such as Lp/Owner;m_1_(I)V keeps only what
                        // follows the first semicolon, m_1_(I)V. That splits into the bare name
                        // m_1_ and the descriptor (I)V. A plain name like tick has no descriptor
                        // and matches any overload.
                        String name = ref.contains(";") && ref.startsWith("L") ? ref.substring(ref.indexOf(';') + 1) : ref;
                        String desc = name.contains("(") ? name.substring(name.indexOf('(')) : null;
                        String bare = desc == null ? name : name.substring(0, name.indexOf('('));
                        for (String target : targets) {
                            // With several targets, each one must hold the method, not just one of
                            // them.
                            boolean found = node(target).methods.stream().anyMatch(m -> m.name.equals(bare) && (desc == null || m.desc.equals(desc)));
                            assertTrue(found, mixin + " names " + method + " that " + target + " does not hold");
                        }
                    }
                }
            }
        }
    }
}
