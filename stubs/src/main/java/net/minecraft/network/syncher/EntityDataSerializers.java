// Stand-in for Minecraft 1.20.1 (not the real code): the serializers the mod uses.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() {
        @Override
        public String toString() {
            return "optional_uuid";
        }
    };

    private EntityDataSerializers() {
    }
}
