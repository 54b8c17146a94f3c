/*
 * An empty class that declares no fields or methods.
 */
package com.galdetec.drjing.moudle.discover;

public class Test {
}
