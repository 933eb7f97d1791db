package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 数据包: records looked up by id. The bytes are the records back to back, each a short id, a
 * short length and that many bytes of record.
 */
public class DataPack {
    private byte[] data;
    private short[] ids = new short[0];
    /** Start of each record's bytes in data. */
    private int[] offsets = new int[0];
    private int[] lengths = new int[0];

    public final void load(byte[] bytes) {
        this.data = bytes;
        int count = 0;
        // This first pass only counts the records. Lengths are unsigned, so a record holds at most
        // 65535 bytes.
        for (int pos = 0; pos + 4 <= bytes.length; count++) {
            pos += 4 + readShort(bytes, pos + 2);
        }
        ids = new short[count];
        offsets = new int[count];
        lengths = new int[count];
        int pos = 0;
        for (int i = 0; i < count; i++) {
            ids[i] = (short) readShort(bytes, pos);
            lengths[i] = readShort(bytes, pos + 2);
            offsets[i] = pos + 4;
            pos = offsets[i] + lengths[i];
        }
    }

    private static int readShort(byte[] bytes, int pos) {
        // Big-endian and unsigned; for example, bytes 0x01 0x2C give 300.
        return (bytes[pos] & 0xFF) << 8 | (bytes[pos + 1] & 0xFF);
    }

    /** The record with this id as a stream, or null when the pack holds none. */
    public final DataInputStream openEntry(int id) {
        // A linear search, so with duplicate ids the first record wins.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return new DataInputStream(new ByteArrayInputStream(data, offsets[i], lengths[i]));
            }
        }
        System.out.println("no record " + id);
        return null;
    }
}
