package com.hp.ov.activator.mwfm.engine.object;

/**
 * Constants shared by the workflow object model and the classes that implement it.
 */
public interface ObjectConstants {
}
