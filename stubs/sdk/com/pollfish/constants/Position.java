/*
 * Stand-in for the PollFish survey SDK's Position (stubs/): only the value this app uses.
 */
package com.pollfish.constants;

public enum Position {
    BOTTOM_LEFT
}
