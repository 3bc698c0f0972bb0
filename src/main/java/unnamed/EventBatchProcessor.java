/*
 * Runs one of three handlers picked by variant, using the function reference's receiver as the
 * target. Variant 0 feeds a list of events to an EventSink, and variant 1 passes an error to a
 * DiagnosticReporter. The default branch compacts a queue of BaseRequest items in place: suspend
 * markers move to the front, everything before the last request marker is dropped, and then items
 * overlapped by a later item are removed. Dropped and removed collector items are completed with
 * null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;

public final class EventBatchProcessor
extends FunctionRef
implements UnaryFunction {
    public final int variant;

    public EventBatchProcessor(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int variant) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.variant = variant;
    }

    @Override
    public final Object process(Object argument) {
        switch (variant) {
            case 0: {
                List list = (List) argument;
                list.getClass();
                EventSink sink = (EventSink) receiver;
                sink.getClass();
                // Events of any other type are skipped. A list holding a non-Event throws
                // ClassCastException when the loop casts it.
                for (Event event : (List<Event>) list) {
                    if (event instanceof CoroutineListener) {
                        sink.emit(((CoroutineListener) event).value);
                        continue;
                    }
                    if (event instanceof TelemetryState) {
                        CoroutineScope scope = sink.scope;
                        SuspendBlock block = new SuspendBlock((TelemetryState) event, null, 8);
                        // Each telemetry state starts its own block in the sink's scope with
                        // UNDISPATCHED start, and its result is not awaited here.
                        CoreUtils.async(scope, CoroutineStart.UNDISPATCHED, block, 1);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // The argument must be a Throwable, and the bound receiver must be the reporter.
                Throwable error = (Throwable) argument;
                ((DiagnosticReporter) receiver).onError(error);
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) argument;
                list.getClass();
                ((QueueOwner) receiver).getClass();
                // Move suspend markers to the front, keeping their order.
                ArrayList markers = new ArrayList<>();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if ((BaseRequest) next instanceof SuspendMarker) {
                        markers.add(next);
                    }
                }
                list.removeAll(markers);
                List reversed;
                // Zero or one marker needs no reversal, only a copy.
                if (markers.size() <= 1) {
                    reversed = ListUtils.toList(markers);
                } else {
                    reversed = ListUtils.toMutableList(markers);
                    Collections.reverse(reversed);
                }
                // Inserting the reversed markers one by one at index 0 restores their original
                // order. For example, [A, S1, B, S2] becomes [A, B], then [S2, A, B], then [S1,
                // S2, A, B].
                for (BaseRequest item : (List<BaseRequest>) reversed) {
                    list.add(0, item);
                }
                // The scan runs from the end, so markerIndex is the last RequestMarker's position,
                // or -1 when there is none.
                ListIterator backwards = list.listIterator(list.size());
                int markerIndex;
                while (true) {
                    if (!backwards.hasPrevious()) {
                        markerIndex = -1;
                        break;
                    }
                    if ((BaseRequest) backwards.previous() instanceof RequestMarker) {
                        markerIndex = backwards.nextIndex();
                        break;
                    }
                }
                // Drop everything queued before the last request marker.
                if (markerIndex > 0) {
                    Object found = list.get(markerIndex);
                    found.getClass();
                    RequestMarker marker = (RequestMarker) found;
                    // Removing index 0 markerIndex times deletes exactly the items ahead of the
                    // marker, including any suspend markers just moved to the front, and leaves
                    // the marker at index 0. With no marker, or a marker already at 0, nothing is
                    // dropped.
                    for (int n = 0; n < markerIndex; n++) {
                        BaseRequest item = (BaseRequest) list.remove(0);
                        RequestChannel channel;
                        if (item instanceof RequestCloseById) {
                            channel = ((RequestCloseById) item).requests;
                        } else if (item instanceof RequestMarker) {
                            channel = ((RequestMarker) item).channel;
                        } else {
                            channel = null;
                        }
                        if (channel != null) {
                            // The channel of each dropped RequestCloseById or RequestMarker is
                            // wrapped in a PostAction and posted to the surviving marker's
                            // channel.
                            marker.channel.post(new PostAction(7, channel));
                        }
                        // Dropped collector items are completed with null.
                        if (item instanceof CollectorItem) {
                            ((CollectorItem) item).collector.complete(null);
                        }
                    }
                }
                // Collect the indices of items overlapped by a later item.
                Set overlapped = new LinkedHashSet<>();
                Iterator items = list.iterator();
                int index = 0;
                while (items.hasNext()) {
                    int nextIndex = index + 1;
                    BaseRequest item = (BaseRequest) items.next();
                    Integer overlapIndex;
                    search: {
                        if (item instanceof CollectorItem) {
                            CollectorItem collectorItem = (CollectorItem) item;
                            String key = collectorItem.collector.key;
                            // The key set is the item's keys plus its own collector key, so a
                            // later close request for any of them overlaps this item.
                            Set keys = ListUtils.toSet(ListUtils.plus(collectorItem.keys, new ItemKey(key)));
                            int size = list.size();
                            for (int n = nextIndex; n < size; n++) {
                                BaseRequest other = (BaseRequest) list.get(n);
                                boolean overlaps;
                                if (other instanceof RequestCloseById) {
                                    String otherKey = ((RequestCloseById) other).requestId;
                                    overlaps = keys.contains(new ItemKey(otherKey));
                                } else if (other instanceof CollectorItem) {
                                    CollectorItem otherCollector = (CollectorItem) other;
                                    String otherKey = otherCollector.collector.key;
                                    Set otherKeys = ListUtils.toSet(ListUtils.plus(otherCollector.keys, new ItemKey(otherKey)));
                                    // A later collector overlaps when it has the same collector
                                    // key or exactly the same key set. A partial overlap of keys
                                    // does not count.
                                    if (CollectionUtils.areEqual(key, otherKey) || keys.equals(otherKeys)) {
                                        overlaps = true;
                                    } else {
                                        overlaps = false;
                                    }
                                } else {
                                    overlaps = false;
                                }
                                if (overlaps) {
                                    overlapIndex = n;
                                    break search;
                                }
                            }
                        } else if (item instanceof RequestCloseById) {
                            int size = list.size();
                            // A RequestCloseById is overlapped by a later RequestCloseById with the same
                            // key. That later one's channel is then posted the earlier item.
                            for (int n = nextIndex; n < size; n++) {
                                BaseRequest other = (BaseRequest) list.get(n);
                                if (other instanceof RequestCloseById && CollectionUtils.areEqual(((RequestCloseById) other).requestId, ((RequestCloseById) item).requestId)) {
                                    overlapIndex = n;
                                    break search;
                                }
                            }
                        }
                        // This is reached when no later item overlaps, or when the item is neither
                        // a collector nor a close request.
                        overlapIndex = null;
                    }
                    if (overlapIndex != null) {
                        BaseRequest other = (BaseRequest) list.get(overlapIndex);
                        Objects.toString(item);
                        Objects.toString(other);
                        // Indices are gathered first and removed afterwards, so the inner scans
                        // see the list unchanged.
                        overlapped.add(index);
                        if (item instanceof RequestCloseById && other instanceof RequestCloseById) {
                            ((RequestCloseById) other).requests.post(new PostAction(8, (RequestCloseById) item));
                        }
                    }
                    index = nextIndex;
                }
                ArrayList removed = new ArrayList<>();
                for (Number number : (List<Number>) ListUtils.sorted(overlapped)) {
                    // Each earlier removal shifts later items left by one, so subtracting the
                    // count removed so far finds the right slot. For indices {1, 3}, list[1] is
                    // removed, then list[3 - 1].
                    removed.add(list.remove(number.intValue() - removed.size()));
                }
                int size = removed.size();
                int n = 0;
                while (n < size) {
                    Object next = removed.get(n);
                    n++;
                    BaseRequest item = (BaseRequest) next;
                    // Removed collectors are completed with null. Removed close requests were
                    // already posted to the channel of the request that overlaps them.
                    if (item instanceof CollectorItem) {
                        ((CollectorItem) item).collector.complete(null);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
