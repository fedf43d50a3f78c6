/*
 * Factory for immutable IError values, filling in -1 as the code or "Error" as the message when
 * only one of them is given. ErrorValue gives value semantics: equality and hash code come from
 * code and message, so instances work as map keys. Its equals accepts any IError implementation
 * with matching fields. copyOf snapshots another IError into this value type.
 */
package com.selvolix.jmix.subscribe.mq.impl;

import com.selvolix.jmix.subscribe.IError;
import com.selvolix.proguard.annotation.Keep;
import com.selvolix.proguard.annotation.KeepPublicClassMemberNames;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Keep
@KeepPublicClassMemberNames
public class Errors
{
    public static final int DEFAULT_ERROR_CODE = -1;

    public static final String DEFAULT_ERROR_MESSAGE = "Error";

    public static IError of(int errorCode)
    {
        return new ErrorValue(errorCode, DEFAULT_ERROR_MESSAGE);
    }

    public static IError of(String errorMessage)
    {
        return new ErrorValue(DEFAULT_ERROR_CODE, errorMessage);
    }

    public static IError of(int errorCode, String errorMessage)
    {
        return new ErrorValue(errorCode, errorMessage);
    }

    /**
     * Reads both fields from other immediately; a null argument throws NullPointerException.
     */
    public static IError copyOf(IError other)
    {
        return new ErrorValue(other.getErrorCode(), other.getErrorMessage());
    }

    private final static class ErrorValue implements IError
    {
        private final Integer errorCode;
        private final String errorMessage;

        public ErrorValue(Integer errorCode, String errorMsg)
        {
            this.errorCode = errorCode;
            this.errorMessage = errorMsg;
        }

        @Override
        public Integer getErrorCode()
        {
            return errorCode;
        }

        @Override
        public String getErrorMessage()
        {
            return errorMessage;
        }

        @Override
        public int hashCode()
        {
            // Built from the same two fields that equals compares, keeping equal errors at equal
            // hash codes.
            final int hashCode = new HashCodeBuilder()
                    .append(getErrorCode())
                    .append(getErrorMessage())
                    .toHashCode();
            return hashCode;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (obj == null)
            {
                return false;
            }

            // Testing against the IError interface rather than ErrorValue lets a copy equal the
            // error it was made from, although the reverse depends on the other class's equals.
            if (!(obj instanceof IError))
            {
                return false;
            }

            final IError other = (IError)obj;

            final boolean equals = new EqualsBuilder()
                    .append(getErrorCode(), other.getErrorCode())
                    .append(getErrorMessage(), other.getErrorMessage())
                    .isEquals();

            return equals;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();

            final Integer errorCode = getErrorCode();
            // Null parts are left out but the colon always stays; for example, code 5 with a null
            // message gives "5:", and of("x") gives "-1:x".
            if (errorCode != null)
            {
                sb.append(errorCode);
            }
            sb.append(":");
            final String errorMessage = getErrorMessage();
            if (errorMessage != null)
            {
                sb.append(errorMessage);
            }

            return sb.toString();
        }
    }
}
