/*
 * Encodes values to a stream in MessagePack form, picking for each integer, length or count the
 * shortest encoding its range allows and writing multi-byte fields most significant byte first.
 * Each write method returns the packer so calls can be chained, and each sends its bytes to the
 * stream at once rather than holding them back. The encoders stage a marker and its payload in the
 * shared nine-byte buffer before a single stream write, so one instance must not be used by
 * several threads at the same time. The static size methods compute how many bytes the matching
 * writers would emit, without writing, and their thresholds must stay in step with the encoders.
 */
package com.app.info;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Writes values to an output stream in the MessagePack binary format.
 */
class MessagePacker {
    MessagePacker(OutputStream outputStream) {
        this.out = outputStream;
    }

    MessagePacker writeFalse() throws IOException {
        // -62 is 0xc2, the MessagePack false marker, just as -61 (0xc3) is true and -64 (0xc0) is
        // nil.
        this.out.write(-62);
        return this;
    }

    MessagePacker writeDouble(double d) throws IOException {
        return encodeDouble(d);
    }

    MessagePacker writeFloat(float f) throws IOException {
        return encodeFloat(f);
    }

    /**
     * Writes marker 0xcb and then the raw IEEE 754 bits, high byte first, nine bytes in all; the
     * raw conversion keeps NaN bit patterns as they are.
     */
    MessagePacker encodeDouble(double d) throws IOException {
        this.buffer[0] = -53;
        long bits = Double.doubleToRawLongBits(d);
        this.buffer[1] = (byte) (bits >> 56);
        this.buffer[2] = (byte) (bits >> 48);
        this.buffer[3] = (byte) (bits >> 40);
        this.buffer[4] = (byte) (bits >> 32);
        this.buffer[5] = (byte) (bits >> 24);
        this.buffer[6] = (byte) (bits >> 16);
        this.buffer[7] = (byte) (bits >> 8);
        this.buffer[8] = (byte) (bits >> 0);
        this.out.write(this.buffer, 0, 9);
        return this;
    }

    /**
     * Writes marker 0xca and then the four raw float bits, five bytes in all.
     */
    MessagePacker encodeFloat(float f) throws IOException {
        this.buffer[0] = -54;
        int bits = Float.floatToRawIntBits(f);
        this.buffer[1] = (byte) (bits >> 24);
        this.buffer[2] = (byte) (bits >> 16);
        this.buffer[3] = (byte) (bits >> 8);
        this.buffer[4] = (byte) (bits >> 0);
        this.out.write(this.buffer, 0, 5);
        return this;
    }

    /**
     * A null or empty array is written as nil, not as an empty array header; otherwise each
     * element goes through encodeLong, so {3, 300} gives 92 03 cd 01 2c.
     */
    MessagePacker writeLongArray(Long[] values) throws IOException {
        if (values != null) {
            if (values.length != 0) {
                writeArrayHeader(values.length);
                int length = values.length;
                int i = 0;
                while (i < length) {
                    writeLong(values[i].longValue());
                    i++;
                }
                return this;
            }
        }
        return writeNull();
    }

    /**
     * Hands this packer to the callback so it writes its own value; a null callback writes nil
     * instead.
     */
    MessagePacker writePacked(ResultCallback resultCallback) throws IOException {
        if (resultCallback != null) {
            resultCallback.onResult(this);
            return this;
        }
        return writeNull();
    }

    MessagePacker writeNull() throws IOException {
        this.out.write(-64);
        return this;
    }

    MessagePacker writeBoolean(boolean value) throws IOException {
        return value ? writeTrue() : writeFalse();
    }

    /**
     * A null string is written as the empty string, the single byte a0, not as nil.
     */
    MessagePacker writeString(String str) throws IOException {
        return str == null ? encodeString("") : encodeString(str);
    }

    MessagePacker writeTrue() throws IOException {
        this.out.write(-61);
        return this;
    }

    MessagePacker writeLong(long value) throws IOException {
        return encodeLong(value);
    }

