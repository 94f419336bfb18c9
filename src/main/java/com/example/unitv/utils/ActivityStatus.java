/*
 * The only status recorded, set when ActivityTask code 1 finds the activity registered.
 */
package com.example.unitv.utils;

public enum ActivityStatus {
    READY
}
