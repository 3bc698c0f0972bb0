package unnamed;

import java.util.regex.Pattern;

/**
 * A compiled regular expression (the source text is kept in pattern).
 */
public final class PathPattern {
    public final Pattern pattern;

    public PathPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }
}
