/*
 * Loads the config file config/combatfeedback.json and checks the result: defaults written on the
 * first start, defaults written back for an empty or broken file, and out-of-range or unknown
 * values replaced.
 */
package me.dranemex.combatfeedback.client.config;

import static example.CombatFeedbackExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import me.dranemex.combatfeedback.client.CombatFeedbackClient;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path FILE = Path.of("config", "combatfeedback.json");

    /**
     * Writes the given content to the file, creating its folder if needed, then loads it.
     */
    private static CombatFeedbackConfig loadFrom(String content) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, content);
        return CombatFeedbackConfig.load();
    }

    @Test
    void loadingTheModRunsItsEntrypointsAndWritesDefaults() throws Exception {
        start();
        assertNotNull(CombatFeedbackClient.manager());
        assertEquals(CombatFeedbackConfig.DisplayMode.MOJANG_STYLE, CombatFeedbackClient.config().displayMode);
        // The written file is read back with Gson to check the default big-damage threshold of 8.
        assertEquals(8.0D, new Gson().fromJson(Files.readString(FILE), CombatFeedbackConfig.class).bigDamageThreshold);
    }

    @Test
    void anEmptyOrBrokenFileGivesDefaultsWrittenBack() throws Exception {
        for (String content : new String[] {"", "{ \"textScale\": "}) {
            assertEquals(1.5D, loadFrom(content).textScale);
            assertEquals(1.5D, new Gson().fromJson(Files.readString(FILE), CombatFeedbackConfig.class).textScale);
        }
    }

    @Test
    void valuesAreClampedAnUnknownModeFallsBackAndColoursLoseAlpha() throws Exception {
        // A scale of 9 is cut to the maximum of 4, 0 opacity is raised to 0.05, an unknown mode
        // becomes MOJANG_STYLE, and -1 (all bits set) keeps only its low 24 colour bits.
        CombatFeedbackConfig config = loadFrom("{\"textScale\": 9, \"opacity\": 0, \"displayMode\": \"FANCY\", \"normalColor\": -1}");
        assertEquals(4.0D, config.textScale);
        assertEquals(0.05D, config.opacity);
        assertEquals(CombatFeedbackConfig.DisplayMode.MOJANG_STYLE, config.displayMode);
        assertEquals(0xFFFFFF, config.normalColor);
    }
}
