// Stand-in for Minecraft 1.20.1 (not the real code): an in-memory buffer for packet data.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    // Reads consume from the front of what was written.
    private int readIndex;

    public FriendlyByteBuf writeInt(int value) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
        return this;
    }

    public int readInt() {
        return ByteBuffer.wrap(take(4)).getInt();
    }

    // Length-prefixed UTF-8.
    public FriendlyByteBuf m_130070_(String value) {
        // The length is a four-byte int with no size limit here; Minecraft writes a VarInt and
        // rejects strings over its maximum.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        written.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        int length = readInt();
        if (length < 0) {
            throw new IllegalStateException("Negative string length " + length);
        }
        return new String(take(length), StandardCharsets.UTF_8);
    }

    private byte[] take(int count) {
        byte[] all = written.toByteArray();
        if (readIndex + count > all.length) {
            throw new IndexOutOfBoundsException("Reading " + count + " bytes at " + readIndex + " of " + all.length);
        }
        byte[] out = Arrays.copyOfRange(all, readIndex, readIndex + count);
        readIndex += count;
        return out;
    }
}