    /**
     * Nine bytes fit the largest encoding, one marker plus eight payload bytes; every encoder
     * overwrites it from index 0, so its contents never carry over between calls.
     */
    protected byte[] buffer = new byte[9];
    protected OutputStream out = null;

    MessagePacker writeArrayHeader(int size) throws IOException {
        // Below 16 the count fits in one fixarray byte 0x90|size, so 3 gives 93; up to 65535 it
        // takes 0xdc and two bytes, above that 0xdd and four.
        if (size < 16) {
            this.out.write((byte) (size | 0x90));
        } else if (size < 65536) {
            this.buffer[0] = -36;
            this.buffer[1] = (byte) (size >> 8);
            this.buffer[2] = (byte) (size >> 0);
            this.out.write(this.buffer, 0, 3);
        } else {
            this.buffer[0] = -35;
            this.buffer[1] = (byte) (size >> 24);
            this.buffer[2] = (byte) (size >> 16);
            this.buffer[3] = (byte) (size >> 8);
            this.buffer[4] = (byte) (size >> 0);
            this.out.write(this.buffer, 0, 5);
        }
        return this;
    }

    /**
     * Below -32 the value takes int8, int16, int32 or int64; from -32 to 127 a single fixint byte;
     * above that uint8, uint16, uint32 or uint64. For example -100 gives d0 9c and 200 gives cc
     * c8.
     */
    MessagePacker encodeLong(long value) throws IOException {
        if (value < -32) {
            if (value < -32768) {
                // Only values below the int32 range need all eight payload bytes.
                if (value < -2147483648L) {
                    this.buffer[0] = -45;
                    this.buffer[1] = (byte) (value >> 56);
                    this.buffer[2] = (byte) (value >> 48);
                    this.buffer[3] = (byte) (value >> 40);
                    this.buffer[4] = (byte) (value >> 32);
                    this.buffer[5] = (byte) (value >> 24);
                    this.buffer[6] = (byte) (value >> 16);
                    this.buffer[7] = (byte) (value >> 8);
                    this.buffer[8] = (byte) (value >> 0);
                    this.out.write(this.buffer, 0, 9);
                } else {
                    this.buffer[0] = -46;
                    this.buffer[1] = (byte) (value >> 24);
                    this.buffer[2] = (byte) (value >> 16);
                    this.buffer[3] = (byte) (value >> 8);
                    this.buffer[4] = (byte) (value >> 0);
                    this.out.write(this.buffer, 0, 5);
                }
            } else if (value < -128) {
                this.buffer[0] = -47;
                this.buffer[1] = (byte) (value >> 8);
                this.buffer[2] = (byte) (value >> 0);
                this.out.write(this.buffer, 0, 3);
            } else {
                this.buffer[0] = -48;
                this.buffer[1] = (byte) value;
                this.out.write(this.buffer, 0, 2);
            }
        } else if (value < 128) {
            // The low byte alone is written, so -32..-1 appear as e0..ff and 0..127 as themselves.
            this.out.write((byte) value);
        } else if (value < 65536) {
            if (value < 256) {
                this.buffer[0] = -52;
                this.buffer[1] = (byte) value;
                this.out.write(this.buffer, 0, 2);
            } else {
                this.buffer[0] = -51;
                this.buffer[1] = (byte) ((65280 & value) >> 8);
                this.buffer[2] = (byte) ((255 & value) >> 0);
                this.out.write(this.buffer, 0, 3);
            }
        } else if (value < 4294967296L) {
            this.buffer[0] = -50;
            // As a long, the mask -16777216 is 0xFFFFFFFFFF000000, and for value below 2^32 only bits
            // 24-31 survive. 70000 is written as ce 00 01 11 70.
            this.buffer[1] = (byte) ((-16777216 & value) >> 24);
            this.buffer[2] = (byte) ((16711680 & value) >> 16);
            this.buffer[3] = (byte) ((65280 & value) >> 8);
            this.buffer[4] = (byte) ((255 & value) >> 0);
            this.out.write(this.buffer, 0, 5);
        } else {
            // Only values from 2^32 upward reach here, using the uint64 marker 0xcf; negatives
            // were handled above.
            this.buffer[0] = -49;
            this.buffer[1] = (byte) (value >> 56);
            this.buffer[2] = (byte) (value >> 48);
            this.buffer[3] = (byte) (value >> 40);
            this.buffer[4] = (byte) (value >> 32);
            this.buffer[5] = (byte) (value >> 24);
            this.buffer[6] = (byte) (value >> 16);
            this.buffer[7] = (byte) (value >> 8);
            this.buffer[8] = (byte) (value >> 0);
            this.out.write(this.buffer, 0, 9);
        }
        return this;
    }

