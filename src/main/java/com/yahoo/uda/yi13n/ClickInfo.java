package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.internal.KeyValueContainer;

/**
 * What was clicked: the parameters sent with a click event.
 */
public class ClickInfo extends KeyValueContainer {
}
