// Stand-in for the device's OAID service (MSA): the type of IdSupplierHelper's listener field.
package com.bun.miitmdid.supplier.cache;

public interface IdListener {
}
