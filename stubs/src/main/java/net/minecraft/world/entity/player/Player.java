// Stand-in for Minecraft 1.20.1 (not the real code): a player, on either side.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    // Players are not summoned, so their type has no factory and no registry entry.
    private static final EntityType<Player> TYPE =
            EntityType.Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    private final String name;

    protected Player(Level level, String name, UUID uuid) {
        super(TYPE, level);
        this.name = name;
        setUUID(uuid);
    }

    public String name() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    @Override public float eyeHeight() { return 1.62F; }
}
