package com.u8.sdk;

/**
 * Stand-in for the U8 channel SDK's product query result: the stand-in queries no products.
 */
public class ProductQueryResult {
}
