/*
 * Converts bytes to and from text in the standard Base64 alphabet (A–Z, a–z, 0–9, '+', '/') with
 * '=' padding, using lookup tables filled once by the static initializer. encode maps each 3 bytes
 * to 4 characters and pads a 1- or 2-byte tail; decode drops spaces, tabs, CR and LF, then returns
 * null unless the rest is a multiple of 4 characters with padding only in the last group and zero
 * unused bits.
 */
package com.norverio.utils;

public final class Base64 {

    /**
     * Indexed by ASCII code ('\200' is 128); holds each character's 6-bit value, or -1 for
     * characters outside the alphabet, '=' included.
     */
    private static final byte[] decodeTable = new byte['\200'];
    private static final char[] encodeTable = new char[64];

    private static boolean isValidChar(char c) {
        // The c < 128 test keeps non-ASCII characters from indexing past decodeTable.
        return c < '\200' && decodeTable[c] != -1;
    }

    public static String encode(byte data[]) {
        if (data == null) {
            return null;
        }
        int bitCount = data.length * 8;
        if (bitCount == 0) {
            return "";
        }
        // Example: 4 bytes give 32 bits, so groupCount is 1 and remainderBits is 8, giving 8
        // output characters ending in "=="; 5 bytes leave 16 bits and a single '='.
        int remainderBits = bitCount % 24;
        int groupCount = bitCount / 24;
        char out[];
        if (remainderBits != 0) {
            out = new char[(groupCount + 1) * 4];
        } else {
            out = new char[groupCount * 4];
        }
        int dataIndex = 0;
        int outIndex = 0;
        int group = 0;
        while (group < groupCount) {
            byte first = data[dataIndex++];
            byte second = data[dataIndex++];
            byte third = data[dataIndex++];
            byte secondLow = (byte) (second & 0xf);
            byte firstLow = (byte) (first & 3);
            // Bytes are signed, so >> sign-extends negatives; the XOR clears the copied sign bits.
            // Example: 0xFF (-1) >> 2 stays -1, ^ 0xc0 then the byte cast gives 0x3F = 63, the
            // same as an unsigned shift.
            byte firstHigh = (first & 0xffffff80) != 0 ? (byte) (first >> 2 ^ 0xc0) : (byte) (first >> 2);
            byte secondHigh = (second & 0xffffff80) != 0 ? (byte) (second >> 4 ^ 0xf0) : (byte) (second >> 4);
            byte thirdHigh = (third & 0xffffff80) != 0 ? (byte) (third >> 6 ^ 0xfc) : (byte) (third >> 6);
            out[outIndex++] = encodeTable[firstHigh];
            // Low bits of one byte are shifted up to join the high bits of the next, forming the
            // middle two 6-bit indices.
            out[outIndex++] = encodeTable[firstLow << 4 | secondHigh];
            out[outIndex++] = encodeTable[secondLow << 2 | thirdHigh];
            out[outIndex++] = encodeTable[third & 0x3f];
            group++;
        }
        if (remainderBits == 8) {
            byte first = data[dataIndex];
            byte firstLow = (byte) (first & 3);
            byte firstHigh = (first & 0xffffff80) != 0 ? (byte) (first >> 2 ^ 0xc0) : (byte) (first >> 2);
            out[outIndex++] = encodeTable[firstHigh];
            out[outIndex++] = encodeTable[firstLow << 4];
            out[outIndex++] = '=';
            out[outIndex++] = '=';
        } else if (remainderBits == 16) {
            byte first = data[dataIndex];
            byte second = data[dataIndex + 1];
            byte secondLow = (byte) (second & 0xf);
            byte firstLow = (byte) (first & 3);
            byte firstHigh = (first & 0xffffff80) != 0 ? (byte) (first >> 2 ^ 0xc0) : (byte) (first >> 2);
            byte secondHigh = (second & 0xffffff80) != 0 ? (byte) (second >> 4 ^ 0xf0) : (byte) (second >> 4);
            out[outIndex++] = encodeTable[firstHigh];
            out[outIndex++] = encodeTable[secondHigh | firstLow << 4];
            out[outIndex++] = encodeTable[secondLow << 2];
            out[outIndex++] = '=';
        }
        return new String(out);
    }

    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
        char chars[] = s.toCharArray();
        // Whitespace is compacted in place, so only the first length entries of chars count from
        // here on.
        int length = removeWhitespace(chars);
        if (length % 4 != 0) {
            return null;
        }
        int groupCount = length / 4;
        if (groupCount == 0) {
            // Empty or whitespace-only input decodes to an empty array.
            return new byte[0];
        }
        byte decoded[] = new byte[groupCount * 3];
        int charIndex = 0;
        int group = 0;
        int outIndex = 0;
        // Every group but the last must be four alphabet characters; any '=' here returns null.
        for (; group < groupCount - 1; group++) {
            char c1 = chars[charIndex++];
            char c2 = chars[charIndex++];
            char c3;
            char c4;
            if (isValidChar(c1) && isValidChar(c2)) {
                c3 = chars[charIndex++];
                c4 = chars[charIndex++];
                if (isValidChar(c3) && isValidChar(c4)) {
                    byte b1 = decodeTable[c1];
                    byte b2 = decodeTable[c2];
                    byte b3 = decodeTable[c3];
                    byte b4 = decodeTable[c4];
                    // Table values are 0..63, never negative, so the shifts need no sign fix; the
                    // masks keep b2's low 4 bits and b3's high 4 bits, and the byte casts drop the
                    // rest.
                    decoded[outIndex++] = (byte) (b1 << 2 | b2 >> 4);
                    decoded[outIndex++] = (byte) (b2 << 4 & 0xf0 | b3 >> 2 & 0xf);
                    decoded[outIndex++] = (byte) (b3 << 6 | b4);
                    continue;
                }
                return null;
            }
            return null;
        }

