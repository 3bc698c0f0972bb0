/*
 * Redacts network details from log text. replaceMatches scans the input with one pattern and, for
 * each match, picks a replacement by the numeric kind in its MatchContext: 20 for URLs, 21 for
 * IPv6 literals, and anything else for bare dotted names. Each branch checks the static
 * allow-lists, and IPv4 URL hosts go through maskIpv4, which keeps listed and non-routable
 * addresses. Matches judged harmless are written back unchanged. The rest become <ip>, <host> or a
 * scheme followed by <host>.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrubs hosts, addresses and secrets from log text; each pattern's capture groups are read by
 * position in replaceMatches.
 */
public abstract class LogRedactor {
    public static final Pattern proxyUriPattern = Pattern.compile("(?i)\\b(vless|vmess|trojan|ssr?|socks5?|hysteria2?|hy2|tuic|wireguard|wg|vpnapp|happ|v2raytun|hiddify|streisand|clash|sing-box|karing|v2rayng)://\\S+");
    public static final Pattern urlPattern = Pattern.compile("(?i)(https?://)([^\\s/?#@\"'<>]+@)?(\\[[0-9a-f:.]+\\]|[^\\s/?#:\"'<>\\[\\]]+)(:\\d{1,5})?([/?#][^\\s\"'<>]*)?");
    public static final Pattern authHeaderPattern = Pattern.compile("(?i)\\b(Bearer|Basic)\\s+[A-Za-z0-9._~+/=-]{8,}");
    public static final Pattern subscriptionPathPattern = Pattern.compile("(/sub/)[^\\s/?#\"]+");
    public static final Pattern dorsavoPathPattern = Pattern.compile("(?i)((?:[a-z0-9-]+\\.)*vpnapp\\.example/)(?!(?:app|dl|api|lk|pay|buy|tg-app|static|assets|sub)(?:[/?#\\s\"]|$))([A-Za-z0-9_-]{6,64})(?![A-Za-z0-9_-])");
    public static final Pattern queryParamSecretPattern = Pattern.compile("(?i)([?&](?:token|key|sub|password|pass|pbk|sid|id|uuid|auth|psk|publicKey|shortId)=)[^&\\s#\"]+");
    public static final Pattern jsonIdPattern = Pattern.compile("(\\\\?\"(?:id|uuid|key)\\\\?\"\\s*:\\s*\\\\?\")[^\"\\\\]+");
    public static final Pattern jsonListPattern = Pattern.compile("(\\\\?\"(?:shortIds|ids|users)\\\\?\"\\s*:\\s*)\\[[^\\]]*\\]");
    public static final Pattern invalidKeyPattern = Pattern.compile("(?i)(invalid\\s+\\\\?\"[^\"\\\\]{1,40}\\\\?\"\\s*:\\s*)[^\\s,;}\\]>)]+");
    public static final Pattern secretAssignmentPattern = Pattern.compile("(?i)\\b(password|passwd|pass|socksPass|socksUser|publicKey|pbk|shortId|sid|privateKey|psk|preSharedKey|secretKey|secret|token|seed|auth|obfs-password|obfsPassword)(\\\\?\"?\\s*[:=]\\s*\\\\?\"?)[^\\s\"\\\\&,;}\\]]+");
    public static final Pattern uuidPattern = Pattern.compile("(?i)\\b[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\b");
    /**
     * The lookarounds stop a match inside a longer dotted number: in 1.2.3.4.5 no start position
     * succeeds. Each octet allows up to three digits, so values above 255 are left for maskIpv4 to
     * reject.
     */
    public static final Pattern ipv4Pattern = Pattern.compile("(?<![0-9.])(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})(?![0-9]|\\.\\d)");
    /**
     * This takes 2 to 7 colon-separated hex groups, so a time such as 12:34:56 also matches, and
     * replaceMatches filters those out.
     */
    public static final Pattern ipv6Pattern = Pattern.compile("(?<![0-9A-Fa-f:])(?:[0-9A-Fa-f]{0,4}:){2,7}[0-9A-Fa-f]{0,4}(?![0-9A-Fa-f:])");
    public static final Pattern domainPattern = Pattern.compile("(?<![A-Za-z0-9_.@/-])((?:[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,24})(?![A-Za-z0-9_-]|\\.[A-Za-z0-9_-])");
    public static final Pattern tokenLikePattern = Pattern.compile("(?<![A-Za-z0-9_-])(?=[A-Za-z_-]*[0-9])(?=[0-9_-]*[A-Za-z])[A-Za-z0-9_-]{16}(?![A-Za-z0-9_-])");
    public static final Pattern base64LikePattern = Pattern.compile("[A-Za-z0-9_\\-+/=]{32,}");
    /**
     * Hosts are compared in lowercase, either for equality or as a dot-prefixed suffix, so
     * api.github.com passes but notgithub.com does not.
     */
    public static final List safeHosts = Arrays.asList("vpnapp.example", "t.me", "telegram.org", "gstatic.com", "google.com", "googleapis.com", "cloudflare.com", "cloudflare-dns.com", "jsdelivr.net", "ya.ru", "yandex.ru", "yandex.net", "apple.com", "github.com", "ipify.org");

