/*
 * Sums numerators and denominators from count calls. At each log read it hands both totals to an
 * AverageFormatter and resets them to zero, so each output covers only the counts since the
 * previous read.
 */
package com.selvolix.jmix.logging.statistics.counter;

import com.selvolix.jmix.logging.statistics.CustomAverageCounter;
import com.selvolix.jmix.logging.statistics.format.AverageFormatter;
import com.selvolix.jmix.logging.statistics.format.DoubleCountFloatFormatter;
import com.selvolix.jmix.logging.statistics.loggable.Loggable;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.Validate;

@Keep
@KeepPublicClassMemberNames
public final class AverageCounter implements CustomAverageCounter, Loggable {

    private final String name;
    /**
     * Fixed at construction; this class offers no way to replace it.
     */
    private final DoubleCountFloatFormatter formatter = new AverageFormatter();

    private final AtomicInteger numerator;
    private final AtomicInteger denominator;

    public AverageCounter(String counterName) {
        Validate.notEmpty(counterName);
        name = counterName;
        numerator = new AtomicInteger(0);
        denominator = new AtomicInteger(0);
    }

    @Override
    public String getLogOutput() {
        // Both totals are read and zeroed; e.g. after count(30, 3) and count(10, 1) the formatter
        // receives 40 and 4, and the next read starts from 0 and 0.
        return formatter.format(numerator.getAndSet(0), denominator.getAndSet(0));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void count(int num, int denom) {
        // The two additions are separate atomic steps with no overflow check; AtomicInteger wraps
        // past Integer.MAX_VALUE.
        numerator.addAndGet(num);
        denominator.addAndGet(denom);
    }
}
