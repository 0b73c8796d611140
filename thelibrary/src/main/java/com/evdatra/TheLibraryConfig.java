package com.evdatra;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config of the mod. The values are read where they are used, so a reload takes effect at
 * once; only the archive switch is handed on to LibraryDimension by TheLibrary.
 */
public class TheLibraryConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue WHISPER_INTERVAL_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue LIBRARY_THEME_FADE_SECONDS;
    public static final ForgeConfigSpec.BooleanValue ARCHIVE_WORLD_ON_TIMEOUT;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        WHISPER_INTERVAL_MULTIPLIER = builder.defineInRange("whisperIntervalMultiplier", 1.0, 0.1, 10.0);
        LIBRARY_THEME_FADE_SECONDS = builder.defineInRange("libraryThemeFadeSeconds", 3, 1, 30);
        ARCHIVE_WORLD_ON_TIMEOUT = builder.define("archiveWorldOnTimeout", true);
        SPEC = builder.build();
    }
}
