package com.bumptech.glide;

// The priority of a request.
public enum f_2 {
    NORMAL,
    LOW
}
