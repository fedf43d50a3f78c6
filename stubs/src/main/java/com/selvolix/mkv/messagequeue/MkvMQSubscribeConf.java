/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.messagequeue;

/** Subscriber side configuration of a queue: the defaults. */
public class MkvMQSubscribeConf {
}
