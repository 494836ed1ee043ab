/*
 * Collects permission FlowSteps and the two listeners through a Builder, for PermissionFlow.start
 * to read. Builder.add creates each step with PermissionFlowFactory and appends it in call order.
 * build copies those steps into the new config's own deque.
 */
package com.dornezo.screencapture.permission;

import android.content.Context;
import android.content.Intent;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.screencapture.permission.flow.PermissionFlowFactory;

import java.util.ArrayDeque;
import java.util.Deque;

public class PermissionFlowConfig {
    /**
     * When the flow ends it receives PermissionManager's pendingIntent, after the completion
     * listener has run.
     */
    public interface ResultListener {

        /**
         * Invoked when all the steps are done.
         */
        void onResult(Intent data);
    }

    public interface CompletionListener {

        /**
         * Invoked when all the steps are done.
         *
         * @param success <code>true</code> means all steps have been successfully finished,
         *                otherwise false.
         */
        void onComplete(boolean success);
    }

    private Deque<FlowStep> items = new ArrayDeque<>();

    private CompletionListener completionListener;// Client application may register a completion listener to be invoked when all steps are done

    private ResultListener resultListener;


    /**
     * Use {@link PermissionFlowConfig.Builder} instead.
     */
    PermissionFlowConfig(Builder builder) {
        completionListener = builder.completionListener;
        resultListener = builder.resultListener;
        // Copies into this config's own deque, so steps added to the builder after build leave
        // this config unchanged.
        items.addAll(builder.items);
    }

    public Deque<FlowStep> getItems() {
        // Returns the live deque, not a copy; PermissionFlow.start iterates it front to back.
        return items;
    }

    public CompletionListener getCompletionListener() {
        return completionListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public static class Builder {

        public Context context;

        public PermissionFlowFactory itemBuilder = new PermissionFlowFactory();

        public CompletionListener completionListener;

        public ResultListener resultListener;

        public Deque<FlowStep> items = new ArrayDeque<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder add(String name, int flowType) {
            // Appends in call order, but PermissionFlow.enqueue pushes each step to the front, so
            // the last step added runs first.
            items.add(itemBuilder.createFlow(name, flowType));
            return this;
        }

        public Builder add(String name) {
            // Same as add(name, 1).
            items.add(itemBuilder.createFlow(name, 1));
            return this;
        }

        public Builder setResultListener(ResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setCompletionListener(CompletionListener completionListener) {
            this.completionListener = completionListener;
            return this;
        }

        /**
         * Can be called more than once; each config gets its own copy of the steps added so far.
         */
        public PermissionFlowConfig build() {
            return new PermissionFlowConfig(this);
        }
    }
}
