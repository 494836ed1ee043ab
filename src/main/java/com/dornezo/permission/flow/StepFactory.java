/*
 * A generic factory that builds a flow object from a name and an attempt cap.
 */
package com.dornezo.permission.flow;

public interface StepFactory<T> {

    T create(String flowName, int maxTimes);

}
