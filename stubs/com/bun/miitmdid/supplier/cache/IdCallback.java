// Stand-in for the device's OAID service (MSA): the type of IdSupplierHelper's callback fields.
package com.bun.miitmdid.supplier.cache;

public interface IdCallback {
}
