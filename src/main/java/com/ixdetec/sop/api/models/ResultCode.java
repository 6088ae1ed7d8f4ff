/*
 * Holds error_code values as boxed Integer constants, compared with ApiResult.getCode() using
 * equals; 0 means success.
 */
package com.ixdetec.sop.api.models;

/**
 * The server's error_code values that the client acts on.
 */
public class ResultCode {
    public static final Integer SUCCESS = 0;
    /** The access token has expired: the client refreshes it and resends. */
    public static final Integer TOKEN_EXPIRED = 1001;
}