    MessagePacker encodeString(String str) throws IOException {
        // The header counts UTF-8 bytes, not chars, so "é" is written as a2 c3 a9.
        byte[] bytes = str.getBytes("UTF-8");
        writeRawHeader(bytes.length);
        return writeRawBytes(bytes);
    }

    MessagePacker writeRawBytes(byte[] bytes) throws IOException {
        this.out.write(bytes);
        return this;
    }

    /**
     * Uses the same ranges as encodeLong, without the 64-bit forms an int never needs; -40000
     * gives d2 ff ff 63 c0.
     */
    MessagePacker encodeInt(int value) throws IOException {
        if (value < -32) {
            if (value < -32768) {
                this.buffer[0] = -46;
                this.buffer[1] = (byte) (value >> 24);
                this.buffer[2] = (byte) (value >> 16);
                this.buffer[3] = (byte) (value >> 8);
                this.buffer[4] = (byte) (value >> 0);
                this.out.write(this.buffer, 0, 5);
            } else if (value < -128) {
                this.buffer[0] = -47;
                this.buffer[1] = (byte) (value >> 8);
                this.buffer[2] = (byte) (value >> 0);
                this.out.write(this.buffer, 0, 3);
            } else {
                this.buffer[0] = -48;
                this.buffer[1] = (byte) value;
                this.out.write(this.buffer, 0, 2);
            }
        } else if (value < 128) {
            this.out.write((byte) value);
        } else if (value < 256) {
            this.buffer[0] = -52;
            this.buffer[1] = (byte) value;
            this.out.write(this.buffer, 0, 2);
        } else if (value < 65536) {
            this.buffer[0] = -51;
            this.buffer[1] = (byte) (value >> 8);
            this.buffer[2] = (byte) (value >> 0);
            this.out.write(this.buffer, 0, 3);
        } else {
            this.buffer[0] = -50;
            this.buffer[1] = (byte) (value >> 24);
            this.buffer[2] = (byte) (value >> 16);
            this.buffer[3] = (byte) (value >> 8);
            this.buffer[4] = (byte) (value >> 0);
            this.out.write(this.buffer, 0, 5);
        }
        return this;
    }

    // Only string and numeric values are written; numbers are written as doubles.
    MessagePacker writeMap(Map map) throws IOException {
        if (map == null) {
            return writeNull();
        }
        // Filtering into a new map first makes the header count equal the entries actually
        // written; keys are cast to String, and numbers become Double, so both 1 and 1L end as cb
        // with the bits of 1.0.
        Map written = new HashMap();
        for (String key : (Set<String>) map.keySet()) {
            Object value = map.get(key);
            if (value instanceof String) {
                written.put(key, value.toString());
            } else if (value instanceof Number) {
                written.put(key, Double.valueOf(((Number) value).doubleValue()));
            }
        }
        writeMapHeader(written.size());
        // Entries come out in HashMap iteration order, not in the order of the caller's map.
        for (Entry entry : (Set<Entry>) written.entrySet()) {
            writeString((String) entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Number) {
                writeDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                writeString(value.toString());
            }
        }
        return this;
    }

