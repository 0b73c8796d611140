// Stand-in for Minecraft 1.20.1 (not the real code): a kind of entity: factory, size, attributes.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> f_20529_ =
            Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F).m_20712_("armor_stand");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String id;
    private volatile AttributeSupplier attributes;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    // A new entity of this type, not yet added to the level.
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public MobCategory category() { return category; }
    public float width() { return width; }
    public float height() { return height; }
    public String id() { return id; }

    // Null until EntityAttributeCreationEvent gave this type attributes.
    public AttributeSupplier attributes() { return attributes; }
    /**
     * Attributes are stored on the type itself in this stub; Minecraft keeps them apart from the
     * type, in the default attribute table that Forge's EntityAttributeCreationEvent fills.
     */
    public void setAttributes(AttributeSupplier attributes) { this.attributes = attributes; }
    @Override public String toString() { return "EntityType[" + id + "]"; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, id); }
    }
}
