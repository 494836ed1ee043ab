/*
 * Holds a flow configuration. The builder turns each permission name and type into a step through
 * PermissionFlowFactory and collects the steps. build copies those steps and the done callback
 * into a PermissionFlow, which PermissionFlowManager.start consumes.
 */
package material.com.floating_window.permission;

import android.content.Context;
import android.content.Intent;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.StepFactory;

import java.util.ArrayDeque;
import java.util.Deque;

public class PermissionFlow {

    private Deque<FlowStep> flows = new ArrayDeque<>();
    private DoneCallback doneCallback;

    public Deque<FlowStep> getFlows() {
        return flows;
    }

    public DoneCallback getDoneCallback() {
        return doneCallback;
    }


    PermissionFlow(PermissionFlowBuilder builder) {
        this.doneCallback = builder.doneCallback;
        // The copy keeps builder order, but start enqueues each step with addFirst, so steps added
        // as A then B run with B first.
        this.flows.addAll(builder.flows);
    }

    public interface DoneCallback {
        void onDone(boolean allSuccess);
    }

    public interface IntentCallback{
        void onIntent(Intent intent);
    }
    public static class PermissionFlowBuilder {
        public Context context;
        public StepFactory<FlowStep> factory;
        public Deque<FlowStep> flows;

        public DoneCallback doneCallback;

        public PermissionFlowBuilder(Context context) {
            this.context = context;
            factory = new PermissionFlowFactory();
            flows = new ArrayDeque<>();
        }

        /**
         * The factory returns null for names it does not know, and ArrayDeque rejects null with a
         * NullPointerException, so only "write", in any letter case, can be added.
         */
        public PermissionFlowBuilder addPermission(String permissionName,int permissionType) {
            FlowStep action = factory.create(permissionName,permissionType);
            flows.add(action);
            return this;
        }

        public PermissionFlowBuilder setDoneCallback(DoneCallback doneCallback) {
            this.doneCallback = doneCallback;
            return this;
        }

        public PermissionFlow build() {
            return new PermissionFlow(this);
        }
    }



}
