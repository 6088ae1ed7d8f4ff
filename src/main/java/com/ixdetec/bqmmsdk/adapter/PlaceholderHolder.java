package com.ixdetec.bqmmsdk.adapter;

/**
 * Holder type with no fields or behavior.
 */
class PlaceholderHolder
{

}
