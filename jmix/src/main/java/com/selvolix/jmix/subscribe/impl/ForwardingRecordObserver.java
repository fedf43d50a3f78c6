/*
 * Base class that forwards record add, update and delete calls to a wrapped record observer. Queue
 * kill and user-action calls go to the same observer when it also implements the queue interface,
 * and to a silent no-op otherwise. Equality and hash codes depend only on the concrete class and
 * the wrapped observer, so two wrappers of one observer compare equal in sets and removal calls.
 */
package com.selvolix.jmix.subscribe.impl;

import com.selvolix.jmix.platform.publish.messagequeue.IUserAction;
import com.selvolix.jmix.subscribe.IQueueObserverExt;
import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.jmix.subscribe.ISubscriptionRecordObserver;

abstract class ForwardingRecordObserver
implements IQueueObserverExt, ISubscriptionRecordObserver {

    private final ISubscriptionRecordObserver observer;
    private final IQueueObserverExt queueObserver;

    protected ForwardingRecordObserver(final ISubscriptionRecordObserver observer) {
        this.observer = observer;
        // Decided once at construction, so the queue methods never test the observer's type at
        // call time.
        if (observer instanceof IQueueObserverExt) {
            this.queueObserver = (IQueueObserverExt) observer;
        }
        else {
            this.queueObserver = new IQueueObserverExt() {
                @Override
                public void onQueueKill() {
                    // Intentionally left blank
                }
                
                @Override
                public void onUserAction(IUserAction action) {
                    // Intentionally left blank
                }
            };
        }
    }

    @Override
    public void onRecordAdd(IRecordEvent event) {
        observer.onRecordAdd(event);
    }

    @Override
    public void onRecordUpdate(IRecordEvent event) {
        observer.onRecordUpdate(event);
    }

    @Override
    public void onRecordDelete(IRecordEvent event) {
        observer.onRecordDelete(event);
    }

    @Override
    public void onQueueKill() {
        queueObserver.onQueueKill();
    }

    @Override
    public void onUserAction(IUserAction action) {
        queueObserver.onUserAction(action);
    }
    
    /*
	 * equals and hashcode
	 */
	@Override
	public int hashCode() {
		// The hash depends only on the wrapped observer, matching equals. A null observer gives 31
		// * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((observer == null) ? 0 : observer.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, not instanceof, so different subclasses wrapping the same
		// observer are not equal.
		if (getClass() != obj.getClass())
			return false;
		ForwardingRecordObserver other = (ForwardingRecordObserver) obj;
		if (observer == null) {
			if (other.observer != null)
				return false;
		} else if (!observer.equals(other.observer))
			return false;
		return true;
	}

}