    /**
     * Prefixes are compared with startsWith on the lowercased name, so package-like names such as
     * java.util.concurrent survive the dotted-name branch.
     */
    public static final List safePackagePrefixes = Arrays.asList("java.", "javax.", "android.", "androidx.", "dalvik.", "libcore.", "kotlin.", "kotlinx.", "com.android.", "com.google.", "com.github.", "org.json.", "io.flutter.", "example.vpnapp.", "sun.", "jdk.", "libv2ray.", "go.");


    /**
     * A last label found in this set marks the match as a file name, so config.json is kept.
     */
    public static final HashSet safeFileExtensions = new HashSet(Arrays.asList("java", "kt", "kts", "json", "log", "dat", "txt", "apk", "tmp", "lock", "xml", "go", "aar", "jar", "dex", "dart"));

    /**
     * These are checked against the exact matched text, so these addresses stay visible in the
     * output.
     */
    public static final HashSet publicIpAddresses = new HashSet(Arrays.asList("1.1.1.1", "1.0.0.1", "8.8.8.8", "8.8.4.4", "77.88.8.8", "77.88.8.1", "9.9.9.9", "0.0.0.0"));


    /**
     * Counts runs of hex digits in an IPv6 candidate, which is lowercased first because this class
     * has no upper-case letters.
     */
    public static final Pattern hexPattern = Pattern.compile("[0-9a-f]+");

    /**
     * The matcher must already have matched ipv4Pattern so that groups 1 to 4 hold the octets. The
     * method returns the matched text when it is not a valid address, is listed, or lies in a kept
     * range, and returns <ip> otherwise.
     */
    public static String maskIpv4(Matcher result) {
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            // Each group is 1 to 3 digits, so parseInt can neither overflow nor throw.
            int octet = Integer.parseInt(result.group(i + 1));
            octets[i] = octet;
            if (octet > 255) {
                return result.group();
            }
        }

        String rawIp = result.group();
        if (publicIpAddresses.contains(rawIp)) {
            return rawIp;
        }

