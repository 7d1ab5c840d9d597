/*
 * Turns text into single Base64 lines for save files, either plainly or mixed with a seeded Random
 * stream, and turns such lines back into text. Both decoders share bytes(), which maps null or
 * non-Base64 input to no bytes instead of throwing. The seeded pair shares mix(), which undoes
 * itself for the same seed.
 */
package com.weldera.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

/**
 * The line encoding of save files: any text becomes one line, and back.
 */
public class EncodeUtils {

    private EncodeUtils() {
        // Thrown so that even a reflective call can't create an instance.
        throw new AssertionError();
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A line that was never encoded decodes to an empty string.
     */
    public static String decode(String line) {
        return new String(bytes(line), StandardCharsets.UTF_8);
    }

    /**
     * Encodes the text mixed with the stream of a Random of the given seed; only the same seed
     * decodes it.
     */
    public static String getSeededEncode(String text, long seed) {
        return Base64.getEncoder().encodeToString(mix(text.getBytes(StandardCharsets.UTF_8), seed));
    }

    public static String getSeededDecode(String line, long seed) {
        return new String(mix(bytes(line), seed), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String line) {
        try {
            // Null or invalid Base64 gives an empty array, so both decoders return "" rather than
            // throwing.
            return line == null ? new byte[0] : Base64.getDecoder().decode(line);
        } catch (IllegalArgumentException notEncoded) {
            return new byte[0];
        }
    }

    private static byte[] mix(byte[] data, long seed) {
        Random random = new Random(seed);
        for (int i = 0; i < data.length; i++)
            data[i] ^= random.nextInt();
        return data;
    }
}
