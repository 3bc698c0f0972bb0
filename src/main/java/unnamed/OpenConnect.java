/*
 * Quick-action result carrying a connect token. Equality and hash code depend only on the token,
 * so two instances with equal tokens compare equal.
 */
package unnamed;

public final class OpenConnect implements QuickActionResult {
    public final String token;

    public OpenConnect(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof OpenConnect && token.equals(((OpenConnect) other).token));
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }

    @Override
    public String toString() {
        return StringConcat.wrap("OpenConnect(token=", token, ")");
    }
}
