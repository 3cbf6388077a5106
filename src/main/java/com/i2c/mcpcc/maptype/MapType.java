/*
 * Pairs each map type with a code and a separate value; valueForCode turns a code into its value
 * by a linear search, so code 1 gives 2 and code 0 gives 1.
 */
package com.i2c.mcpcc.maptype;

public enum MapType {
    MAP_TYPE_NORMAL(0, 1),
    MAP_TYPE_SATELLITE(1, 2);

    final int code;
    final int value;

    private MapType(int code, int value) {
        this.code = code;
        this.value = value;
    }

    // Returns 0 when no map type has the given code
    public static int valueForCode(int code) {
        for (MapType mapType : MapType.values()) {
            if (code == mapType.getCode()) {
                return mapType.getValue();
            }
        }
        return 0;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }
}
