// The project's replacement of the unpublished com.futils framework.
package com.futils.config;

/** Names the database SQLStored opens (file name + ".db"). */
public class SQLConfig {
    private final String name;

    public SQLConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
