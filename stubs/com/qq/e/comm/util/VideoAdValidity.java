// Stand-in for the GDT ad SDK's video validity.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID, SHOWED, NONE_CACHE
}
