// Stand-in for android.databinding.DataBinderMapper of the data binding library (not served):
// only the member the modules' generated mappers override.
package android.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
   /**
    * The mappers of the modules this one depends on; none unless a mapper lists them.
    */
   public List<DataBinderMapper> collectDependencies() {
      return Collections.emptyList();
   }
}
