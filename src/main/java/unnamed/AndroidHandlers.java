/*
 * Builds a dispatcher for the main thread's looper on top of a Handler whose messages are
 * asynchronous. The static initializer catches any failure while building it, which leaves
 * mainDispatcher null instead of failing class loading. createAsyncHandler picks a factory by API
 * level, and every error it hits, checked ones included, is rethrown unwrapped.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public abstract class AndroidHandlers {
   private static volatile Choreographer choreographer;
   public static final LooperDispatcher mainDispatcher;

   static {
      Object result;
      try {
         result = new LooperDispatcher(createAsyncHandler(Looper.getMainLooper()), false);
      } catch (Throwable e) {
         result = new Result.Failure(e);
      }

      // A Result.Failure marks a failed build and maps to null here, so readers of mainDispatcher
      // must allow for null.
      mainDispatcher = (LooperDispatcher) (result instanceof Result.Failure ? null : result);
   }

   public static final Handler createAsyncHandler(Looper looper) {
      try {
         // From API 28 the public Handler.createAsync factory is called through reflection. Older
         // versions use the hidden three-argument constructor with async set to true, and fall
         // back to a plain synchronous Handler when that constructor is absent.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Method createAsyncMethod = Handler.class.getDeclaredMethod("createAsync", Looper.class);
            Object handler = createAsyncMethod.invoke(null, looper);
            Intrinsics.checkNotNull(handler);
            return (Handler)handler;
         } else {
            Constructor<Handler> constructor;
            try {
               constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            } catch (NoSuchMethodException e) {
               return new Handler(looper);
            }

            return constructor.newInstance(looper, null, Boolean.TRUE);
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * T is inferred as RuntimeException at call sites, so any Throwable escapes without a throws
    * clause.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
