package com.dornezo.screencapture.inspect.base.alert.text;

import java.util.Collections;
import java.util.LinkedList;

/**
 * FIFO queue of at most capacity items: offering to a full queue drops the oldest one.
 */
public class BoundedQueue<T> {
    private final int capacity;
    private final LinkedList<T> items = new LinkedList<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public void offer(T item) {
        if (items.size() >= capacity) {
            items.poll();
        }
        items.offer(item);
    }

    /**
     * The oldest item, or null when empty.
     */
    public T peek() {
        return items.peek();
    }

    /**
     * How many queued items equal item.
     */
    public int count(T item) {
        return Collections.frequency(items, item);
    }

    public void clear() {
        items.clear();
    }
}
