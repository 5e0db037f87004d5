package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Stand-in for Minecraft's packet buffer: bytes, VarInt-prefixed strings and byte arrays. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] bytes;
    private int readAt;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads come from the bytes given to the constructor or, when there were none, from a copy of
     * what was written, refreshed once more has been written; Netty's buffer instead appends
     * writes behind the unread bytes, so here writes to a buffer built from bytes are not seen
     * until they outgrow those bytes.
     */
    private byte[] data() {
        if (bytes == null || bytes.length < written.size()) {
            bytes = written.toByteArray();
        }
        return bytes;
    }

    public int readableBytes() {
        return data().length - readAt;
    }

    public byte readByte() {
        if (readableBytes() < 1) {
            throw new IndexOutOfBoundsException("No byte left to read");
        }
        return data()[readAt++];
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private byte[] take(int length) {
        if (length < 0 || length > readableBytes()) {
            throw new IndexOutOfBoundsException("Wanted " + length + " bytes, " + readableBytes() + " left");
        }
        byte[] out = Arrays.copyOfRange(data(), readAt, readAt + length);
        readAt += length;
        return out;
    }

    /** readUtf(maxLength): refuses a string longer than the limit */
    public String m_130136_(int maxLength) {
        int length = readVarInt();
        if (length > maxLength * 4) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + length + " > " + maxLength * 4 + ")");
        }
        String text = new String(take(length), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** readByteArray: at most what is left in the buffer */
    public byte[] m_130052_() {
        int length = readVarInt();
        if (length > readableBytes()) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + readableBytes());
        }
        return take(length);
    }

    public FriendlyByteBuf writeByte(int value) {
        written.write(value);
        return this;
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            written.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        written.write(value);
    }

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeVarInt(array.length);
        written.writeBytes(array);
        return this;
    }

    public FriendlyByteBuf writeUtf(String text) {
        return writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }
}
