/*
 * Empty public class with no fields or methods.
 */
package com.ixdetec.bqmmsdk.sdk;

public class BQMMSdkHolder {
}
