/*
 * Mutable pair of two independently typed values with public fields and setters; the empty
 * constructor leaves both null.
 */
package com.dornezo.screencapture.recorder.util;

public class PairHolder<S, E> {
    public S first;
    public E second;

    public PairHolder(S first, E second) {
        this.first = first;
        this.second = second;
    }

    public PairHolder() {
    }

    public void setFirst(S first)
    {
        this.first = first;
    }

    public void setSecond(E second)
    {
        this.second = second;
    }
}
