// Stand-in for Minecraft 1.20.1 (not the real code): a baked model part; it only remembers its layer.
package net.minecraft.client.model.geom;

public class ModelPart {
    private final ModelLayerLocation layer;
    public ModelPart(ModelLayerLocation layer) { this.layer = layer; }
    public ModelLayerLocation layer() { return layer; }
}