        // Private, loopback, link-local, CGNAT and multicast addresses are kept
        int first = octets[0];
        if (first == 10 ||
            first == 127 ||
            first == 0 ||
            (first == 172 && octets[1] >= 16 && octets[1] <= 31) ||
            (first == 192 && octets[1] == 168) ||
            (first == 169 && octets[1] == 254) ||
            (first == 100 && octets[1] >= 64 && octets[1] <= 127) ||
            first >= 224) {
            return rawIp;
        }
        return "<ip>";
    }

    /**
     * Rebuilds the input with every match of pattern swapped for the text chosen by context.kind.
     * The pattern's groups must fit that kind: groups 1 to 5 laid out as in urlPattern for 20, and
     * a dotted name in group 1 for the default branch.
     */
    public static String replaceMatches(Pattern pattern, String input, MatchContext context) {
        Matcher matcher = pattern.matcher(input);
        // With no match, the input object itself is returned and no buffer is built.
        if (!matcher.find()) {
            return input;
        }
        StringBuffer result = new StringBuffer(input.length());
        do {
            // This is the default text for the dotted-name branch; the other branches always
            // overwrite it.
            String replacement = "<host>";
            int kind = context.kind;
            boolean keep = false;
            switch (kind) {
                case 20: {
                    // URL: kept only for known hosts or unmasked addresses without user info
                    String host = matcher.group(3);
                    if (matcher.group(2) == null) {
                        Matcher ipv4Matcher = ipv4Pattern.matcher(host);
                        if (ipv4Matcher.matches()) {
                            keep = maskIpv4(ipv4Matcher).equals(host);
                        } else {
                            String hostLower = host.toLowerCase(Locale.ROOT);
                            Iterator iterator = safeHosts.iterator();
                            while (iterator.hasNext()) {
                                String safeHost = (String) iterator.next();
                                // A bracketed IPv6 host ends with ']', so it never passes this
                                // test and is always replaced.
                                if (hostLower.equals(safeHost) || hostLower.endsWith("." + safeHost)) {
                                    keep = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (keep) {
                        replacement = matcher.group();
                        break;
                    }

                    String path = matcher.group(5);
                    String suffix = (path == null || path.length() == 0) ? "" : "/…";
                    replacement = matcher.group(1) + "<host>" + suffix;
                    break;
                }
                case 21: {
                    // IPv6: special-purpose ranges and short matches are kept
                    replacement = matcher.group();
                    // Colons are counted by the length lost when they are removed; 2001:db8::1 has
                    // 3.
                    int colonCount = replacement.length() - replacement.replace(":", "").length();
                    // Without '::' and with fewer than 7 colons, as in 12:34:56, the match is
                    // written back unchanged.
                    if (replacement.contains("::") || colonCount >= 7) {
                        String lower = replacement.toLowerCase(Locale.ROOT);
                        // ::1 and anything starting fe80, fc, fd or ff is kept as written.
                        if (lower.equals("::1") ||
                            lower.startsWith("fe80") ||
                            lower.startsWith("fc") ||
                            lower.startsWith("fd") ||
                            lower.startsWith("ff")) {
                            break;
                        }
                        Matcher hexMatcher = hexPattern.matcher(lower);
                        int segmentCount = 0;
                        while (hexMatcher.find()) {
                            segmentCount++;
                        }
                        // A match with fewer than two hex runs, such as a::, is kept. 2001:db8::1
                        // has three runs and becomes <ip>.
                        if (segmentCount < 2) {
                            break;
                        }
                        replacement = "<ip>";
                    }
                    break;
                }
                default: {
                    String host = matcher.group(1);
                    String hostLower = host.toLowerCase(Locale.ROOT);
                    // A domainPattern match always has a '.', so this is the last label.
                    String tld = hostLower.substring(hostLower.lastIndexOf('.') + 1);

                    // File-like names such as config.json, and lib-prefixed .so names such as
                    // libfoo.so, are kept without consulting the host lists.
                    if (safeFileExtensions.contains(tld) || (tld.equals("so") && hostLower.startsWith("lib"))) {
                        keep = true;
                    } else {
                        Iterator iterator = safeHosts.iterator();
                        while (iterator.hasNext()) {
                            String safeHost = (String) iterator.next();
                            if (hostLower.equals(safeHost) || hostLower.endsWith("." + safeHost)) {
                                keep = true;
                                break;
                            }
                        }
                        if (!keep) {
                            Iterator prefixIterator = safePackagePrefixes.iterator();
                            while (prefixIterator.hasNext()) {
                                if (hostLower.startsWith((String) prefixIterator.next())) {
                                    keep = true;
                                    break;
                                }
                            }
                        }
                        // Mixed-case names look like code identifiers rather than hosts
                        if (!keep && !host.equals(hostLower) && !host.equals(host.toUpperCase(Locale.ROOT))) {
                            keep = true;
                        }
                    }
                    if (keep) {
                        replacement = matcher.group();
                    }
                    break;
                }
            }
            // quoteReplacement stops dollar signs and backslashes in kept text from being read as
            // group references by appendReplacement.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        } while (matcher.find());
        // Copies the text that follows the last match.
        matcher.appendTail(result);
        return result.toString();
    }

}
