/*
 * Replaces Parcel's native methods with a byte buffer per parcel pointer. nativeCreate keeps the
 * pointer Robolectric hands out and maps it to a Bytes buffer in a static map. Every later read,
 * write, size and position call looks that buffer up. Writes append at pos and pad to a multiple
 * of 4, and reads advance pos by the same padded length, so a value reads back at the offset where
 * it was written. nativeCreate or nativeUnmarshall must come before any other call on a pointer,
 * because of(ptr) returns null for an unknown pointer and the callers dereference it directly.
 */
package tiny.lib.phone.daemon;

import android.os.Parcel;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcel;

/**
 * Stand-in for the device's native Parcel (libbinder), which the RIL sockets carry byte for byte:
 * Robolectric's own Parcel keeps objects and marshalls them serialized, so offsets into a
 * marshalled parcel mean nothing there. This one keeps the bytes as libbinder lays them out
 * (little-endian words, UTF-16 strings with their length and a terminator, padded to 4) for the
 * primitive, string, byte-array and interface-token calls; binders and file descriptors stay
 * Robolectric's.
 */
@Implements(Parcel.class)
public class DeviceParcel extends ShadowParcel {
    /**
     * Maps each native pointer to its buffer. The map is static, so all parcels in the JVM share
     * it across threads.
     */
    private static final Map<Long, Bytes> parcels = new ConcurrentHashMap<>();

    /**
     * data is the backing array, size is the count of valid bytes, and pos is the read/write
     * cursor. setDataPosition can move pos past size.
     */
    private static final class Bytes {
        byte[] data = new byte[64];
        int size;
        int pos;

        /**
         * Grows to the larger of double the length or the exact need, copying only the first size
         * bytes. For example, a 64-byte array with pos 60 and n 8 becomes 128 bytes.
         */
        void reserve(int n) {
            if (pos + n > data.length) {
                byte[] bigger = new byte[Math.max(data.length * 2, pos + n)];
                System.arraycopy(data, 0, bigger, 0, size);
                data = bigger;
            }
        }

        void write(byte[] bytes, int off, int len) {
            // Reserves three extra bytes for the zero padding that follows. For example, 5 bytes
            // written at pos 0 move pos to 5, and padding then brings it to 8.
            reserve(len + 3);
            System.arraycopy(bytes, off, data, pos, len);
            pos += len;
            while (pos % 4 != 0) {
                data[pos++] = 0;
            }
            // size never shrinks here, so overwriting earlier bytes after a setDataPosition keeps
            // the length.
            size = Math.max(size, pos);
        }

        /**
         * Writes the len lowest bytes, lowest first (little-endian). For example, 0x01020304 with
         * len 4 becomes 04 03 02 01, and higher bytes of value are dropped.
         */
        void writeLong(long value, int len) {
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = (byte) (value >> (8 * i));
            }
            write(b, 0, len);
        }

