/*
 * Declares an empty public class with no members or behaviour.
 */
package com.galdetec.drjing.activity;

public class AaIceStyle {}
