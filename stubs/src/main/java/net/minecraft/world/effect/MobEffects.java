// Stand-in for Minecraft 1.20.1 (not the real code): the vanilla effects the mod applies.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("movement_slowdown");
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    public static final MobEffect f_19615_ = new MobEffect("confusion");
    public static final MobEffect f_216964_ = new MobEffect("darkness");

    private MobEffects() {
    }
}
