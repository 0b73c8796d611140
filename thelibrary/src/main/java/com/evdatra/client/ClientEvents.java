/*
 * Each of two static entry points starts an effect and stores a tick count. The END-phase client
 * tick lowers each count and undoes that effect when the count reaches zero. Calling an entry
 * point again while its effect runs replaces the count rather than adding to it. The state is
 * static, so both entry points and every registered instance share it.
 */
package com.evdatra.client;

import com.evdatra.init.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ErrorScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client side of the packets: the fake crash screen and the distortion effect, each undone by a
 * countdown on the client tick. Also registers the entity renderers.
 */
@OnlyIn(Dist.CLIENT)
public class ClientEvents {
    private static final ResourceLocation ENTITY_TEXTURE = new ResourceLocation("thelibrary", "textures/entity/figure.png");
    private static final ResourceLocation DISTORTION_EFFECT = new ResourceLocation("minecraft", "shaders/post/wobble.json");

    /**
     * Holds only the latest screen, which the tick handler compares with the screen now shown.
     */
    private static Screen crashScreen;
    private static int crashTicks = 0;
    private static int distortionTicks = 0;

    /**
     * A ticks value of zero or less sets no countdown, so this screen stays until something else
     * closes it.
     */
    public static void showFakeCrash(String name, int ticks) {
        crashScreen = new ErrorScreen(Component.m_237113_("Minecraft has crashed!"),
                Component.m_237113_("The game crashed while " + name + " was being archived."));
        Minecraft.m_91087_().m_91152_(crashScreen);
        // A second call replaces both the screen and the count, so the earlier screen is never
        // closed by the timer.
        crashTicks = ticks;
    }

    public static void applyDistortion(int ticks) {
        Minecraft.m_91087_().f_91063_.m_109128_(DISTORTION_EFFECT);
        // As with the crash screen, zero or less starts no countdown and leaves the effect
        // running.
        distortionTicks = ticks;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each client tick lowers the counts by one.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The fake crash closes itself only while it is still the screen shown.
        if (crashTicks > 0 && --crashTicks == 0 && mc.f_91080_ == crashScreen) {
            // This runs only on the tick the count reaches zero. With ticks 3, that is the third
            // END tick after the call. If another screen opened meanwhile, the count is still used
            // up and nothing is closed.
            mc.m_91152_(null);
        }
        // The guard keeps the count from going below zero, and the effect is undone once, on the
        // tick the count reaches zero.
        if (distortionTicks > 0 && --distortionTicks == 0) {
            mc.f_91063_.m_109086_();
        }
    }

    /**
     * This listener is added only on the client, and each type gets its renderer from the same
     * factory.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.LIBRARIAN.get(), ClientEvents::humanoidRenderer);
        event.registerEntityRenderer(ModEntities.ARCHIVIST.get(), ClientEvents::humanoidRenderer);
        event.registerEntityRenderer(ModEntities.SHADOW_STALKER.get(), ClientEvents::humanoidRenderer);
    }

    // All three are drawn with the player model and the same blank texture.
    private static <T extends Mob> HumanoidMobRenderer<T, HumanoidModel<T>> humanoidRenderer(EntityRendererProvider.Context context) {
        // The generic T lets one factory serve all three mob types, and 0.5F is the shadow radius.
        return new HumanoidMobRenderer<>(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F) {
            @Override
            public ResourceLocation m_5478_(T entity) {
                return ENTITY_TEXTURE;
            }
        };
    }
}
