// Stand-in for Minecraft 1.21.1's ByteBufCodecs: var-ints, UTF-8 strings, lists and maps on netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

/** The codecs the payloads are built from; they write the game's wire format. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(FriendlyByteBuf buf) { return (int) readVar(buf.source(), 5); }
        @Override public void encode(FriendlyByteBuf buf, Integer v) { writeVar(buf.source(), v & 0xFFFFFFFFL); }
    };

    public static final StreamCodec<FriendlyByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override public Long decode(FriendlyByteBuf buf) { return readVar(buf.source(), 10); }
        @Override public void encode(FriendlyByteBuf buf, Long v) { writeVar(buf.source(), v); }
    };

    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /** A string of at most maxLength characters, as a var-int byte length and its UTF-8 bytes. */
    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            @Override public String decode(FriendlyByteBuf buf) {
                int bytes = VAR_INT.decode(buf);
                // The game throws netty's DecoderException here rather than IllegalStateException,
                // and it also checks that the buffer holds that many bytes; here a short buffer
                // fails in readCharSequence with netty's IndexOutOfBoundsException.
                if (bytes < 0 || bytes > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is not allowed: " + bytes);
                String s = buf.source().readCharSequence(bytes, StandardCharsets.UTF_8).toString();
                if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
                return s;
            }
            @Override public void encode(FriendlyByteBuf buf, String s) {
                if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                VAR_INT.encode(buf, bytes.length);
                buf.source().writeBytes(bytes);
            }
        };
    }

    /** A count, then each element. */
    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            @Override public List<V> decode(B buf) {
                int n = VAR_INT.decode(buf);
                // The decoded count goes straight to the ArrayList, so a negative count throws
                // here and a huge one allocates that much; the game caps the capacity it requests
                // at 65536.
                List<V> out = new ArrayList<>(n);
                for (int i = 0; i < n; i++) out.add(element.decode(buf));
                return out;
            }
            @Override public void encode(B buf, List<V> list) {
                VAR_INT.encode(buf, list.size());
                for (V v : list) element.encode(buf, v);
            }
        };
    }

    /** A count, then each key and its value. */
    public static <B extends FriendlyByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return new StreamCodec<>() {
            @Override public M decode(B buf) {
                int n = VAR_INT.decode(buf);
                M map = factory.apply(n);
                for (int i = 0; i < n; i++) {
                    K k = keyCodec.decode(buf);
                    map.put(k, valueCodec.decode(buf));
                }
                return map;
            }
            @Override public void encode(B buf, M map) {
                VAR_INT.encode(buf, map.size());
                map.forEach((k, v) -> {
                    keyCodec.encode(buf, k);
                    valueCodec.encode(buf, v);
                });
            }
        };
    }

    private static void writeVar(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVar(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            // For VAR_LONG this message still says VarInt, while the game reports VarLong.
            if (i >= maxBytes) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }
}
