/*
 * Implements the receive side of a segmented channel iterator. hasNextSuspend claims the next
 * receiver index from the channel, maps it to a segment and cell, and tries to take the element
 * stored there. The taken element, or a CLOSED marker, is cached in state, and a later call goes
 * back to the channel only when state is NO_RESULT or CLOSED. When the cell is empty, the receiver
 * registers itself as that cell's waiter and parks a cancellable continuation in continuation.
 * cancelWaiter forwards the waiter's segment and cell to that continuation.
 */
package unnamed;

import kotlin.Result;

public final class ChannelReceiver implements Waiter {
   /**
    * Set only while a call waits on a cell, and cleared to null when that call is resumed with a
    * value or a close.
    */
   public PendingContinuation continuation;
   public final ErrorContext channel;
   /**
    * Holds the last received element, NO_RESULT before any receive, or CLOSED once closure was
    * seen.
    */
   public Object state;

   public ChannelReceiver(ErrorContext channel) {
      this.channel = channel;
      this.state = ChannelSymbols.NO_RESULT;
   }

   @Override
   public final void cancelWaiter(IndexedDisposable segment, int index) {
      // Does nothing when no continuation is parked, as on the path where the element was taken
      // without suspending.
      PendingContinuation cont = this.continuation;
      if (cont != null) {
         cont.cancelWaiter(segment, index);
      }
   }

