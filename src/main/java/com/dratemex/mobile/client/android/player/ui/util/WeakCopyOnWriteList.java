/*
 * Stores elements as weak references in a copy-on-write list. iteratorStrong yields only referents
 * that have not been cleared, and it deletes cleared entries from the list as it passes them.
 * Removing during iteration is allowed because each iterator walks a snapshot of the list.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeakCopyOnWriteList<T> extends CopyOnWriteArrayList<WeakReference<T>> {

    private class WeakIterator<T> implements Iterator<T> {
        Iterator<WeakReference<T>> sourceIterator;
        WeakReference<T> currentRef;
        T nextItem;

        public WeakIterator(Iterator<WeakReference<T>> sourceIterator) {
            this.sourceIterator = sourceIterator;
        }
        
        @Override
        public boolean hasNext() {
            // Skips cleared entries and caches the first live referent in nextItem, so repeated
            // hasNext calls do not advance further.
            while (nextItem == null && sourceIterator.hasNext()) {
                currentRef = sourceIterator.next();
                nextItem = currentRef.get();

                if (nextItem == null) {
                    WeakCopyOnWriteList.this.remove(currentRef);
                    currentRef = null;
                }
            }

            return nextItem != null;
        }

        @Override
        public T next() {
            if (hasNext()) {
                T ret = nextItem;
                nextItem = null;
                return ret;
            } else {
                // Returns null at the end instead of throwing NoSuchElementException.
                return null;
            }
        }

        @Override
        public void remove() {
            if (currentRef != null) {
                WeakCopyOnWriteList.this.remove(currentRef);
            }
        }
    }
    
    /**
     * Matches by identity and removes only the first match, so an element added twice needs two
     * calls. A null argument matches the first cleared entry.
     */
    public boolean removeStrong(T strongRef) {
        for (WeakReference<T> ref : this) {
            if (ref.get() == strongRef) {
                remove(ref);
                return true;
            }
        }
        return false;
    }
    
    public void addStrong(T strongRef) {
        add(new WeakReference<>(strongRef));
    }
    
    public Iterable<T> iteratorStrong() {
        return new Iterable<T>() {
            @NonNull
            @Override
            public Iterator<T> iterator() {
                return new WeakIterator<T>(
                        WeakCopyOnWriteList.this.weakIterator());
            }
        };
    }
    
    public Iterator<WeakReference<T>> weakIterator() {
        return iterator();
    }
}
