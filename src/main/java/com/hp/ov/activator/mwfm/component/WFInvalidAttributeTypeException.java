package com.hp.ov.activator.mwfm.component;

/**
 * A workflow attribute was given a value of the wrong type.
 */
public class WFInvalidAttributeTypeException extends Exception {
}
