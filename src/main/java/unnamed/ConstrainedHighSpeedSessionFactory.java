/*
 * Creates a constrained high-speed capture session from a map of surfaces. The map's values are
 * passed to the device in iteration order. On success, the same map and the capture config become
 * the session outputs; on failure, the callback is finished and an empty result is returned.
 */
package unnamed;

import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class ConstrainedHighSpeedSessionFactory implements CaptureSessionFactory {
   public final CaptureConfig captureConfig;

   public ConstrainedHighSpeedSessionFactory(CaptureConfig captureConfig, SessionFactoryOptions options) {
      options.getClass();
      this.captureConfig = captureConfig;
   }

   @Override
   public final SessionOutputs createSession(CameraDeviceWrapper device, Map surfaceMap, SessionCreationState callback) {
      // Each getClass() call is a null check that throws NullPointerException before any work is
      // done.
      device.getClass();
      surfaceMap.getClass();
      callback.getClass();
      ArrayList surfaces = new ArrayList(surfaceMap.size());
      Iterator iterator = surfaceMap.entrySet().iterator();

      while(iterator.hasNext()) {
         surfaces.add((Surface)((Entry)iterator.next()).getValue());
      }

      if (!device.createConstrainedHighSpeedSession(surfaces, callback)) {
         Log.w("", "Failed to create ConstrainedHighSpeedCaptureSession from " + device + " for " + callback + "!");
         callback.finish();
         return NoSessionOutputs.INSTANCE;
      } else {
         SessionSurfaces outputs = SetUtils.sessionOutputs(surfaceMap, this.captureConfig);
         return new CreatedSession(EmptyMapHolder.EMPTY, outputs);
      }
   }
}
