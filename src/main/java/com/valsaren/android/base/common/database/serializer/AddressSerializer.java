package com.valsaren.android.base.common.database.serializer;

import evtavo.ValsarenControl;

/**
 * Stores an address as JSON text.
 */
public final class AddressSerializer extends GsonSerializer {

    public AddressSerializer() {
        super(ValsarenControl.Address.class);
    }
}
