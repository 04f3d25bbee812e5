/*
 * Lazy iterator adapter: hasNext and remove go straight to the backing iterator, and next runs
 * transform on each value only when it is fetched. Subclasses supply transform, and a null backing
 * iterator is refused at construction.
 */
package org.pribeno.juiker.response;

import java.util.Iterator;

/**
 * Iterator view that passes every value of the backing iterator through transform.
 */
abstract class TransformedIterator<F, T> implements Iterator<T> {
    final Iterator<? extends F> backingIterator;

    TransformedIterator(Iterator<? extends F> backingIterator) {
        if (backingIterator == null) {
            throw new NullPointerException();
        }
        this.backingIterator = backingIterator;
    }

    abstract T transform(F from);

    public final boolean hasNext() {
        return backingIterator.hasNext();
    }

    public final T next() {
        return transform(backingIterator.next());
    }

    public final void remove() {
        backingIterator.remove();
    }
}
