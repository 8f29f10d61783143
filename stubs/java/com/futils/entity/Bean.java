// The project's replacement of the unpublished com.futils framework.
package com.futils.entity;

import java.io.Serializable;

/** Base of the app's data beans; Serializable so beans travel in Intent extras. */
public class Bean implements Serializable {
    private static final long serialVersionUID = 1L;

    public Bean() {
    }
}
