/*
 * Holds a reference to a single label TextView.
 */
package com.veltera.slimassistant;

import android.widget.TextView;

public final class LabelHolder  {
    TextView label;
}
