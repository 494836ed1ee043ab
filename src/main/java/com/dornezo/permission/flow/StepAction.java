/*
 * The single unit of work that FlowStep.run performs, here launching an activity.
 */
package com.dornezo.permission.flow;

public interface StepAction {

    void execute();

}
