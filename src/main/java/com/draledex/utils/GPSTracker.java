package com.draledex.utils;

/**
 * The location tracker of the start screen; the code keeps only a field of this type.
 */
public class GPSTracker {
}