        char c1 = chars[charIndex++];
        char c2 = chars[charIndex++];
        if (!isValidChar(c1) || !isValidChar(c2)) {
            return null;
        }
        byte b1 = decodeTable[c1];
        byte b2 = decodeTable[c2];
        char c3 = chars[charIndex++];
        char c4 = chars[charIndex++];
        if (isValidChar(c3) && isValidChar(c4)) {
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            decoded[outIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decoded[outIndex++] = (byte) (b2 << 4 & 0xf0 | b3 >> 2 & 0xf);
            decoded[outIndex++] = (byte) (b3 << 6 | b4);
        } else if (isPadding(c3) && isPadding(c4)) {
            if ((b2 & 0xf) != 0) {
                return null;
            }
            byte result[] = new byte[group * 3 + 1];
            System.arraycopy(decoded, 0, result, 0, group * 3);
            result[outIndex] = (byte) (b1 << 2 | b2 >> 4);
            return result;
        } else if (!isPadding(c3) && isPadding(c4)) {
            byte b3 = decodeTable[c3];
            if ((b3 & 3) != 0) {
                return null;
            }
            byte result[] = new byte[group * 3 + 2];
            // Copies only the full groups; outIndex equals group * 3 here because each earlier
            // group wrote exactly 3 bytes.
            System.arraycopy(decoded, 0, result, 0, group * 3);
            result[outIndex++] = (byte) (b1 << 2 | b2 >> 4);
            result[outIndex] = (byte) (b2 << 4 & 0xf0 | b3 >> 2 & 0xf);
            return result;
        } else {
            // Any other mix, such as '=' followed by a data character, returns null.
            return null;
        }
        return decoded;
    }

    private static int removeWhitespace(char chars[]) {
        if (chars == null) {
            return 0;
        }
        int size = 0;
        for (int k = 0; k < chars.length; k++) {
            if (!isWhitespace(chars[k])) {
                // Kept characters slide left over removed ones; entries past the returned size are
                // left as they were.
                chars[size++] = chars[k];
            }
        }

        return size;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    static {
        // Every ASCII slot starts invalid, then the letter, digit, '+' and '/' ranges get the
        // values 0–25, 26–51, 52–61, 62 and 63.
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }

        for (int j = 65; j <= 90; j++) {
            decodeTable[j] = (byte) (j - 65);
        }

        for (int k = 97; k <= 122; k++) {
            decodeTable[k] = (byte) (26 + (k - 97));
        }

        for (int l = 48; l <= 57; l++) {
            decodeTable[l] = (byte) (52 + (l - 48));
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (65 + i);
        }

        int lowerIndex = 26;
        for (int offset = 0; lowerIndex <= 51; offset++) {
            encodeTable[lowerIndex] = (char) (97 + offset);
            lowerIndex++;
        }

        int digitIndex = 52;
        for (int offset = 0; digitIndex <= 61; offset++) {
            encodeTable[digitIndex] = (char) (48 + offset);
            digitIndex++;
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
}
