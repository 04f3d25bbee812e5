// Stand-in for com.daasuu:BubbleLayout (not served by Maven Central): the side of the bubble the arrow points out of.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
