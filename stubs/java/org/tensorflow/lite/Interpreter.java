// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter: the served AAR's native
// library runs on Android only. A plain stand-in with no inference engine: it takes the model
// buffer and answers every run with all output scores at 0.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Arrays;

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
}
