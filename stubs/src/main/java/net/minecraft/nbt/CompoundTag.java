// Stand-in for Minecraft 1.20.1 (not the real code): named tags, the data tree's map.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, unlike Minecraft's unordered hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag(value ? (byte) 1 : (byte) 0));
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, Objects.requireNonNull(value, "value"));
    }

    // Missing or not text gives "".
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    // Missing or not a byte gives false.
    public boolean m_128471_(String key) {
        // Only a ByteTag counts here; Minecraft reads any numeric tag, so a nonzero int also gives
        // true.
        return tags.get(key) instanceof ByteTag b && b.value() != 0;
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            copy.tags.put(e.getKey(), e.getValue().copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
