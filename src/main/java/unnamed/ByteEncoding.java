package unnamed;

public abstract class ByteEncoding {
    /** The bytes of a printable ASCII string (type URLs); any other character is an error. */
    public static ByteSequence fromPrintableAscii(String s) {
        byte[] result = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '!' || c > '~') {
                throw new IllegalArgumentException("Not a printable ASCII character: " + c);
            }
            result[i] = (byte) c;
        }
        return new ByteSequence(result);
    }
}
