// Stand-in for the device's OAID service (MSA): the ids it gives a supported device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
