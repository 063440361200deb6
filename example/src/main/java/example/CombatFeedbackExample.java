/*
 * Plays the mod through a scripted session and prints what it produced. start deletes the config
 * file, runs the main and client entrypoints that fabric.mod.json lists, and hooks the client
 * mixin's damage-event handler into ClientPacketListener. main then builds a client level and a
 * server level whose mobs share ids, and drives hits, key presses, damage packets, a frame and the
 * config screen. After each step it prints the indicators that step added. The client singleton MC
 * and the printed counter are shared by every step, and the test classes reuse the public helpers
 * through a static import.
 */
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;
import me.dranemex.combatfeedback.client.CombatFeedbackManager.DamageIndicator;
import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig.DisplayMode;
import me.dranemex.combatfeedback.client.render.CombatFeedbackRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Does the host's part, since the game, Fabric Loader, Fabric API and Mixin are not served here:
 * loads the mod as fabric.mod.json says, then plays a few ticks of a small world and prints what
 * the mod made of each step.
 */
public final class CombatFeedbackExample {
    /**
     * The game's client singleton: the helpers set its level, player, hitResult, screen and key
     * states directly, and the end-of-tick event is handed this same instance.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * start deletes this file so that loading the mod writes fresh defaults to it, which main then
     * reports and finally prints.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("combatfeedback.json");
    /**
     * How many entries of the manager's indicator list have been printed; printIndicators prints
     * only entries from this index on, then moves it to the list's size.
     */
    private static int printed;

    private CombatFeedbackExample() {}

    public static void main(String[] args) throws Exception {
        start();
        // start deleted the file, so finding it here means loading the mod wrote it.
        System.out.println("Loaded: config " + CONFIG_FILE + (Files.exists(CONFIG_FILE) ? " written with defaults" : " missing"));

        // The server-side twin of the client world: its mobs reuse the client ids (player 1,
        // zombie 2, cow 4), so reports about them name entities the client knows.
        Level server = new Level(false);
        ClientLevel level = enterWorld();
        LivingEntity player = MC.player;
        // Client mobs, all at y 64: the zombie 3 blocks east of the player at the origin, the
        // skeleton 4 south, the cow 3 west.
        LivingEntity zombie = spawn(level, new LivingEntity(2, level, 20.0F), 3, 64, 0);
        LivingEntity skeleton = spawn(level, new LivingEntity(3, level, 20.0F), 0, 64, 4);
        LivingEntity cow = spawn(level, new LivingEntity(4, level, 10.0F), -3, 64, 0);
        // Both copies of the cow get the same height of 1.4, so the server's copy and the client's
        // copy match.
        cow.bbHeight = 1.4F;
        // Server entities only get a position: spawn adds an entity to a list only for a
        // ClientLevel.
        ServerPlayer serverPlayer = spawn(server, new ServerPlayer(1, server), 0, 64, 0);
        LivingEntity serverZombie = spawn(server, new LivingEntity(2, server, 20.0F), 3, 64, 0);
        LivingEntity serverCow = spawn(server, new LivingEntity(4, server, 10.0F), -3, 64, 0);
        serverCow.bbHeight = 1.4F;
        // This first tick only records each client mob's health; HealthDropTest shows that a first
        // sighting makes no indicator.
        tick();

        step("The player hits a zombie for 5 and a cow for 12 on a server with the mod");
        // Each hurt reaches the client through the mod's main entrypoint with no tick needed, as
        // ServerReportTest shows; the cow's 12 exceeds its 10 health (10 - 12 = -2), which makes
        // that hit lethal.
        hurt(serverZombie, serverPlayer, 5.0F);
        hurt(serverCow, serverPlayer, 12.0F);
        // The client copies take the server's new health (15 and -2); ServerReportTest shows a
        // reported hit covering the matching client drop, so the next tick adds no second
        // indicator.
        zombie.setHealth(serverZombie.getHealth());
        cow.setHealth(serverCow.getHealth());
        tick();
        printIndicators();

        step("Falling, the player attacks the skeleton under the crosshair; its health drops by 4.5 on the client alone");
        // Aiming at the skeleton, falling with a fall distance of 1.5 and pressing attack in the
        // same tick as the health drop is what LocalAttacksTest shows marks a hit as critical.
        MC.hitResult = new EntityHitResult(skeleton);
        player.fallDistance = 1.5;
        player.onGround = false;
        MC.options.keyAttack.setDown(true);
        // Only the client health changes (20 to 15.5), so this indicator comes from the drop and
        // not from a server report.
        skeleton.setHealth(skeleton.getHealth() - 4.5F);
        tick();
        // Releasing and landing right after the tick keeps later ticks from seeing a held key or a
        // fall.
        MC.options.keyAttack.setDown(false);
        player.onGround = true;
        player.fallDistance = 0;
        printIndicators();

        step("20 ticks later, the zombie loses 3 health to something else");
        // Twenty ticks pass with nothing marked; then a drop of 3 (15 to 12) arrives with no
        // damage event or attack press behind it.
        for (int i = 0; i < 20; i++) tick();
        zombie.setHealth(zombie.getHealth() - 3.0F);
        tick();
        printIndicators();

        step("An arrow of the player's, then one of the skeleton's, hit the zombie for 2 each");
        // Its handleDamageEvent runs the handlers that applyClientMixins added, which pass the
        // packet on to the mod's manager.
        ClientPacketListener connection = new ClientPacketListener();
        Projectile arrow = spawn(level, new Projectile(5, level, player), 2, 65, 0);
        Projectile skeletonArrow = spawn(level, new Projectile(6, level, skeleton), 2, 65, 1);
        // Packet first, then the drop and a tick, so the event marks the zombie before its health
        // falls; the first arrow's owner is the player and the second's the skeleton, and
        // LocalAttacksTest shows only the first of such drops (12 to 10) counts.
        connection.handleDamageEvent(new ClientboundDamageEventPacket(zombie.getId(), player.getId(), arrow.getId()));
        zombie.setHealth(zombie.getHealth() - 2.0F);
        tick();
        connection.handleDamageEvent(new ClientboundDamageEventPacket(zombie.getId(), skeleton.getId(), skeletonArrow.getId()));
        zombie.setHealth(zombie.getHealth() - 2.0F);
        tick();
        printIndicators();

        step("One frame is drawn");
        // Lets 200 ms of wall-clock time pass; indicator times are System.nanoTime readings, so
        // every indicator has aged before the frame.
        Thread.sleep(200);
        // Camera 8 blocks south of the origin and 1.6 above y 64.
        render(new Vec3(0, 65.6, 8));
        for (DamageIndicator i : CombatFeedbackClient.manager().indicators()) System.out.println("  text \"" + text(i) + "\" for entity " + i.entityId());
        // The last pass the renderer recorded, or null if none.
        RenderPass pass = RenderPass.last;
        // Six indices make one quad (two triangles), hence the division.
        System.out.println(pass == null ? "  nothing drawn" : "  " + pass.indexCount() / 6 + " quads, " + pass.vertices().remaining() + " vertex bytes");

        step("K opens the config screen");
        // Pressing K for one tick opens the mod's config screen, which becomes MC.screen.
        press(GLFW.GLFW_KEY_K);
        YetAnotherConfigLib.ConfigScreen screen = (YetAnotherConfigLib.ConfigScreen) MC.screen;
        System.out.println("  " + screen.config.title().getString());
        for (ConfigCategory category : screen.config.categories()) {
            System.out.println("  [" + category.name().getString() + "]");
            for (Option<?> option : category.options()) System.out.println("    " + option.name().getString() + ": " + shown(option));
        }

        step("Display mode set to Numeric and saved");
        // Looked up by its shown name; the cast assumes this option's value type is DisplayMode.
        @SuppressWarnings("unchecked") Option<DisplayMode> mode = (Option<DisplayMode>) option(screen, "Display mode");
        // requestSet only changes the pending value; save applies it to the live config and writes
        // the file, which is then printed.
        mode.requestSet(DisplayMode.NUMERIC);
        screen.save();
        System.out.println(Files.readString(CONFIG_FILE));
    }

