package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv_wrappers.IMkvMQ;

/**
 * Interface used by services responsible for MkvMQWrappers instantiation <br>
 * {@link #create(String, IJmixType)}
 */
interface MkvMQFactory {

    /**
     * Creates a new MQ queue with the given name and the provided type
     *
     * @param qName
     * @param qType
     * @return the jmix MQ queue, created
     * @throws MkvException
     */
    IMkvMQ create(String qName, IJmixType qType) throws MkvException;

}
