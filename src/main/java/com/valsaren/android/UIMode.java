package com.valsaren.android;

public enum UIMode {
    Regular,
    InCar
}
