/* The project's replacement of the unpublished com.futils framework: screen change animations. */
package com.futils.common.enums;

public enum AnimType {
    /** The new screen slides in from the right; the closing one slides out to the right. */
    ACT_HORIZONTAL_SIDE
}