    MessagePacker writeMapHeader(int size) throws IOException {
        // Below 16 the count fits in one fixmap byte 0x80|size, so two entries give 82; otherwise
        // 0xde with two count bytes or 0xdf with four.
        if (size < 16) {
            this.out.write((byte) (size | 0x80));
        } else if (size < 65536) {
            this.buffer[0] = -34;
            this.buffer[1] = (byte) (size >> 8);
            this.buffer[2] = (byte) (size >> 0);
            this.out.write(this.buffer, 0, 3);
        } else {
            this.buffer[0] = -33;
            this.buffer[1] = (byte) (size >> 24);
            this.buffer[2] = (byte) (size >> 16);
            this.buffer[3] = (byte) (size >> 8);
            this.buffer[4] = (byte) (size >> 0);
            this.out.write(this.buffer, 0, 5);
        }
        return this;
    }

    MessagePacker writeRawHeader(int length) throws IOException {
        // Serves both strings and byte arrays: fixraw 0xa0|length below 32, 0xda with two length
        // bytes below 65536, 0xdb with four beyond, so 40 bytes give da 00 28.
        if (length < 32) {
            this.out.write((byte) (length | 160));
        } else if (length < 65536) {
            this.buffer[0] = -38;
            this.buffer[1] = (byte) (length >> 8);
            this.buffer[2] = (byte) (length >> 0);
            this.out.write(this.buffer, 0, 3);
        } else {
            this.buffer[0] = -37;
            this.buffer[1] = (byte) (length >> 24);
            this.buffer[2] = (byte) (length >> 16);
            this.buffer[3] = (byte) (length >> 8);
            this.buffer[4] = (byte) (length >> 0);
            this.out.write(this.buffer, 0, 5);
        }
        return this;
    }

    MessagePacker writeBytes(byte[] bytes) throws IOException {
        // Byte arrays take the same raw header as strings, but a null array writes nil where
        // writeString writes an empty string.
        if (bytes == null) {
            return writeNull();
        }
        writeRawHeader(bytes.length);
        return writeRawBytes(bytes);
    }

    /**
     * Header bytes for an array or map of count entries, matching writeArrayHeader and writeMapHeader.
     */
    static int lengthHeaderSize(int count) {
        // For example 20 entries need 3 bytes, the marker plus a 16-bit count.
        return count < 16 ? 1 : count < 65536 ? 3 : 5;
    }

    /**
     * Bytes encodeLong emits for value, marker included; these thresholds must stay in step with
     * encodeLong.
     */
    static int integerSize(long value) {
        int size;
        if (value < -32) {
            if (value < -32768) {
                // Values from the int32 minimum to -32769 take int32 in encodeLong, five bytes;
                // only smaller ones take nine.
                if (value >= -2147483648L) {
                    size = 5;
                } else {
                    size = 9;
                }
            } else {
                size = value < -128 ? 3 : 2;
            }
        } else if (value < 128) {
            size = 1;
        } else if (value < 65536) {
            // 200 needs 2 bytes (cc c8) and 300 needs 3 (cd 01 2c).
            size = value < 256 ? 2 : 3;
        } else if (value < 4294967296L) {
            size = 5;
        } else {
            size = 9;
        }
        return size;
    }

    /**
     * Returns header plus UTF-8 length, so "abc" gives 4 and a 40-byte string 43; if getBytes
     * throws, including on a null string, the result is 0.
     */
    static int stringSize(String str) {
        int length = 0;
        try {
            byte[] bytes = str.getBytes("UTF-8");
            // Strings take the fixed header up to 31 bytes, as writeRawHeader writes them.
            int headerSize = bytes.length < 32 ? 1 : lengthHeaderSize(bytes.length);
            length = bytes.length + headerSize;
        } catch (Exception e) {
        }
        return length;
    }

    static int doubleSize(double d) {
        // Always the marker plus eight bytes, whatever the value, as encodeDouble writes.
        return 9;
    }

    static int floatSize(float f) {
        // Always the marker plus four bytes, as encodeFloat writes.
        return 5;
    }

    static int booleanSize(boolean value) {
        // Both true and false are a single marker byte.
        return 1;
    }

    MessagePacker writeInt(int value) throws IOException {
        // For every int the bytes equal those writeLong would produce, since both encoders share
        // the same thresholds within int range.
        return encodeInt(value);
    }
}
