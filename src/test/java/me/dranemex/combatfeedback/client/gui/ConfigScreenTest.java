package me.dranemex.combatfeedback.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib.ConfigScreen;

import example.CombatFeedbackExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;
import me.dranemex.combatfeedback.client.config.CombatFeedbackConfig.DisplayMode;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest {
    @BeforeAll
    static void load() throws Exception {
        CombatFeedbackExample.start();
    }

    private static ConfigScreen pressK() {
        KeyMapping key = KeyMappingHelper.MAPPINGS.stream().filter(k -> k.getKey() == GLFW.GLFW_KEY_K).findFirst().orElseThrow();
        key.setDown(true);
        CombatFeedbackExample.tick();
        key.setDown(false);
        return (ConfigScreen) Minecraft.getInstance().screen;
    }

    @Test
    @SuppressWarnings("unchecked")
    void kOpensTheScreenAndSavingWritesTheChange() throws Exception {
        ConfigScreen screen = pressK();
        assertEquals(List.of("General", "Animation", "Colors"), screen.config.categories().stream().map(c -> c.name().getString()).toList());
        ((Option<DisplayMode>) CombatFeedbackExample.option(screen, "Display mode")).requestSet(DisplayMode.NUMERIC);
        screen.save();
        assertEquals(DisplayMode.NUMERIC, CombatFeedbackClient.config().displayMode);
        assertTrue(Files.readString(Path.of("config", "combatfeedback.json")).contains("\"displayMode\": \"NUMERIC\""));
    }

    @Test
    void resetRestoresTheDefault() {
        CombatFeedbackClient.config().textScale = 2.0D;
        ConfigScreen screen = pressK();
        CombatFeedbackExample.option(screen, "Text scale").requestSetDefault();
        screen.save();
        assertEquals(1.5D, CombatFeedbackClient.config().textScale);
    }
}
