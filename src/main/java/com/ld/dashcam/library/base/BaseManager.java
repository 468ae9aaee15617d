/*
 * Declares an empty base class with no state or behavior.
 */
package com.ld.dashcam.library.base;

public class BaseManager {
}
