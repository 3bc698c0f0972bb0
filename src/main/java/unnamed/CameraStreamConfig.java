/*
 * Holds the list of outputs for a camera stream and, on construction, rejects any list whose
 * outputs do not all share the first output's format.
 */
package unnamed;

import java.util.List;

public final class CameraStreamConfig {
  public final List<OutputConfig> outputs;

  public CameraStreamConfig(List<OutputConfig> outputs) {
    this.outputs = outputs;

    OutputConfig primaryOutput = (OutputConfig) CollectionUtils.first(outputs);
    if (!outputs.isEmpty()) {
      for (OutputConfig c : outputs) {
        {
          if (c.format != primaryOutput.format) {
            // Execution should not reach the next line; the throw only tells the compiler that
            // this branch ends here.
            ThrowHelper.fail("All outputs must have the same format!");
            throw null;
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    return "CameraStream.Config(outputs=" + this.outputs + ", imageSourceConfig=null)";
  }
}
