/*
 * Declares a package-private class with an empty body and no members.
 */
package com.ixdetec.bqmmsdk.adapter;

class EmptyPlaceholder {

}
