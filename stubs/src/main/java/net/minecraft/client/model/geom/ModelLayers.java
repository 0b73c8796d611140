// Stand-in for Minecraft 1.20.1 (not the real code): the vanilla model layers the mod uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    // Named after its field; its identity does not matter.
    public static final ModelLayerLocation f_171162_ =
            new ModelLayerLocation(new ResourceLocation("minecraft", "f_171162_"), "main");
}
