// Plain stand-in for the OneStore billing SDK (not served; billing is not rebuilt).
package com.skplanet.dodo;

public enum ProcessType {
    FOREGROUND_IF_NEEDED
}
