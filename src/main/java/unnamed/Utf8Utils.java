/*
 * Computes the UTF-8 byte length of a string and packs the bytes of an incomplete multibyte
 * sequence at the end of an array into one int state, with -1 for bytes that fail the checks. A
 * shared Utf8Processor is chosen once at class load, based on two UnsafeSupport checks and on not
 * running on Android.
 */
package unnamed;

public abstract class Utf8Utils {
    public static final Utf8Processor utf8Processor;

    public static int partialState(
            final byte[] bytes,
            int index,
            final int limit) {
        // index points just past the lead byte, so limit - index is the number of following bytes
        // available: 0, 1 or 2, and any other count fails the assertion.
        final int byte1 = bytes[index - 1];
        switch (limit - index) {
            case 0:
                // As signed bytes, -12 is 0xF4 and -65 is 0xBF; a lone lead byte that passes the
                // check is itself the state.
                return byte1 > -12 ? -1 : byte1;
            case 1:
                return twoByteState(byte1, bytes[index]);
            case 2:
                return threeByteState(byte1, bytes[index], bytes[index + 1]);
            default:
                throw new AssertionError();
        }
    }

    public static int threeByteState(final int byte1, final int byte2, final int byte3) {
        return byte1 <= -12 && byte2 <= -65 && byte3 <= -65 ? byte1 ^ (byte2 << 8) ^ (byte3 << 16) : -1;
    }

    public static int twoByteState(final int byte1, final int byte2) {
        // Each byte is XORed in at its own 8-bit position; for example -30 and -126 give -30 ^
        // -32256 = 32226 (0x7DE2).
        return byte1 <= -12 && byte2 <= -65 ? (byte1 ^ (byte2 << 8)) : -1;
    }

    public static int encodedLength(final String sequence) {
        final int utf16Length = sequence.length();
        int utf8Length = utf16Length;
        int i = 0;

        // ASCII characters add nothing, since utf8Length already starts at the char count.
        while (i < utf16Length && sequence.charAt(i) < 128) {
            ++i;
        }

        while (true) {
            while (i < utf16Length) {
                final char c = sequence.charAt(i);
                if (c < 2048) {
                    // adds one byte for characters in 0x80..0x7FF
                    utf8Length += (127 - c) >>> 31;
                    ++i;
                } else {
                    // From the first char at 0x800 or above, the inner loop counts the rest of the
                    // string, surrogates included.
                    final int utf16LengthCopy = sequence.length();

                    int counter;
                    for (counter = 0; i < utf16LengthCopy; ++i) {
                        {
                            final char characterInLoop = sequence.charAt(i);
                            if (characterInLoop < 2048) {
                                counter += (127 - characterInLoop) >>> 31;
                            } else {
                                // A char from 0x800 on adds two bytes to the one already counted
                                // for it, making three.
                                counter += 2;
                                if ('\ud800' <= characterInLoop && characterInLoop <= '\udfff') {
                                    // A valid pair adds 2 to the two chars already counted, making
                                    // 4 bytes, and the low surrogate is skipped.
                                    final int codePoint = Character.codePointAt(sequence, i);
                                    if (codePoint < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
                                        // A lone or reversed surrogate reads back as a code point
                                        // below 0x10000 and is rejected.
                                        throw new SurrogatePairException(i, utf16LengthCopy);
                                    }

                                    ++i;
                                }
                            }
                        }
                    }

                    utf8Length += counter;
                    // Leaves the outer loop, so the loop body runs only once.
                    break;
                }
            }

            if (utf8Length < utf16Length) {
                // Overflow past the int range wraps utf8Length below the char count; adding 2^32
                // to it in the message gives the true length.
                throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (utf8Length + 4294967296L));
            }

            return utf8Length;
        }
    }

    static {
        utf8Processor = UnsafeSupport.hasArrayOperations && UnsafeSupport.hasByteBufferOperations && !AndroidCheck.isAndroid() ? new Utf8ProcessorImpl(1) : new Utf8ProcessorImpl(0);
    }
}
