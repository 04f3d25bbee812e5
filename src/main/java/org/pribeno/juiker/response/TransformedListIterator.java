/*
 * Adapts a ListIterator of F into a read-only ListIterator of T. Moves and index queries go
 * straight to the backing iterator, and previous() passes each element through the transform
 * inherited from TransformedIterator. add and set always throw, so the view cannot change the
 * underlying list.
 */
package org.pribeno.juiker.response;

import java.util.ListIterator;

abstract class TransformedListIterator<F, T> extends TransformedIterator<F, T> implements ListIterator<T> {
    TransformedListIterator(ListIterator<? extends F> backingIterator) {
        super(backingIterator);
    }

    /**
     * The cast holds because the only constructor passes a ListIterator to the superclass.
     */
    @SuppressWarnings("unchecked")
    private ListIterator<? extends F> backingIterator() {
        return (ListIterator<? extends F>) this.backingIterator;
    }

    public void add(T t) {
        throw new UnsupportedOperationException();
    }

    public final boolean hasPrevious() {
        return backingIterator().hasPrevious();
    }

    public final int nextIndex() {
        return backingIterator().nextIndex();
    }

    public final T previous() {
        return transform(backingIterator().previous());
    }

    public final int previousIndex() {
        return backingIterator().previousIndex();
    }

    public void set(T t) {
        throw new UnsupportedOperationException();
    }
}
