/*
 * Holds an integer user code and a message and returns them through the IUserAction getters; the
 * nested enum ties a named action to a fixed integer, whose getValue result can serve as that
 * code.
 */
package com.selvolix.jmix.platform.publish.messagequeue;

import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class UserAction implements IUserAction {

    @Keep
    @KeepPublicClassMemberNames
    public static enum UserActionCode {
        // TODO: add other user action codes here as you need them.
        CACHE_INVALIDATE(203);

        private int value;

        private UserActionCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Integer code;
    private final String message;

    /**
     * Neither argument is checked, so a null code or message is stored and later returned as is.
     */
    public UserAction(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Integer getUserCode() {
        return code;
    }

    @Override
    public String getUserMessage() {
        return message;
    }
}
