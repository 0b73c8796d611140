// Stand-in for Minecraft 1.20.1 (not the real code): an entity with health, attributes and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    // From the attributes registered for the type, else the attribute's default.
    public double getAttributeValue(Attribute attribute) {
        AttributeSupplier s = getType().attributes();
        // Only base values, with no modifiers; Minecraft's value includes attribute modifiers, and
        // for an attribute the type was never given it throws instead of falling back to the
        // default.
        return s != null ? s.getValue(attribute) : attribute.defaultValue();
    }

    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
    public float getHealth() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0F, Math.min(m_21233_(), health)); }
    public boolean m_6084_() { return !m_213877_() && health > 0F; }

    /**
     * This stub always replaces any existing effect of the same kind and returns true; Minecraft
     * merges it with the existing instance and can refuse it.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }
    public Collection<MobEffectInstance> getEffects() { return effects.values(); }
    public void removeAllEffects() { effects.clear(); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext();) {
            if (!it.next().tickDown()) {
                it.remove();
            }
        }
    }

    // Health drops by the amount; at 0 LivingDeathEvent decides whether the entity dies.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || health <= 0F || isInvulnerable()) {
            return false;
        }
        // The raw amount is taken off; Minecraft's hurt also applies armor, resistance, the brief
        // invulnerability after a hit and Forge's attack and hurt events.
        health = Math.max(0F, health - amount);
        onDamaged(source, amount);
        if (health <= 0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            die(source);
        }
        return true;
    }

    protected void onDamaged(DamageSource source, float amount) {
    }

    protected void die(DamageSource source) { m_146870_(); }

    // A straight line from eye to eye that passes no block but air and light, within 128 blocks.
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || m_9236_() == null) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        double dist = from.m_82554_(to);
        if (dist > 128.0) {
            return false;
        }
        // This stub checks block cells at points a quarter block apart; Minecraft ray-traces
        // collision shapes, so a block without collision does not block sight there.
        int steps = (int) Math.ceil(dist / 0.25);
        for (int i = 1; i < steps; i++) {
            double t = i / (double) steps;
            BlockState state = m_9236_().m_8055_(new BlockPos(
                    (int) Math.floor(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t),
                    (int) Math.floor(from.f_82480_ + (to.f_82480_ - from.f_82480_) * t),
                    (int) Math.floor(from.f_82481_ + (to.f_82481_ - from.f_82481_) * t)));
            if (!state.m_60795_() && !state.m_60713_(Blocks.f_50139_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This stub always returns true; Minecraft's living entity is pushable only while alive, not
     * spectating and not climbing.
     */
    @Override public boolean m_6094_() { return true; }
}
