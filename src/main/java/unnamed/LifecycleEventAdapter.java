/*
 * Adapts two kinds of lifecycle observer to the single LifecycleEventObserver callback; the
 * constructor picks the kind. Kind 0 forwards each event to the matching DefaultLifecycleObserver
 * method, then to an optional chained LifecycleEventObserver. Kind 1 keeps a per-class
 * CallbackInfo and runs the handlers registered for the event, then those registered for ON_ANY.
 * source and next change meaning with kind, so they are typed Object and cast in onStateChanged.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.List;

public final class LifecycleEventAdapter implements LifecycleEventObserver {
    /**
     * 0 or 1; selects the branch in onStateChanged and how source and next are cast.
     */
    public final int kind;
    public final Object source;
    public final Object next;

    public LifecycleEventAdapter(DefaultLifecycleObserver defaultLifecycleObserver, LifecycleEventObserver eventObserver) {
        this.kind = 0;
        // getClass() throws NullPointerException on a null observer here, at construction, instead
        // of on the first event.
        defaultLifecycleObserver.getClass();
        this.source = defaultLifecycleObserver;
        // May be null; onStateChanged checks it before forwarding.
        this.next = eventObserver;
    }

    public LifecycleEventAdapter(LifecycleObserver lifecycleObserver) {
        this.kind = 1;
        this.source = lifecycleObserver;
        ObserverInfoCache observerInfoCache = ObserverInfoCache.instance;
        Class<?> klass = lifecycleObserver.getClass();
        // A CallbackInfo already cached for the observer's class is reused; on a miss createInfo
        // builds one.
        CallbackInfo callbackInfo = observerInfoCache.callbackCache.get(klass);
        if (callbackInfo == null) {
            this.next = observerInfoCache.createInfo(klass, null);
        } else {
            this.next = callbackInfo;
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
    	switch (kind) {
    	case 0:
    		{
    			switch (event) {
    			case ON_CREATE:
    				((DefaultLifecycleObserver)source).onCreate(owner);
    				break;
    			case ON_START:
    				((DefaultLifecycleObserver)source).onStart(owner);
    				break;
    			case ON_RESUME:
    				((DefaultLifecycleObserver)source).onResume(owner);
    				break;
    			case ON_PAUSE:
    				((DefaultLifecycleObserver)source).onPause(owner);
    				break;
    			case ON_STOP:
    				((DefaultLifecycleObserver)source).onStop(owner);
    				break;
    			case ON_DESTROY:
    				((DefaultLifecycleObserver)source).onDestroy(owner);
    				break;
    			// ON_ANY is never delivered directly: it goes to ThrowHelper.fail and returns
    			// before next is notified.
    			case ON_ANY:
    				ThrowHelper.fail("ON_ANY must not been send by anybody");
    				return;
    			default:
    				break;
    			}
    			// The chained observer is called after the DefaultLifecycleObserver method, so it
    			// sees each event second.
    			LifecycleEventObserver observer = (LifecycleEventObserver)next;
    			if (observer != null) {
    				observer.onStateChanged(owner, event);
    			}
    			break;
    		}
    	// Any kind other than 0 lands here; the constructors only ever set 1.
    	default:
    		{
    			CallbackInfo infoForContainer = (CallbackInfo)next;
    			HashMap eventToMethodMap = infoForContainer.eventToHandlers;
    			// For ON_START, handlers mapped to ON_START run first, then those mapped to
    			// ON_ANY; both lists receive the event actually received.
    			CallbackInfo.invokeCallbacks((List)eventToMethodMap.get(event), owner, event, source);
    			CallbackInfo.invokeCallbacks((List)eventToMethodMap.get(Lifecycle.Event.ON_ANY), owner, event, source);
    			break;
    		}
    	}
    }
}
