/*
 * Holds a CIDR block as an address string plus a prefix length, parses "address/prefix" text, and
 * converts dotted IPv4 text to a long. splitOutsideRanges keeps halving an IPv4 block until each
 * piece lies wholly inside or wholly outside a set of inclusive [start, end] ranges, and it keeps
 * only the outside pieces. The two constant lists hold common non-public ranges as CIDR text, one
 * list for IPv4 and one for IPv6.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CidrBlock {
    public static final List NON_PUBLIC_IPV4 = Collections.unmodifiableList(Arrays.asList(new String[]{"10.0.0.0/8", "100.64.0.0/10",
            "169.254.0.0/16", "172.16.0.0/12", "192.168.0.0/16", "224.0.0.0/4", "240.0.0.0/4"}));
    public static final List NON_PUBLIC_IPV6 = Collections.unmodifiableList(Arrays.asList(new String[]{"fc00::/7", "fe80::/10",
            "ff00::/8"}));
    public final String address;
    public final int prefixLength;

    public CidrBlock(String address, int prefixLength) {
        this.address = address;
        this.prefixLength = prefixLength;
    }

    public static CidrBlock parse(String text) {
        // Character 47 is '/'. A missing slash (-1), a leading slash or a trailing slash is
        // rejected with IllegalArgumentException.
        int slash = text.indexOf(47);
        if (slash <= 0 || slash == text.length() - 1) {
            ThrowHelper.failMalformed("not a CIDR: " + text);
            return null;
        }
        String address = text.substring(0, slash).trim();
        int prefix = Integer.parseInt(text.substring(slash + 1).trim());
        // A colon (character 58) marks IPv6, which allows prefixes up to 128; otherwise the limit
        // is 32. Integer.parseInt throws NumberFormatException if the prefix is not a number.
        int maxPrefix = address.indexOf(58) >= 0 ? 128 : 32;
        if (prefix < 0 || prefix > maxPrefix) {
            ThrowHelper.failMalformed("bad prefix: " + text);
            return null;
        }

        return new CidrBlock(address, prefix);
    }

    // Adds the parts of the IPv4 block base/prefix that lie outside all given ranges,
    // halving blocks that only partly overlap a range.
    public static void splitOutsideRanges(long base, int prefix, long[][] ranges, ArrayList out) {
        long blockEnd = ((1L << (32 - prefix))) + base;
        long last = blockEnd - 1;
        boolean overlaps = false;
        for (long[] range : ranges) {
            // A block that lies fully inside any one range adds nothing.
            if (range[0] <= base && last <= range[1]) {
                return;
            }
            // The intervals intersect without containment, so the block must be split.
            if (range[0] <= last && base <= range[1]) {
                overlaps = true;
            }
        }
        if (!overlaps) {
            // Shifts each octet out of the 32-bit value to build the dotted text.
            String dottedQuad = ((base >> 24) & 255) + "." + ((base >> 16) & 255) + "." + ((base >> 8) & 255) + "." + (base & 255);
            out.add(new CidrBlock(dottedQuad, prefix));
        } else {
            int nextPrefix = prefix + 1;
            splitOutsideRanges(base, nextPrefix, ranges, out);
            splitOutsideRanges(base + ((1L << (31 - prefix))), nextPrefix, ranges, out);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CidrBlock)) {
            return false;
        }
        CidrBlock cidrBlock = (CidrBlock) obj;
        // Compares the address as text, so two spellings of the same address are not equal.
        return this.prefixLength == cidrBlock.prefixLength && this.address.equals(cidrBlock.address);
    }

    @Override
    public final int hashCode() {
        return (this.address.hashCode() * 31) + this.prefixLength;
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.address + "/" + this.prefixLength;
    }

    public static long ipv4ToLong(String address) {
        String[] parts = address.split("\\.");
        if (parts.length != 4) {
            ThrowHelper.failMalformed("not IPv4: " + address);
            return 0L;
        }
        long value = 0;
        for (String part : parts) {
            int octet = Integer.parseInt(part);
            if (octet < 0 || octet > 255) {
                ThrowHelper.failMalformed("not IPv4: " + address);
                return 0L;
            }
            value = (value << 8) | octet;
        }
        return value;
    }
}
