package standin.client;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.item.gun.launcher.JavelinItem;
import com.atsuishio.superbwarfare.tools.SeekTool;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.NameTagIconRenderEvent;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import journeymap.client.StandinJourneyMap;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.event.ClientEvent;
import journeymap.client.api.event.forge.EntityRadarUpdateEvent;
import journeymap.client.api.model.WrappedEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.event.EventNetworkChannel;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import team.creative.playerrevive.server.PlayerReviveServer;

/**
 * Part of the stand-in client: plays the host's part. It loads the mod jar as Forge would, then plays
 * the server and the user from a script, one action a line (see the README), printing what the mod did.
 */
public final class Client {
    private static final ResourceLocation CHANNEL = new ResourceLocation("combatfront", "spawn_map");
    private static final ResourceKey<net.minecraft.world.level.Level> OVERWORLD = new ResourceKey<>(
            new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "overworld"));
    private static final int KEY_M = 77;

    private final Minecraft mc = Minecraft.m_91087_();
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private final EventRegistration voice = new EventRegistration();
    private final StandinJourneyMap journeyMap = new StandinJourneyMap();
    private final Set<String> talking = new HashSet<>();
    private int mouseX;
    private int mouseY;

    private Client() {
    }

    public static void run(Path modJar, Reader script, PrintStream out) throws Exception {
        Report.out = out;
        Client client = new Client();
        client.load(modJar);
        BufferedReader lines = new BufferedReader(script);
        int number = 0;
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            number++;
            String trimmed = line.strip();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            try {
                client.act(trimmed.split("\\s+"), trimmed);
            } catch (RuntimeException | IOException e) {
                throw new IllegalArgumentException("script line " + number + " (" + trimmed + "): " + e, e);
            }
        }
        out.flush();
    }

    // ---- loading, as Forge does ---------------------------------------------------------------

    private void load(Path modJar) throws Exception {
        // These ids count as loaded even though no jar for them is read; Forge lists only mods it
        // actually found.
        ModList.get().loaded.addAll(List.of("minecraft", "forge", "superbwarfare", "playerrevive", "voicechat", "journeymap"));
        String modId;
        List<String[]> annotated = new ArrayList<>();
        try (JarFile jar = new JarFile(modJar.toFile())) {
            String toml = new String(jar.getInputStream(jar.getEntry("META-INF/mods.toml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            Matcher id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            // Only the first modId is taken, while Forge loads every mod declared in the file.
            if (!id.find()) {
                throw new IllegalStateException("mods.toml names no modId");
            }
            modId = id.group(1);
            for (JarEntry entry : jar.stream().toList()) {
                if (entry.getName().endsWith(".class")) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        annotated.addAll(annotations(in.readAllBytes()));
                    }
                }
            }
        }
        ModList.get().loaded.add(modId);
        ClassLoader loader = Client.class.getClassLoader();
        EventBus modBus = new EventBus("mod bus");
        for (String[] found : annotated) {
            if (found[1].equals("Lnet/minecraftforge/fml/common/Mod;") && modId.equals(found[2])) {
                FMLJavaModLoadingContext.begin(new FMLJavaModLoadingContext(modBus));
                Class.forName(found[0], true, loader).getConstructor().newInstance();
                Report.line("mod " + modId + " constructed: " + found[0]);
            }
        }
        modBus.post(new RegisterGuiOverlaysEvent(modId, overlays));
        modBus.post(new RegisterKeyMappingsEvent(keys));
        for (String[] found : annotated) {
            if (found[1].equals("Lde/maxhenkel/voicechat/api/ForgeVoicechatPlugin;")) {
                VoicechatPlugin plugin = (VoicechatPlugin) Class.forName(found[0], true, loader).getConstructor().newInstance();
                plugin.registerEvents(voice);
                Report.line("voicechat plugin " + plugin.getPluginId() + " registered");
            } else if (found[1].equals("Ljourneymap/client/api/ClientPlugin;")) {
                journeyMap.initialize((IClientPlugin) Class.forName(found[0], true, loader).getConstructor().newInstance());
            }
        }
    }

    /** [class name, annotation descriptor, value] for each class-level annotation in the class bytes. */
    private static List<String[]> annotations(byte[] bytes) {
        List<String[]> found = new ArrayList<>();
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                String[] entry = {name, descriptor, ""};
                found.add(entry);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        entry[2] = String.valueOf(value);
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return found;
    }

    // ---- script actions -------------------------------------------------------------------------

    private void act(String[] a, String line) throws IOException, InterruptedException {
        switch (a[0]) {
            case "window" -> {
                mc.guiWidth = Integer.parseInt(a[1]);
                mc.guiHeight = Integer.parseInt(a[2]);
                if (mc.f_91080_ != null) {
                    mc.f_91080_.init(mc, mc.guiWidth, mc.guiHeight);
                }
            }
            case "player" -> player(a);
            case "item" -> BuiltInRegistries.f_257033_.register(ResourceLocation.m_135820_(a[1]),
                    a.length > 2 && a[2].equals("javelin") ? new JavelinItem() : new Item());
            case "hold" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(a[2]));
                ((AbstractClientPlayer) entity(a[1])).mainHand = item == null ? ItemStack.f_41583_ : new ItemStack(item);
            }
            case "drone" -> {
                DroneEntity drone = new DroneEntity(a[1]);
                place(drone, a, 2);
                drone.m_20088_().set(DroneEntity.CONTROLLER, a[5].equals("-") ? "" : entity(a[5]).m_20148_().toString());
                level().entities.add(drone);
            }
            case "entity" -> {
                Entity entity = new Entity(a[1]);
                place(entity, a, 2);
                entity.width = Float.parseFloat(a[5]);
                entity.height = Float.parseFloat(a[6]);
                level().entities.add(entity);
            }
            case "block" -> level().solid.add(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            // Scoreboard packets are handled on the main thread, so they take effect at the next tick.
            case "score" -> {
                Scoreboard board = level().m_6188_();
                int value = Integer.parseInt(a[2]);
                mc.tasks.add(() -> board.m_83471_(rest(line, 3), board.addObjective(a[1])).setScore(value));
            }
            case "sidebar" -> {
                Scoreboard board = level().m_6188_();
                mc.tasks.add(() -> board.sidebar = board.addObjective(a[1]));
            }
            case "payload" -> payload(new FriendlyByteBuf().writeByte(Integer.parseInt(a[1])).writeUtf(rest(line, 2)));
            case "image" -> payload(new FriendlyByteBuf().writeByte(1).writeUtf(a[1])
                    .writeByteArray(Files.readAllBytes(Path.of(a[2]))));
            case "downed" -> PlayerReviveServer.BLEEDING.add(entity(a[1]).m_20148_());
            case "talking" -> talking.add(a[1]);
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "key" -> key(a[1]);
            case "chat" -> mc.m_91152_(new ChatScreen(""));
            case "mouse" -> moveMouse(a);
            case "click" -> {
                moveMouse(a);
                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_6375_(mouseX, mouseY, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                }
            }
            case "scroll" -> {
                moveMouse(a);
                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
                }
            }
            case "mapping" -> journeyMap.fire(a[1].equals("start") ? ClientEvent.Type.MAPPING_STARTED : ClientEvent.Type.MAPPING_STOPPED);
            case "seek" -> {
                List<Entity> found = SeekTool.seek(mc.f_91074_, level().m_104735_());
                Report.line("seek from " + mc.f_91074_.m_6302_() + " found " + names(found));
            }
            case "frame" -> frame();
            case "screenshot" -> {
                File file = new File(a[1]);
                ImageIO.write(frame(), "png", file);
                Report.line("screenshot " + a[1]);
            }
            case "logout" -> {
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                mc.m_91152_(null);
                mc.f_91073_ = null;
                mc.f_91074_ = null;
                Report.line("logged out");
            }
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private static String rest(String line, int skipWords) {
        return line.split("\\s+", skipWords + 1)[skipWords];
    }

    private ClientLevel level() {
        if (mc.f_91073_ == null) {
            throw new IllegalStateException("no world yet: add a player first");
        }
        return mc.f_91073_;
    }

    /** The first player named makes the world and is the local player; later ones are others. */
    private void player(String[] a) {
        AbstractClientPlayer player = (AbstractClientPlayer) find(a[1]);
        if (player == null) {
            if (mc.f_91074_ == null) {
                mc.connection = new ClientPacketListener();
                mc.f_91073_ = new ClientLevel(OVERWORLD);
                player = mc.f_91074_ = new LocalPlayer(a[1], mc.connection);
            } else {
                player = new AbstractClientPlayer(a[1]);
            }
            level().players.add(player);
            mc.connection.addPlayer(player.m_20148_(), a[1]);
        }
        place(player, a, 2);
        player.yaw = a.length > 5 ? Float.parseFloat(a[5]) : 0;
    }

    private static void place(Entity entity, String[] a, int at) {
        entity.x = Double.parseDouble(a[at]);
        entity.y = Double.parseDouble(a[at + 1]);
        entity.z = Double.parseDouble(a[at + 2]);
    }

    private Entity find(String name) {
        if (mc.f_91073_ == null) {
            return null;
        }
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity.m_6302_().equals(name)) {
                return entity;
            }
        }
        return null;
    }

    private Entity entity(String name) {
        Entity entity = find(name);
        if (entity == null) {
            throw new IllegalArgumentException("no entity named " + name);
        }
        return entity;
    }

    private static String names(List<? extends Entity> entities) {
        return entities.isEmpty() ? "nothing" : String.join(", ", entities.stream().map(Entity::m_6302_).toList());
    }

    private void payload(FriendlyByteBuf buf) {
        EventNetworkChannel channel = NetworkRegistry.CHANNELS.get(CHANNEL);
        if (channel == null) {
            throw new IllegalStateException("channel " + CHANNEL + " is not open");
        }
        channel.post(new NetworkEvent.ServerCustomPayloadEvent(buf));
    }

    /** One client tick; a tick lasts 50 ms in the game, and here too, so timed caches age as they would. */
    private void tick() throws InterruptedException {
        Thread.sleep(50);
        for (Runnable task = mc.tasks.poll(); task != null; task = mc.tasks.poll()) {
            task.run();
        }
        // Nothing runs between the two phases here, while the game ticks the world, the open
        // screen and key bindings in between.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void key(String name) {
        if (name.equalsIgnoreCase("escape")) {
            if (mc.f_91080_ != null) {
                mc.f_91080_.keyPressed(Screen.KEY_ESCAPE);
            }
            return;
        }
        if (!name.equalsIgnoreCase("m")) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        // Key bindings only fire while no screen has the keyboard, as in the game.
        if (mc.f_91080_ == null) {
            keys.stream().filter(mapping -> mapping.key == KEY_M).forEach(KeyMapping::press);
        }
    }

    /** The mouse moves; the open screen is drawn once, as the game does between two inputs. */
    private void moveMouse(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
        if (mc.f_91080_ != null) {
            BufferedImage scratch = new BufferedImage(mc.guiWidth, mc.guiHeight, BufferedImage.TYPE_INT_ARGB);
            GuiGraphics gui = new GuiGraphics(scratch);
            Tesselator.sink = gui::paint;
            mc.f_91080_.m_88315_(gui, mouseX, mouseY, 0F);
        }
    }

    // ---- a frame, in the game's order -----------------------------------------------------------

    private BufferedImage frame() {
        BufferedImage image = new BufferedImage(mc.guiWidth, mc.guiHeight, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics gui = new GuiGraphics(image);
        gui.m_280509_(0, 0, mc.guiWidth, mc.guiHeight, 0xFF3C4A3A);
        if (mc.f_91074_ != null) {
            world();
        }
        Tesselator.sink = gui::paint;
        NamedGuiOverlay sidebar = new NamedGuiOverlay(VanillaGuiOverlay.SCOREBOARD.id(),
                (forgeGui, graphics, partialTick, width, height) -> sidebar(graphics, width, height));
        ForgeGui forgeGui = new ForgeGui();
        for (NamedGuiOverlay overlay : withSidebar(sidebar)) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay))) {
                overlay.overlay().render(forgeGui, gui, 0F, mc.guiWidth, mc.guiHeight);
            } else if (overlay == sidebar) {
                Report.line("sidebar hidden");
            }
        }
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(gui, mouseX, mouseY, 0F);
        }
        return image;
    }

    private List<NamedGuiOverlay> withSidebar(NamedGuiOverlay sidebar) {
        List<NamedGuiOverlay> all = new ArrayList<>();
        all.add(sidebar);
        all.addAll(overlays);
        return all;
    }

    /** The vanilla sidebar: the objective's scores, highest first, at the right edge. */
    private void sidebar(GuiGraphics g, int width, int height) {
        if (mc.f_91073_ == null || mc.f_91073_.m_6188_().sidebar == null) {
            return;
        }
        Scoreboard board = mc.f_91073_.m_6188_();
        Objective objective = board.sidebar;
        List<Score> scores = new ArrayList<>(board.m_83498_(objective));
        scores.sort(Comparator.comparingInt(Score::m_83400_).reversed());
        // Rows are 9 pixels and the panel is a fixed 130 pixels wide with no cap on rows, unlike
        // vanilla, which sizes the panel to its longest line and shows at most 15 scores; for
        // example 3 scores at height 240 give top 120 - 36/2 = 102.
        int top = height / 2 - (scores.size() + 1) * 9 / 2;
        int left = width - 130;
        g.m_280509_(left - 2, top - 1, width - 1, top + (scores.size() + 1) * 9, 0x66000000);
        g.m_280056_(mc.f_91062_, objective.name(), left, top, 0xFFFFFFFF, false);
        for (int i = 0; i < scores.size(); i++) {
            g.m_280056_(mc.f_91062_, scores.get(i).m_83405_(), left, top + 9 * (i + 1), 0xFFAAAAAA, false);
            String value = Integer.toString(scores.get(i).m_83400_());
            g.m_280056_(mc.f_91062_, value, width - 3 - mc.f_91062_.m_92895_(value), top + 9 * (i + 1), 0xFFFF5555, false);
        }
        Report.line("sidebar shown " + objective.name());
    }

    /** World pass: level stage event, render decisions, nametags, voice icons, radar. */
    private void world() {
        LocalPlayer self = mc.f_91074_;
        Camera camera = new Camera(new net.minecraft.world.phys.Vec3(self.x, self.y + 1.62, self.z), 0F, self.yaw);
        mc.m_91290_().camera = camera;
        Tesselator.sink = batch -> marker(camera, batch.vertices);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                new PoseStack(), 0F, camera));
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity != self) {
                // Only the distance test decides rendering here; the game also drops entities
                // outside the view frustum.
                double distanceSq = mc.m_91290_().m_114471_(entity);
                Report.line(String.format(Locale.ROOT, "entity %s %s at %.0f blocks", entity.m_6302_(),
                        entity.m_6783_(distanceSq) ? "rendered" : "culled", Math.sqrt(distanceSq)));
            }
        }
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            if (player == self) {
                continue;
            }
            RenderNameTagEvent tag = new RenderNameTagEvent(player);
            MinecraftForge.EVENT_BUS.post(tag);
            Report.line("nametag " + player.m_6302_() + " " + (tag.getResult() == Event.Result.ALLOW ? "shown"
                    : tag.getResult() == Event.Result.DENY ? "hidden" : "default"));
            if (talking.contains(player.m_6302_())) {
                NameTagIconRenderEvent icon = new NameTagIconRenderEvent(player.m_20148_());
                voice.post(icon);
                Report.line("voice icon " + player.m_6302_() + " " + (icon.isCancelled() ? "hidden" : "shown"));
            }
            WrappedEntity wrapped = new WrappedEntity(player, player.m_6302_());
            MinecraftForge.EVENT_BUS.post(new EntityRadarUpdateEvent(EntityRadarUpdateEvent.EntityType.PLAYER, wrapped));
            Report.line("radar " + player.m_6302_() + " " + (wrapped.isDisable() ? "hidden" : "shown"));
        }
    }

    /** A world marker batch: its centre, back in world space, names the entity it hangs over. */
    private void marker(Camera camera, List<float[]> vertices) {
        double[] centre = new double[3];
        for (float[] v : vertices) {
            for (int i = 0; i < 3; i++) {
                centre[i] += v[i] / vertices.size();
            }
        }
        double x = camera.m_90583_().f_82479_ + centre[0];
        double y = camera.m_90583_().f_82480_ + centre[1];
        double z = camera.m_90583_().f_82481_ + centre[2];
        Entity over = null;
        double best = Double.MAX_VALUE;
        for (Entity entity : mc.f_91073_.m_104735_()) {
            double d = Math.hypot(entity.x - x, entity.z - z) + Math.abs(entity.y + entity.height - y);
            if (d < best) {
                best = d;
                over = entity;
            }
        }
        float[] first = vertices.get(0);
        Report.line(String.format(Locale.ROOT, "marker over %s colour #%02X%02X%02X alpha %d",
                over == null ? "?" : over.m_6302_(), (int) first[3], (int) first[4], (int) first[5], (int) first[6]));
    }
}
