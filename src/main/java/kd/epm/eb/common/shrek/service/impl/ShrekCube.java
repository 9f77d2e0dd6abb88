/*
 * Implements IShrekCube and declares no members of its own.
 */
package kd.epm.eb.common.shrek.service.impl;

import kd.epm.eb.common.shrek.service.interfaces.IShrekCube;

public class ShrekCube implements IShrekCube {

}