   // Intenta recibir sin suspender; si la celda aún está vacía, suspende
   // hasta que llegue un elemento o el canal se cierre.
   public final Object hasNextSuspend(kotlin.coroutines.Continuation completion) {
      try {
         Object currentState = this.state;
         boolean hasNext = true;
         // A cached element makes hasNext true without touching the channel.
         if (currentState == ChannelSymbols.NO_RESULT || currentState == ChannelSymbols.CLOSED) {
            ChannelSegment segment = ErrorContext.receiveSegmentUpdater.get(channel);
            while (true) {
               // A normal close returns false, and a close with a cause throws that cause to the
               // caller.
               if (channel.isClosedForReceive()) {
                  this.state = ChannelSymbols.CLOSED;
                  Throwable cause = channel.getCloseCause();
                  if (cause != null) {
                     int debugLevel = DebugFlags.level;
                     throw cause;
                  }
                  hasNext = false;
                  break;
               }
               // getAndIncrement gives each racing receiver its own index. A claimed cell is never
               // retried, so every failed attempt moves on to a fresh index.
               long receiverIndex = ErrorContext.receiversUpdater.getAndIncrement(channel);
               long segmentSize = ChannelSymbols.SEGMENT_SIZE;
               // Example: if the segment size were 32, index 70 would map to segment 2, cell 6.
               long segmentId = receiverIndex / segmentSize;
               int cellIndex = (int) (receiverIndex % segmentSize);
               ChannelSegment cellSegment;
               if (segment.id != segmentId) {
                  // A null segment sends the loop back to the closed check with a fresh index, and
                  // keeps the old segment as the search start.
                  cellSegment = channel.findSegmentReceive(segmentId, segment);
                  if (cellSegment == null) {
                     continue;
                  }
               } else {
                  cellSegment = segment;
               }
               // The first attempt passes no waiter, so an empty cell is reported without
               // registering anyone.
               Object result = channel.updateCellReceive(cellSegment, cellIndex, receiverIndex, null);
               NamedSymbol suspend = ChannelSymbols.SUSPEND;
               UndeliveredCallback callback = null;
               if (result != suspend) {
                  NamedSymbol failed = ChannelSymbols.FAILED;
                  if (result == failed) {
                     if (receiverIndex < channel.getBufferEndCounter()) {
                        cellSegment.clearPrevious();
                     }
                     // Later indices are searched from the segment just reached.
                     segment = cellSegment;
                     continue;
                  }
                  if (result == ChannelSymbols.SUSPEND_NO_WAITER) {
                     // For an empty cell, a cancellable continuation is built from the intercepted
                     // completion, and the receive is retried with this receiver as the waiter.
                     PendingContinuation cont = ConfigReader.cancellableFor(CoroutineIntrinsics.intercepted(completion));
                     resolve: {
                        try {
                           // Stored before the retry so that cancelWaiter, called right after a
                           // SUSPEND, finds it.
                           this.continuation = cont;
                           Object retryResult = channel.updateCellReceive(cellSegment, cellIndex, receiverIndex, this);
                           ContinuationReceiver onUndelivered = channel.onUndeliveredElement;
                           // SUSPEND now means this receiver sits in the cell, and the
                           // continuation is left unresumed here.
                           if (retryResult == suspend) {
                              cancelWaiter(cellSegment, cellIndex);
                           } else {
                              Boolean value;
                              if (retryResult == failed) {
                                 if (receiverIndex < channel.getBufferEndCounter()) {
                                    cellSegment.clearPrevious();
                                 }
                                 ChannelSegment retrySegment = ErrorContext.receiveSegmentUpdater.get(channel);
                                 // Repeats the claim-and-try loop, except that each attempt
                                 // registers this receiver. Closure or a value resumes the parked
                                 // continuation instead of returning directly.
                                 while (true) {
                                    if (channel.isClosedForReceive()) {
                                       PendingContinuation waiting = this.continuation;
                                       // getClass() throws NullPointerException if no continuation
                                       // is parked.
                                       waiting.getClass();
                                       this.continuation = null;
                                       this.state = ChannelSymbols.CLOSED;
                                       Throwable cause = channel.getCloseCause();
                                       if (cause == null) {
                                          waiting.resumeWith(Boolean.FALSE);
                                          break resolve;
                                       }
                                       waiting.resumeWith(new Result.Failure(cause));
                                       break resolve;
                                    }
                                    long nextIndex = ErrorContext.receiversUpdater.getAndIncrement(channel);
                                    long nextSegmentSize = ChannelSymbols.SEGMENT_SIZE;
                                    long nextSegmentId = nextIndex / nextSegmentSize;
                                    int nextCellIndex = (int) (nextIndex % nextSegmentSize);
                                    ChannelSegment nextSegment;
                                    if (retrySegment.id != nextSegmentId) {
                                       nextSegment = channel.findSegmentReceive(nextSegmentId, retrySegment);
                                       if (nextSegment == null) {
                                          continue;
                                       }
                                    } else {
                                       nextSegment = retrySegment;
                                    }
                                    Object nextResult = channel.updateCellReceive(nextSegment, nextCellIndex, nextIndex, this);
                                    if (nextResult == ChannelSymbols.SUSPEND) {
                                       cancelWaiter(nextSegment, nextCellIndex);
                                       break resolve;
                                    }
                                    if (nextResult == ChannelSymbols.FAILED) {
                                       if (nextIndex < channel.getBufferEndCounter()) {
                                          nextSegment.clearPrevious();
                                       }
                                       retrySegment = nextSegment;
                                       continue;
                                    }
                                    if (nextResult == ChannelSymbols.SUSPEND_NO_WAITER) {
                                       // With a waiter supplied, the channel is expected never to
                                       // answer SUSPEND_NO_WAITER.
                                       throw new IllegalStateException("unexpected");
                                    }
                                    nextSegment.clearPrevious();
                                    this.state = nextResult;
                                    this.continuation = null;
                                    value = Boolean.TRUE;
                                    // The element is paired with the channel's
                                    // onUndeliveredElement handler and passed to resume alongside
                                    // TRUE.
                                    if (onUndelivered != null) {
                                       callback = new UndeliveredCallback(onUndelivered, nextResult);
                                    }
                                    break;
                                 }
                              } else {
                                 cellSegment.clearPrevious();
                                 this.state = retryResult;
                                 this.continuation = null;
                                 value = Boolean.TRUE;
                                 if (onUndelivered != null) {
                                    callback = new UndeliveredCallback(onUndelivered, retryResult);
                                 }
                              }
                              // The resumed value is only TRUE; the element itself is read later
                              // from state.
                              cont.resume(value, callback);
                           }
                        } catch (Throwable e) {
                           // The claimed continuation is released before any exception propagates.
                           cont.releaseClaimed();
                           throw e;
                        }
                     }
                     // Every exit from the resolve block lands here, so both immediate resumes and
                     // registered waits return what getResult yields.
                     Object outcome = cont.getResult();
                     CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
                     return outcome;
                  }
                  // A real element is cached in state for the following read, and hasNext stays
                  // true.
                  cellSegment.clearPrevious();
                  this.state = result;
                  break;
               }
               // Reached only when the waiterless attempt returns plain SUSPEND.
               Failures.raise("unreachable");
               return null;
            }
         }
         return hasNext;
      } catch (Throwable e) {
         // Close causes and other checked throwables leave without being wrapped.
         throw rethrow(e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
