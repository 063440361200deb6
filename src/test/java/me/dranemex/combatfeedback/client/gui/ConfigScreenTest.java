/*
 * Opens the config screen with K and checks it: its three categories, that saving applies a
 * changed option to both the live config and the file, and that resetting an option to its default
 * takes effect on save.
 */
package me.dranemex.combatfeedback.client.gui;

import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib.ConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;
import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig.DisplayMode;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest {
    @BeforeAll
    static void load() throws Exception {
        start();
    }

    private static ConfigScreen pressK() {
        press(GLFW.GLFW_KEY_K);
        return (ConfigScreen) Minecraft.getInstance().screen;
    }

    @Test
    @SuppressWarnings("unchecked")
    void kOpensTheScreenAndSavingWritesTheChange() throws Exception {
        ConfigScreen screen = pressK();
        assertEquals(List.of("General", "Animation", "Colors"), screen.config.categories().stream().map(c -> c.name().getString()).toList());
        ((Option<DisplayMode>) option(screen, "Display mode")).requestSet(DisplayMode.NUMERIC);
        screen.save();
        assertEquals(DisplayMode.NUMERIC, CombatFeedbackClient.config().displayMode);
        // The file is written with a space after each colon, which this text match relies on.
        assertTrue(Files.readString(Path.of("config", "combatfeedback.json")).contains("\"displayMode\": \"NUMERIC\""));
    }

    @Test
    void resetRestoresTheDefault() {
        // Set on the live config before the screen opens, so the screen starts from 2.0 and the
        // reset has something to change.
        CombatFeedbackClient.config().textScale = 2.0D;
        ConfigScreen screen = pressK();
        option(screen, "Text scale").requestSetDefault();
        screen.save();
        assertEquals(1.5D, CombatFeedbackClient.config().textScale);
    }
}