    /**
     * Starts the game in a fresh game directory, with no config file yet: Fabric Loader's part and
     * Mixin's, which run the main, then the client entrypoints, and apply the client mixins.
     */
    public static void start() throws Exception {
        // With the file gone, loading the mod writes the defaults, as ConfigTest checks.
        Files.deleteIfExists(CONFIG_FILE);
        // Every main entrypoint runs before any client one, each kind in the order fabric.mod.json
        // lists them.
        runEntrypoints("main", "client");
        applyClientMixins();
    }

    /** Fabric Loader's part: creates and runs each entrypoint of the given kinds that fabric.mod.json lists. */
    public static void runEntrypoints(String... kinds) throws Exception {
        JsonObject entrypoints = json("fabric.mod.json").getAsJsonObject("entrypoints");
        for (String kind : kinds) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                // Each listed class is loaded by name and built with its no-argument constructor.
                Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                // A ModInitializer gets onInitialize; anything else is cast to
                // ClientModInitializer, so a class that is neither fails with ClassCastException.
                if (entrypoint instanceof ModInitializer main) main.onInitialize();
                else ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    /**
     * Mixin's part: each handler injected into handleDamageEvent by a client mixin of the mod's
     * mixin configs runs at the end of the packet listener's handling.
     */
    private static void applyClientMixins() throws Exception {
        // The mixins array names mixin config resources; each config lists class names under
        // client, relative to its package entry.
        for (JsonElement configName : json("fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject config = json(configName.getAsString());
            for (JsonElement name : config.getAsJsonArray("client")) {
                Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
                Object instance = mixin.getDeclaredConstructor().newInstance();
                // Only methods carrying @Inject whose target list includes handleDamageEvent are
                // kept; every other method of the mixin is skipped.
                for (Method handler : mixin.getDeclaredMethods()) {
                    Inject inject = handler.getAnnotation(Inject.class);
                    if (inject == null || !Arrays.asList(inject.method()).contains("handleDamageEvent")) continue;
                    // The handlers are private, so they must be made accessible before invoke.
                    handler.setAccessible(true);
                    // Each kept handler becomes a callback in ClientPacketListener's tail list,
                    // bound to the one mixin instance built above and given a fresh
                    // non-cancellable CallbackInfo per packet.
                    ClientPacketListener.DAMAGE_EVENT_TAIL.add(packet -> {
                        try {
                            handler.invoke(instance, packet, new CallbackInfo("handleDamageEvent", false));
                        } catch (ReflectiveOperationException e) {
                            // The callback cannot throw checked exceptions, so reflective failures
                            // are rethrown unchecked.
                            throw new IllegalStateException(e);
                        }
                    });
                }
            }
        }
    }

    /** The client leaves its level for a tick, then joins a new one, with the local player (id 1) at its origin. */
    public static ClientLevel enterWorld() {
        // A tick with no level makes the mod drop every indicator, as HealthDropTest checks, so
        // each caller starts from an empty list.
        MC.level = null;
        tick();
        ClientLevel level = new ClientLevel();
        MC.level = level;
        // The local player gets id 1 and 20 max health at (0, 64, 0).
        MC.player = spawn(level, new LivingEntity(1, level, 20.0F), 0, 64, 0);
        return level;
    }

    /** The end of one client tick. */
    public static void tick() {
        // Runs each END_CLIENT_TICK handler with the client; the tests show health drops, key
        // presses and expiry all being handled at this point.
        ClientTickEvents.END_CLIENT_TICK.invoker().accept(MC);
    }

    /** The key mapped to the given key is pressed, a tick passes, and it is released. */
    public static void press(int key) {
        // The first mapping bound to that key; orElseThrow fails the caller if none is registered.
        KeyMapping mapping = KeyMappingHelper.MAPPINGS.stream().filter(k -> k.getKey() == key).findFirst().orElseThrow();
        // Down for exactly one tick, so that tick sees a press and the next one sees the key up.
        mapping.setDown(true);
        tick();
        mapping.setDown(false);
    }

    /** A hit on the server: the target loses the damage, then Fabric API's after-damage event fires. */
    public static void hurt(LivingEntity target, Entity attacker, float damage) {
        // Health falls before the event so the handler sees the new value; the base and taken
        // damage are the same, and the hit is not blocked.
        target.setHealth(target.getHealth() - damage);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(target, new DamageSource(attacker), damage, damage, false);
    }

    /** One frame, seen from the given camera position. */
    public static void render(Vec3 camera) {
        // Fires the event the mod draws in, with a fresh PoseStack and only the camera position in
        // the render state.
        LevelRenderEvents.AFTER_TRANSLUCENT_TERRAIN.invoker().accept(new LevelRenderContext(new PoseStack(), new LevelRenderContext.LevelRenderState(camera)));
    }

    /**
     * Places the entity; only a ClientLevel keeps a list of entities, so a server-level entity is
     * positioned but not listed. Returns the same entity typed as given.
     */
    public static <E extends Entity> E spawn(Level level, E entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        if (level instanceof ClientLevel client) client.entities.add(entity);
        return entity;
    }

    /**
     * Searches every category's options for the first whose shown name matches, and throws if none
     * does.
     */
    public static Option<?> option(YetAnotherConfigLib.ConfigScreen screen, String name) {
        return screen.config.categories().stream().flatMap(c -> c.options().stream()).filter(o -> o.name().getString().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Formats the pending value, not the saved one, with the option's own controller; the type
     * parameter ties the value to the controller.
     */
    private static <T> String shown(Option<T> option) {
        return option.controller().formatValue(option.pendingValue()).getString();
    }

    /**
     * Reads a class-path resource as UTF-8 JSON and closes the reader afterwards.
     */
    private static JsonObject json(String resource) throws Exception {
        try (Reader r = new InputStreamReader(CombatFeedbackExample.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** The text that the mod's renderer draws for an indicator. */
    private static String text(DamageIndicator indicator) throws Exception {
        // The renderer is a private static field of CombatFeedbackClient and format is a private
        // method, so both are reached by reflection; get(null) reads the static field.
        Field renderer = CombatFeedbackClient.class.getDeclaredField("renderer");
        Method format = CombatFeedbackRenderer.class.getDeclaredMethod("format", DamageIndicator.class);
        renderer.setAccessible(true);
        format.setAccessible(true);
        return (String) format.invoke(renderer.get(null), indicator);
    }

    private static void step(String what) {
        System.out.println();
        System.out.println("== " + what);
    }

    /** The indicators that the step added. */
    private static void printIndicators() {
        List<DamageIndicator> shown = CombatFeedbackClient.manager().indicators();
        // An unchanged size means the step added nothing.
        if (shown.size() == printed) System.out.println("  no new indicator");
        for (DamageIndicator i : shown.subList(printed, shown.size())) {
            System.out.printf("  entity %d: %.1f damage%s%s%s%n", i.entityId(), i.damage(), i.critical() ? ", critical" : "", i.big() ? ", big" : "", i.lethal() ? ", lethal" : "");
        }
        printed = shown.size();
    }
}
