// Stand-in for NeoForge 21.1's mod loading (FML): finds each mod through its
// META-INF/neoforge.mods.toml, constructs its @Mod classes with a mod bus, registers its
// @EventBusSubscriber classes and posts the mod-bus events of loading.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads the mods on the class path. */
public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger("fml");
    /** The modId of a [[mods]] table (not those of its dependencies). */
    private static final Pattern MOD_ID = Pattern.compile("\\[\\[mods]]\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private ModLoader() {}

    public static void loadMods(Dist dist) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                List<Class<?>> classes = scan(modRoot(toml), loader);
                Matcher m = MOD_ID.matcher(text);
                while (m.find()) loadMod(m.group(1), classes, dist);
            }
        } catch (IOException | ReflectiveOperationException e) {
            // Any failure aborts all loading at once with one exception, unlike NeoForge, which
            // gathers loading problems per mod and reports them together.
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void loadMod(String modId, List<Class<?>> classes, Dist dist) throws ReflectiveOperationException {
        LOG.info("Loading mod {}", modId);
        Language.getInstance().load(modId);
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> entries = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(dist)) entries.add(c);
        }
        // The common entry class first, then the side-only ones.
        entries.sort((a, b) -> b.getAnnotation(Mod.class).dist().length - a.getAnnotation(Mod.class).dist().length);
        for (Class<?> c : entries) construct(c, modBus, dist);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId) || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        List<Event> loading = new ArrayList<>(List.of(new RegisterPayloadHandlersEvent()));
        if (dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            loading.add(new RegisterKeyMappingsEvent(mc.options));
            loading.add(new RegisterGuiLayersEvent(mc.hudLayers));
        }
        loading.add(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) loading.add(new FMLClientSetupEvent());
        for (Event e : loading) modBus.post(e);
    }

    private static void construct(Class<?> c, IEventBus modBus, Dist dist) throws ReflectiveOperationException {
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = ctor.getParameterTypes()[i];
            // Only IEventBus and Dist parameters are supplied, so an entry constructor that also
            // takes a ModContainer, which NeoForge accepts, makes this stub throw.
            if (type == IEventBus.class) args[i] = modBus;
            else if (type == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Can't supply a " + type + " to " + c);
        }
        ctor.newInstance(args);
    }

    /** The folder or jar that holds META-INF/neoforge.mods.toml. */
    private static Path modRoot(URL toml) throws IOException {
        try {
            if (toml.getProtocol().equals("jar")) {
                String jar = toml.toString().substring(0, toml.toString().indexOf("!/"));
                return FileSystems.newFileSystem(URI.create(jar), Map.of()).getPath("/");
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Every class of the mod file, loaded without being initialised. */
    private static List<Class<?>> scan(Path root, ClassLoader loader) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/').replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (name.startsWith(".")) name = name.substring(1);
                try {
                    // Each class is loaded, though not initialised, so that its annotations can be
                    // read; NeoForge instead finds @Mod and @EventBusSubscriber by scanning
                    // bytecode without loading the classes.
                    classes.add(Class.forName(name, false, loader));
                } catch (LinkageError | ClassNotFoundException e) {
                    LOG.debug("skipped {}: {}", name, e.toString());
                }
            }
        }
        return classes;
    }
}
