/*
 * Two priorities: NORMAL has ordinal 0 and LOW has ordinal 1.
 */
package com.bumptech.glide;

// The priority of a request.
public enum Priority {
    NORMAL,
    LOW
}
