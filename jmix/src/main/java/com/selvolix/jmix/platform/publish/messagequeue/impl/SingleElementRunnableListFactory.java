/*
 * Supplies runnable lists that hold at most one task. Either add method removes the task already
 * held, cancels it and stores the new one, so a newer task replaces a pending one.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.platform.sched.IRunnableListFactory;

import java.util.ArrayList;
import java.util.List;

class SingleElementRunnableListFactory implements IRunnableListFactory {

    @Override
    public List<Runnable> create() {
        return new ArrayList(1) {

            /*
             * Keeps a single element: a previously held task is removed and
             * cancelled before the new one is added.
             */
            public boolean addReplacing(Runnable element) {
                // Removing index 0 from an empty list throws IndexOutOfBoundsException. It is
                // caught, so the first add simply appends with nothing to cancel.
                MQTask overriddenRunnable = null;
                try {
                    overriddenRunnable = (MQTask) remove(0);
                } catch (IndexOutOfBoundsException ex) {
                    // NOP
                }
                if (overriddenRunnable != null)
                    overriddenRunnable.cancel();
                return super.add(element);
            }

            public void setReplacing(int index, Runnable element) {
                // Only position 0 is accepted, since the list never holds more than one element.
                if (index != 0) {
                    throw new UnsupportedOperationException();
                }
                addReplacing(element);
            }

            @Override
            public void add(int index, Object element) {
                setReplacing(index, (Runnable) element);

            }

            @Override
            public boolean add(Object element) {
                return addReplacing((Runnable) element);
            }
        };
    }

}
