/*
 * Immutable description of what the home-screen widget shows. Equality and hash cover all three
 * fields, so a newly built state that equals the stored one lets the redraw be skipped.
 */
package unnamed;

/**
 * Что показывает виджет: состояние, имя локации (null — имя приложения) и ожидание сети.
 * Равенство по всем полям: неизменное состояние не перерисовывается.
 */
public final class WidgetState {
    public final ConnectionStatus status;
    public final String locationName;
    public final boolean waitingForNetwork;

    public WidgetState(ConnectionStatus status, String locationName, boolean waitingForNetwork) {
        this.status = status;
        this.locationName = locationName;
        this.waitingForNetwork = waitingForNetwork;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetState)) {
            return false;
        }
        WidgetState o = (WidgetState) other;
        // status is compared by reference. locationName may be null and is compared through a
        // helper rather than equals.
        return status == o.status && waitingForNetwork == o.waitingForNetwork
                && CollectionUtils.areEqual(locationName, o.locationName);
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        // This is the usual 31-multiplier combination and agrees with equals. A null name adds 0
        // and the flag adds 1 or 0, so two states that differ only in waitingForNetwork hash
        // exactly one apart.
        result = result * 31 + (locationName == null ? 0 : locationName.hashCode());
        return result * 31 + (waitingForNetwork ? 1 : 0);
    }

    @Override
    public String toString() {
        return "WidgetState(status=" + status + ", locationName=" + locationName
                + ", waitingForNetwork=" + waitingForNetwork + ")";
    }
}
