// Stand-in for Forge and Minecraft 1.20.1 (not the real code): the host that loads the mod and runs a world with players.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads a mod as Forge would (construct, registration, attributes, config, renderers), then runs a
 * server and a client whose local player is the first to join. Only one Host may be open at a time,
 * since Forge's buses are global.
 */
public final class Host implements AutoCloseable {
    // The track the `music` command starts, as the game's music manager would.
    public static final ResourceLocation MUSIC_TRACK = new ResourceLocation("minecraft", "music.game");
    private static final Pattern DIMENSION = Pattern.compile("/data/([^/]+)/dimension/([^/]+)\\.json$");

    private final Path workDir;
    private final ByteArrayOutputStream capture = new ByteArrayOutputStream();
    private final PrintStream out;
    private final String modId;
    private final Object mod;
    private final EventBus modBus = new EventBus();
    private final List<ModConfig> configs;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Minecraft client;
    private final MinecraftServer server;
    private final SoundEvent music;

    public Host(String modClassName, Path workDir, PrintStream sink) {
        this.workDir = workDir.toAbsolutePath();
        // Everything printed also goes to the capture that run() returns.
        this.out = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                sink.write(b);
                synchronized (capture) { capture.write(b); }
            }
        }, true, StandardCharsets.UTF_8);
        FMLEnvironment.dist = Dist.CLIENT;
        MinecraftForge.EVENT_BUS.clearListeners();
        music = registerIfAbsent(BuiltInRegistries.f_256894_, MUSIC_TRACK, SoundEvent.m_262824_(MUSIC_TRACK));
        registerIfAbsent(BuiltInRegistries.f_256780_, new ResourceLocation("minecraft", "armor_stand"), EntityType.f_20529_);

        Class<?> modClass;
        try {
            modClass = Class.forName(modClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No mod class " + modClassName, e);
        }
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClassName + " has no @Mod");
        }
        modId = modClass.getAnnotation(Mod.class).value();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext loading = new ModLoadingContext(modId);
        ModLoadingContext.setCurrent(loading);
        client = new Minecraft(out);
        Minecraft.setInstance(client);

        mod = construct(modClass);
        modBus.post(new RegisterEvent());
        modBus.post(new EntityAttributeCreationEvent());
        configs = List.copyOf(loading.configs());
        for (ModConfig config : configs) {
            loadConfig(config);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        EntityRenderersEvent.RegisterRenderers rr = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rr);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        // Each renderer is built once at load, while the game rebuilds its entity renderers on
        // every resource reload.
        rr.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));

        try {
            Files.createDirectories(this.workDir.resolve("world"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server = new MinecraftServer(this.workDir.resolve("world"), out);
        addModDimensions();
        server.setPlayerListeners(p -> {
            if (client.f_91074_ == null) {
                client.setLocalPlayer(p);
            }
        }, p -> {
            if (client.isLocalPlayer(p)) {
                client.setLocalPlayer(null);
            }
        });
        List<String> levels = new ArrayList<>();
        server.levels().forEach(l -> levels.add(l + " (build height " + l.m_151558_() + ")"));
        host("loaded " + modId + "; levels " + String.join(", ", levels));
    }

    public static Host start(String modClassName, Path workDir, PrintStream out) {
        return new Host(modClassName, workDir, out);
    }

    public MinecraftServer server() { return server; }
    public Minecraft client() { return client; }
    public Object mod() { return mod; }
    public String modId() { return modId; }
    public EventBus modBus() { return modBus; }
    public List<ModConfig> configs() { return configs; }
    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return Collections.unmodifiableMap(renderers); }

    public ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().byName(name);
        if (p == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return p;
    }

    // One server tick, then one client tick.
    public void tick() {
        server.tick();
        client.tick();
    }

    // Runs one command and returns what was printed meanwhile (other threads' lines included).
    public String run(String line) {
        synchronized (capture) { capture.reset(); }
        command(line);
        synchronized (capture) { return capture.toString(StandardCharsets.UTF_8); }
    }

    /**
     * Runs one command line; false for quit. join NAME, leave NAME, tick N, wait S, tp NAME X Y Z,
     * look NAME X Y Z, sprint NAME on|off, break NAME X Y Z, hurt NAME AMOUNT, summon NAME ID X Y Z,
     * music, status NAME, quit. Blank lines and # comments do nothing; errors are thrown.
     */
    public boolean command(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) {
            return true;
        }
        switch (a[0] + "/" + (a.length - 1)) {
            case "join/1" -> server.m_6846_().join(a[1]);
            case "leave/1" -> server.m_6846_().remove(player(a[1]));
            case "tick/1" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    tick();
                }
            }
            case "wait/1" -> waitSeconds(Double.parseDouble(a[1]));
            case "tp/4" -> player(a[1]).m_6021_(num(a[2]), num(a[3]), num(a[4]));
            case "look/4" -> {
                ServerPlayer p = player(a[1]);
                p.lookAtPoint(num(a[2]), num(a[3]), num(a[4]));
                host(String.format(Locale.ROOT, "%s looks yaw %.1f pitch %.1f", p.name(), p.m_146908_(), p.m_146909_()));
            }
            case "sprint/2" -> player(a[1]).setSprinting(a[2].equals("on"));
            case "break/4" -> breakBlock(player(a[1]), new BlockPos((int) num(a[2]), (int) num(a[3]), (int) num(a[4])));
            case "hurt/2" -> player(a[1]).m_6469_(player(a[1]).m_269291_().m_269425_(), (float) num(a[2]));
            case "summon/5" -> summon(player(a[1]), a[2], num(a[3]), num(a[4]), num(a[5]));
            case "music/0" -> client.m_91106_().m_120367_(PlainSoundInstance.music(music));
            case "status/1" -> status(player(a[1]));
            case "quit/0" -> {
                return false;
            }
            default -> throw new IllegalArgumentException("Unknown command: " + line.trim());
        }
        client.syncFromServer();
        return true;
    }

    // Ticks at 20 a second of wall-clock time, so the mod's timers and sleeping threads come due.
    public void waitSeconds(double seconds) {
        long start = System.nanoTime();
        for (int i = 1; i <= Math.round(seconds * 20); i++) {
            tick();
            long ms = (start + i * 50_000_000L - System.nanoTime()) / 1_000_000L;
            if (ms > 0) {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void close() {
        server.stop();
        if (Minecraft.m_91087_() == client) {
            Minecraft.setInstance(null);
        }
        MinecraftForge.EVENT_BUS.clearListeners();
    }

    private void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (!cancelled) {
            // Only air is set; no drops, experience or tool wear follow, as they would when a
            // survival player breaks a block in the game.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        host(player.name() + (cancelled ? " could not break " : " broke ") + state + " at " + pos);
    }

    private void summon(ServerPlayer player, String id, double x, double y, double z) {
        ResourceLocation key = id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("minecraft", id);
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(key);
        if (type == null) {
            throw new IllegalArgumentException("No entity type " + key);
        }
        Entity e = type.m_20615_(player.m_284548_());
        e.m_6034_(x, y, z);
        player.m_284548_().m_7967_(e);
        host(String.format(Locale.ROOT, "summoned %s %s at %.2f %.2f %.2f", key, e.m_20148_(), x, y, z));
    }

    private void status(ServerPlayer p) {
        out.printf(Locale.ROOT, "status %s: %s %.2f %.2f %.2f yaw %.1f pitch %.1f health %.1f/%.1f%s%n", p.name(),
                p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(), p.getHealth(),
                p.m_21233_(), p.m_20142_() ? " sprinting" : "");
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance e : p.getEffects()) {
            effects.add(e.m_19544_() + " " + e.m_19557_() + " ticks amplifier " + e.m_19564_());
        }
        out.println("  effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        List<String> particles = new ArrayList<>();
        p.particleCounts().forEach((k, v) -> particles.add(k + " " + v));
        out.println("  particles: " + (particles.isEmpty() ? "none" : String.join(", ", particles)));
        List<Entity> near = new ArrayList<>();
        for (Entity e : p.m_9236_().entities()) {
            if (e != p && !e.m_213877_() && p.m_20270_(e) <= 32) {
                near.add(e);
            }
        }
        near.sort((x, y) -> Float.compare(p.m_20270_(x), p.m_20270_(y)));
        for (Entity e : near) {
            out.printf(Locale.ROOT, "  entity %s \"%s\" %.2f %.2f %.2f distance %.1f%s%n", typeKey(e.getType()),
                    e.m_7755_().getString(), e.m_20185_(), e.m_20186_(), e.m_20189_(), p.m_20270_(e),
                    e instanceof LivingEntity l ? String.format(Locale.ROOT, " health %.1f", l.getHealth()) : "");
        }
        if (client.isLocalPlayer(p)) {
            Object effect = client.f_91063_.currentEffect();
            out.println("  client: screen " + (client.f_91080_ == null ? "none" : client.f_91080_.describe())
                    + ", post effect " + (effect == null ? "none" : effect));
            for (SoundInstance s : client.m_91106_().playing()) {
                out.println("  client sound: " + SoundManager.describe(s));
            }
        }
    }

    // The registry name of a type; players and unregistered types give their plain id.
    private static String typeKey(EntityType<?> type) {
        for (ResourceLocation key : BuiltInRegistries.f_256780_.keys()) {
            if (BuiltInRegistries.f_256780_.m_7745_(key) == type) {
                return key.toString();
            }
        }
        return type.id();
    }

    private void host(String line) { out.println("[host] " + line); }
    private static double num(String s) { return Double.parseDouble(s); }

    private static <T> T registerIfAbsent(Registry<T> registry, ResourceLocation id, T value) {
        T old = registry.m_7745_(id);
        return old != null ? old : registry.registerValue(id, value);
    }

    private static Object construct(Class<?> modClass) {
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
    }

    // config/<file> in the working directory: `key = value` lines, [section] headers, # comments.
    private void loadConfig(ModConfig config) {
        // Every config type is read from config/ with this line parser, while Forge parses full
        // TOML and keeps SERVER configs in the world's serverconfig folder, loaded when the server
        // starts.
        Path file = workDir.resolve("config").resolve(config.getFileName());
        String section = "";
        try {
            for (String raw : Files.isRegularFile(file) ? Files.readAllLines(file) : List.<String>of()) {
                String line = raw.strip();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).strip() + ".";
                } else if (!line.startsWith("#") && eq > 0
                        && !config.getSpec().setFromText(section + line.substring(0, eq).strip(), line.substring(eq + 1))) {
                    host("config " + config.getFileName() + ": unknown key in " + line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        // A missing file stays missing and the spec keeps its defaults, where Forge writes out a
        // file of defaults.
        host("config " + config.getFileName() + ": " + (Files.isRegularFile(file) ? "loaded" : "defaults"));
    }

    // One level per data/<ns>/dimension/<name>.json on the class path, sized by its dimension type.
    private void addModDimensions() {
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                boolean jar = uri.getScheme().equals("jar");
                try (FileSystem fs = jar ? FileSystems.newFileSystem(uri, Map.of()) : null;
                        Stream<Path> files = Files.walk(Paths.get(uri), 3)) {
                    files.forEach(f -> {
                        Matcher m = DIMENSION.matcher(f.toString().replace('\\', '/'));
                        if (m.find()) {
                            addDimension(m.group(1), m.group(2));
                        }
                    });
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan data/ on the class path", e);
        }
    }

    private void addDimension(String namespace, String name) {
        // Only the type name, min_y and height are picked out by pattern match, where the game
        // decodes the whole JSON; the fallbacks -64 and 384 are the vanilla overworld's values.
        Matcher type = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]+)\"").matcher(read("data/" + namespace + "/dimension/" + name + ".json"));
        String typeJson = "";
        if (type.find()) {
            ResourceLocation t = new ResourceLocation(type.group(1));
            typeJson = read("data/" + t.m_135827_() + "/dimension_type/" + t.m_135815_() + ".json");
        }
        Matcher minY = Pattern.compile("\"min_y\"\\s*:\\s*(-?\\d+)").matcher(typeJson);
        Matcher height = Pattern.compile("\"height\"\\s*:\\s*(\\d+)").matcher(typeJson);
        ResourceKey<Level> key =
                ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(namespace, name));
        if (server.m_129880_(key) == null) {
            server.addLevel(key, minY.find() ? Integer.parseInt(minY.group(1)) : -64,
                    height.find() ? Integer.parseInt(height.group(1)) : 384);
        }
    }

    private static String read(String resource) {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(resource)) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    /** java -cp STUBS:MOD standin.Host MOD_CLASS, in the working directory; commands on standard input. */
    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java -cp <stand-in and mod jars> standin.Host <@Mod class>");
            System.exit(2);
        }
        try (Host host = new Host(args[0], Paths.get(""), System.out)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isBlank() || line.strip().startsWith("#")) {
                    continue;
                }
                host.out.println("> " + line.strip());
                try {
                    if (!host.command(line)) {
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    host.out.println("[host] error: " + e.getMessage());
                } catch (RuntimeException e) {
                    host.out.println("[host] error: " + e);
                    e.printStackTrace();
                }
            }
        }
        // The mod's sleeping threads must not keep the process alive.
        System.exit(0);
    }
}
