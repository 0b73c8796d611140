/*
 * Mod entry point that does all its wiring when the mod loader constructs the class. It puts the
 * sound and entity registers and two lifecycle listeners on the mod bus, registers the common
 * config and the network, and registers the server handlers on the game bus. Client handlers and
 * the renderer hook are added only on the client distribution. Later, the attribute listener
 * supplies each mob type's attributes, and the config listener copies the archive switch into
 * LibraryDimension.
 */
package com.evdatra;

import com.evdatra.client.ClientEvents;
import com.evdatra.core.ArchiveLockManager;
import com.evdatra.core.HorrorManager;
import com.evdatra.core.PlayerDataCollector;
import com.evdatra.dimension.LibraryDimension;
import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;
import com.evdatra.events.ClientAtmosphereEvents;
import com.evdatra.events.WhisperEvents;
import com.evdatra.events.WorldEvents;
import com.evdatra.init.ModEntities;
import com.evdatra.init.ModSounds;
import com.evdatra.network.ModNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("thelibrary")
public class TheLibrary {

    public TheLibrary() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The registers are attached during construction, so their entries exist by the time the
        // attribute and renderer events call get() on them.
        ModSounds.SOUNDS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        modBus.addListener(this::onAttributeCreation);
        modBus.addListener(this::onConfig);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TheLibraryConfig.SPEC);
        ModNetwork.register();

        // Each handler is registered as a new instance, so its non-static @SubscribeEvent methods
        // are the ones bound.
        MinecraftForge.EVENT_BUS.register(new WorldEvents());
        MinecraftForge.EVENT_BUS.register(new WhisperEvents());
        MinecraftForge.EVENT_BUS.register(new PlayerDataCollector());
        MinecraftForge.EVENT_BUS.register(new HorrorManager());
        MinecraftForge.EVENT_BUS.register(new ArchiveLockManager());

        // Client classes are named only here, so a dedicated server never loads them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(new ClientAtmosphereEvents());
            MinecraftForge.EVENT_BUS.register(new ClientEvents());
            modBus.addListener(ClientEvents::registerRenderers);
        }
    }

    private void onAttributeCreation(EntityAttributeCreationEvent event) {
        // Each of the three mob types takes its attributes from its own createAttributes builder.
        // A type left out here would have no attributes registered.
        event.put(ModEntities.LIBRARIAN.get(), LibrarianEntity.createAttributes().m_22265_());
        event.put(ModEntities.ARCHIVIST.get(), ArchivistEntity.createAttributes().m_22265_());
        event.put(ModEntities.SHADOW_STALKER.get(), ShadowStalkerEntity.createAttributes().m_22265_());
    }

    // Loading and Reloading both land here.
    private void onConfig(ModConfigEvent event) {
        // The value is pushed, not read on use, so LibraryDimension sees a changed switch only
        // after this listener has run.
        LibraryDimension.setArchiveWorldOnTimeout(TheLibraryConfig.ARCHIVE_WORLD_ON_TIMEOUT.get());
    }
}
