/*
 * An empty manager type whose behaviour all comes from BaseManager.
 */
package com.ld.dashcam.library.manager.hi;

import com.ld.dashcam.library.base.BaseManager;

public class HiManager extends BaseManager {
}
