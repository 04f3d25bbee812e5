package com.yahoo.mobile.client.crashmanager.utils;

import java.util.LinkedList;

/**
 * A list that keeps only its last maxSize elements: adding to a full list drops the oldest.
 * toString joins the elements as they are, with no separators.
 */
public class BoundedLinkedList<E> extends LinkedList<E> {
    private final int maxSize;

    public BoundedLinkedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E element) {
        super.add(element);
        while (size() > maxSize) {
            removeFirst();
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (E element : this) {
            out.append(element);
        }
        return out.toString();
    }
}
