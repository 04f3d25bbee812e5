/*
 * Declares an empty package-private class holding no fields, methods or constructors.
 */
package com.yahoo.android.storedetect;

class Config
{
}
