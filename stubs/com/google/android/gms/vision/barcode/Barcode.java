// Stand-in for Play services vision's Barcode (barcode reader): a read code, its text in rawValue.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
