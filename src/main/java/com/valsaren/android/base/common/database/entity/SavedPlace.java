package com.valsaren.android.base.common.database.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.Date;

import evtavo.ValsarenControl;

/**
 * The columns a saved place's table has: its name, position, address and the date it was saved.
 */
public abstract class SavedPlace extends Model {

    @Column(name = "NAME")
    public String name;

    @Column(name = "LATITUDE")
    public double latitude;

    @Column(name = "LONGITUDE")
    public double longitude;

    @Column(name = "ADDRESS")
    public ValsarenControl.Address address;

    @Column(name = "DATE")
    public Date date = new Date();
}
