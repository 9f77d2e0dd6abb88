package kd.epm.eb.common.shrek.domain;

/**
 * A cube as a parameter of the shrek services; the checks only ask that it is given.
 */
public class ShrekCube {
}
