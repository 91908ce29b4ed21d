// Plain stand-in for the OneStore billing SDK (not served; billing is not rebuilt).
package com.skplanet.dodo.pdu;

public enum Action {
    cancel_subscription;

    public String action() {
        return name();
    }
}
