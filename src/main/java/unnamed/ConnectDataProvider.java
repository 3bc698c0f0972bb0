/*
 * Produces one of four results chosen by kind: a map of per-section flags, a pending connection
 * flag read from preferences, a new repository, or a widget refresh. For the pending flag it reads
 * the stored entries and removes them under a shared lock, so other code holding that lock never
 * sees the flag half-cleared. When no flag is stored, it returns null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.ConnectWidget;

public final class ConnectDataProvider implements Producer {

    /**
     * 0 builds the section flag map, 1 takes the pending flag, 2 creates a repository, and any
     * other value refreshes widgets.
     */
    public final int kind;
    public final Context context;

    public ConnectDataProvider(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Iterable keys = ListUtils.listOf((Object[]) new String[]{"subscription", "updates", "news", "connection"});
                int size;
                // LinkedHashMap keeps the sections in list order; the capacity comes from the key
                // count with a floor of 16, so the four keys get at least 16 slots.
                Map sectionFlags = new LinkedHashMap<>((size = CollectionUtils.mapCapacity(Iterables.collectionSizeOrDefault(keys, 10))) < 16 ? 16 : size);
                for (Object section : keys) {
                    sectionFlags.put(section, ConfigReader.isFlagEnabled(context, (String) section));
                }
                return sectionFlags;
            }
            case 1: {
                SharedPreferences sharedPreferences = context.getSharedPreferences("connect_bg_config", Context.MODE_PRIVATE);
                // The returned manager is not kept; the call creates the shared key manager if it
                // does not exist yet, before preferences are read.
                KeyProvider.getKeyManager(context);
                Map map;
                ConnectFlag flag;
                // read the pending flag and clear it in one step
                synchronized (ConnectBgStore.LOCK) {
                    map = null;
                    String status = sharedPreferences.getString("flagStatus", null);
                    if (status != null) {
                        // A blank status counts as no flag, so nothing is built and nothing is
                        // removed.
                        if (KotlinTextOps.isBlank(status)) {
                            status = null;
                        }
                        if (status != null) {
                            // The expiry is null when flagExpMs is absent, so a missing expiry
                            // stays distinct from an expiry of zero.
                            flag = new ConnectFlag(status, sharedPreferences.getLong("flagAtMs", 0L),
                                    sharedPreferences.contains("flagExpMs")
                                    ? Long.valueOf(sharedPreferences.getLong("flagExpMs", 0L)) : null,
                                    sharedPreferences.getString("subId", null));
                            // subId stays in preferences and only the status, time and expiry are
                            // removed; commit writes synchronously, so the removal is complete
                            // before the lock is released.
                            sharedPreferences.edit().remove("flagStatus").remove("flagAtMs").remove("flagExpMs")
                                    .commit();
                        } else {
                            flag = null;
                        }
                    } else {
                        flag = null;
                    }
                }
                if (flag != null) {
                    KeyValue[] entries = new KeyValue[5];
                    entries[0] = new KeyValue("status", flag.status);
                    // checkedAtMs and changedAtMs both take the single stored flag time.
                    entries[1] = new KeyValue("checkedAtMs", flag.flaggedAtMs);
                    entries[2] = new KeyValue("changedAtMs", flag.flaggedAtMs);
                    entries[3] = new KeyValue("expiresAtMs", flag.expiresAtMs);
                    entries[4] = new KeyValue("subId", flag.subId);
                    map = CollectionUtils.mapOf(entries);
                }
                // Still null when no pending flag was found.
                return map;
            }
            case 2:
                return new ConnectRepository(context);
            default: {
                ExecutorService executor = ConnectWidget.worker;
                ConnectionWidgetUpdater.updateWidgets(context);
                return Unit.INSTANCE;
            }
        }
    }
}
