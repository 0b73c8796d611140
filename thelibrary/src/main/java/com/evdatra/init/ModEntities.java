/*
 * Declares three monster-category entity types in the "thelibrary" namespace through one deferred
 * register, each built from its own entity constructor with a 0.6 by 1.95 block hitbox. The
 * suppliers run only when the register fires, so each RegistryObject, such as SHADOW_STALKER used
 * for spawning, can be read with get() only after registration.
 */
package com.evdatra.init;

import com.evdatra.entities.ArchivistEntity;
import com.evdatra.entities.LibrarianEntity;
import com.evdatra.entities.ShadowStalkerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {

    /**
     * Uses the same "thelibrary" namespace as the network channel.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "thelibrary");

    // All three are player-shaped, so they share the humanoid size.
    public static final RegistryObject<EntityType<LibrarianEntity>> LIBRARIAN = ENTITIES.register("librarian",
            () -> EntityType.Builder.m_20704_(LibrarianEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20712_("librarian"));

    /**
     * The registry path and the builder's id string are the same for each type.
     */
    public static final RegistryObject<EntityType<ArchivistEntity>> ARCHIVIST = ENTITIES.register("archivist",
            () -> EntityType.Builder.m_20704_(ArchivistEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20712_("archivist"));

    public static final RegistryObject<EntityType<ShadowStalkerEntity>> SHADOW_STALKER = ENTITIES.register("shadow_stalker",
            () -> EntityType.Builder.m_20704_(ShadowStalkerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F).m_20712_("shadow_stalker"));
}
