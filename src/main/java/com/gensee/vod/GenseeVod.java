/*
 * Declares an empty public class that has no fields or methods.
 */
package com.gensee.vod;

public class GenseeVod {

}
