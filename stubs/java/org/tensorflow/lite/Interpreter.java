// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter: the served AAR's native
// library runs on Android only. A plain stand-in with no inference engine: it takes the model
// buffer and answers every run with all output scores at 0.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public final class Interpreter {
   /**
    * The model is not read, as there is no engine to run it.
    */
   public Interpreter(ByteBuffer model) {
   }

   /**
    * output is the float[batch][classes] score array the caller reads.
    */
   public void run(Object input, Object output) {
      for (float[] scores : (float[][]) output) {
         Arrays.fill(scores, 0f);
      }
   }

   /**
    * outputs maps each output index to its float array (float[] up to float[][][]), all set to 0.
    */
   public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
      for (Object output : outputs.values()) {
         clear(output);
      }
   }

   private static void clear(Object array) {
      if (array instanceof float[]) {
         Arrays.fill((float[]) array, 0f);
      } else {
         for (Object inner : (Object[]) array) {
            clear(inner);
         }
      }
   }
}