        long readLong(int len) {
            // A read past the end moves pos to size and returns 0 instead of throwing, so every
            // later read also returns 0.
            if (pos + len > size) {
                pos = size;
                return 0;
            }
            long value = 0;
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF keeps a negative byte from sign-extending into the higher
                // bits.
                value |= (data[pos + i] & 0xFFL) << (8 * i);
            }
            pos += len;
            return value;
        }

        /**
         * Returns null on a negative length or an overrun, leaving pos unchanged. Otherwise pos
         * advances by len rounded up to 4, for example 5 to 8, matching write's padding.
         */
        byte[] read(int len) {
            if (len < 0 || pos + len > size) {
                return null;
            }
            byte[] b = new byte[len];
            System.arraycopy(data, pos, b, 0, len);
            pos += (len + 3) & ~3;
            return b;
        }
    }

    /**
     * Returns null for a pointer never created or already destroyed.
     */
    private static Bytes of(long ptr) {
        return parcels.get(ptr);
    }

    @Implementation
    public static long nativeCreate() {
        // Robolectric's own pointer is reused as the key, so its handling of binders and file
        // descriptors stays tied to the same parcel.
        long ptr = ShadowParcel.nativeCreate();
        parcels.put(ptr, new Bytes());
        return ptr;
    }

    @Implementation
    protected static void nativeFreeBuffer(long ptr) {
        // Freeing the buffer resets this parcel to an empty one, with size and pos 0, and
        // Robolectric's state is freed too.
        parcels.put(ptr, new Bytes());
        ShadowParcel.nativeFreeBuffer(ptr);
    }

    @Implementation
    protected static void nativeDestroy(long ptr) {
        parcels.remove(ptr);
        ShadowParcel.nativeDestroy(ptr);
    }

    @Implementation
    protected static int nativeDataSize(long ptr) {
        return of(ptr).size;
    }

    @Implementation
    protected static int nativeDataAvail(long ptr) {
        // Clamped at 0 because pos may sit past size.
        return Math.max(0, of(ptr).size - of(ptr).pos);
    }

    @Implementation
    protected static int nativeDataPosition(long ptr) {
        return of(ptr).pos;
    }

    @Implementation
    protected static int nativeDataCapacity(long ptr) {
        // Reports the current array length, which grows only through reserve;
        // nativeSetDataCapacity leaves it as it is.
        return of(ptr).data.length;
    }

    @Implementation
    protected static void nativeSetDataSize(long ptr, int size) {
        // pos is first clamped to the new size, then reserve(size - pos) makes the array hold at
        // least size bytes. For example, pos 10 and size 40 reserve 30 bytes, giving a length of
        // at least 40.
        Bytes b = of(ptr);
        b.pos = Math.min(b.pos, size);
        b.reserve(size - b.pos);
        b.size = size;
    }

    @Implementation
    protected static void nativeSetDataPosition(long ptr, int pos) {
        of(ptr).pos = pos;
    }

    @Implementation
    protected static void nativeSetDataCapacity(long ptr, int capacity) {
    }

    @Implementation
    protected static int nativeWriteInt(long ptr, int value) {
        // Returns 0, meaning no error, for every write.
        of(ptr).writeLong(value, 4);
        return 0;
    }

    @Implementation
    protected static int nativeWriteLong(long ptr, long value) {
        of(ptr).writeLong(value, 8);
        return 0;
    }

    @Implementation
    protected static int nativeWriteFloat(long ptr, float value) {
        // A float is stored as its 32-bit pattern and a double, below, as its 64-bit pattern.
        return nativeWriteInt(ptr, Float.floatToIntBits(value));
    }

    @Implementation
    protected static int nativeWriteDouble(long ptr, double value) {
        return nativeWriteLong(ptr, Double.doubleToLongBits(value));
    }

    @Implementation
    protected static int nativeReadInt(long ptr) {
        // readLong gives the four bytes zero-extended, and the cast restores the sign. For
        // example, FF FF FF FF reads as 0xFFFFFFFF and then as -1.
        return (int) of(ptr).readLong(4);
    }

    @Implementation
    protected static long nativeReadLong(long ptr) {
        return of(ptr).readLong(8);
    }

    @Implementation
    protected static float nativeReadFloat(long ptr) {
        return Float.intBitsToFloat(nativeReadInt(ptr));
    }

    @Implementation
    protected static double nativeReadDouble(long ptr) {
        return Double.longBitsToDouble(nativeReadLong(ptr));
    }

    @Implementation
    protected static void nativeWriteString16(long ptr, String value) {
        // null is stored as length -1 with no characters after it.
        if (value == null) {
            nativeWriteInt(ptr, -1);
            return;
        }
        // The length counts UTF-16 units. The characters and a zero terminator follow, padded. For
        // example, "ab" gives the int 2, then 6 bytes padded to 8, 12 bytes in all.
        nativeWriteInt(ptr, value.length());
        byte[] chars = (value + '\0').getBytes(StandardCharsets.UTF_16LE);
        of(ptr).write(chars, 0, chars.length);
    }

    @Implementation
    protected static String nativeReadString16(long ptr) {
        int len = nativeReadInt(ptr);
        // Reads the terminator too, so pos ends where the writer left it, then builds the string
        // from the first len*2 bytes only.
        byte[] chars = len < 0 ? null : of(ptr).read((len + 1) * 2);
        return chars == null ? null : new String(chars, 0, len * 2, StandardCharsets.UTF_16LE);
    }

    /** libbinder's interface header: strict-mode policy, work source, 'SYST', then the name. */
    @Implementation
    protected static void nativeWriteInterfaceToken(long ptr, String name) {
        // These three ints make the 12 bytes that nativeEnforceInterface skips before it reads the
        // name.
        nativeWriteInt(ptr, 0);
        nativeWriteInt(ptr, -1);
        nativeWriteInt(ptr, 0x53595354);
        nativeWriteString16(ptr, name);
    }

    @Implementation
    protected static void nativeEnforceInterface(long ptr, String name) {
        // The header is skipped unchecked; only the name is compared.
        of(ptr).read(12);
        if (!name.equals(nativeReadString16(ptr))) {
            throw new SecurityException("Binder invocation to an incorrect interface");
        }
    }

    @Implementation
    protected static void nativeWriteString8(long ptr, String value) {
        if (value == null) {
            nativeWriteInt(ptr, -1);
            return;
        }
        // The length counts UTF-8 bytes, not characters, and a zero terminator follows. For
        // example, "é" gives length 2, then 3 bytes padded to 4.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        nativeWriteInt(ptr, bytes.length);
        byte[] terminated = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, terminated, 0, bytes.length);
        of(ptr).write(terminated, 0, terminated.length);
    }

    @Implementation
    protected static String nativeReadString8(long ptr) {
        int len = nativeReadInt(ptr);
        // Reads len+1 bytes to consume the terminator, then drops it from the string.
        byte[] bytes = len < 0 ? null : of(ptr).read(len + 1);
        return bytes == null ? null : new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    @Implementation
    protected static void nativeWriteByteArray(long ptr, byte[] bytes, int offset, int length) {
        if (bytes == null) {
            nativeWriteInt(ptr, -1);
            return;
        }
        // Only bytes offset to offset+length are written, padded to 4, after their length.
        nativeWriteInt(ptr, length);
        of(ptr).write(bytes, offset, length);
    }

    @Implementation
    protected static byte[] nativeCreateByteArray(long ptr) {
        int len = nativeReadInt(ptr);
        // A stored length of -1 gives null.
        return len < 0 ? null : of(ptr).read(len);
    }

    @Implementation
    protected static boolean nativeReadByteArray(long ptr, byte[] dest, int destLen) {
        int len = nativeReadInt(ptr);
        // Data is copied only when the stored length equals destLen, and otherwise false is
        // returned. Either way, the length int has already been consumed.
        byte[] bytes = len == destLen ? of(ptr).read(len) : null;
        if (bytes != null) {
            System.arraycopy(bytes, 0, dest, 0, len);
        }
        return bytes != null;
    }

    @Implementation
    protected static byte[] nativeMarshall(long ptr) {
        Bytes b = of(ptr);
        // Returns exactly size bytes, whatever the array's capacity, and leaves pos unchanged.
        byte[] copy = new byte[b.size];
        System.arraycopy(b.data, 0, copy, 0, b.size);
        return copy;
    }

    @Implementation
    protected static void nativeUnmarshall(long ptr, byte[] data, int offset, int length) {
        // Replaces any buffer for this pointer with one holding the given bytes, with pos 0 so
        // reading starts at the beginning. The array is at least 4 bytes long.
        Bytes b = new Bytes();
        b.data = new byte[Math.max(length, 4)];
        System.arraycopy(data, offset, b.data, 0, length);
        b.size = length;
        parcels.put(ptr, b);
    }

    @Implementation
    protected static void nativeAppendFrom(long thisPtr, long otherPtr, int offset, int length) {
        Bytes b = of(thisPtr);
        Bytes other = of(otherPtr);
        // Checks the range against the other parcel's size. For example, offset 8 and length 8
        // with a size of 12 give 16 > 12 and throw.
        if (offset < 0 || length < 0 || offset + length > other.size) {
            throw new IllegalArgumentException("appendFrom " + offset + "+" + length + " of " + other.size);
        }
        b.reserve(length);
        // Copies raw bytes at this parcel's pos with no padding, and pos advances by exactly
        // length.
        System.arraycopy(other.data, offset, b.data, b.pos, length);
        b.pos += length;
        b.size = Math.max(b.size, b.pos);
    }
}
