// Stand-in for SimpleBarcodeScanner's BarcodeView (a camera barcode reader): there is no camera.
// The view is a dark plain area; what it "reads" is set from outside:
//   BarcodeView.setCodeInView("<text>")          (e.g. from a test), or
//   -Dbobek.scanner.code=<text>                 (system property, read once when the class loads).
// Each code set is read once: it goes to the observables subscribed now, or to the next one that
// subscribes, as a Barcode whose rawValue is that text.
package com.bobekos.bobek.scanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class BarcodeView extends View {

    private static final List<ObservableEmitter<Barcode>> sEmitters = new ArrayList<>();
    private static String sCodeInView = System.getProperty("bobek.scanner.code");

    public BarcodeView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    /** Holds a code with this text in front of the camera, to be read once. */
    public static synchronized void setCodeInView(String rawValue) {
        sCodeInView = rawValue;
        read();
    }

    private static synchronized void read() {
        if (sCodeInView != null && !sEmitters.isEmpty()) {
            Barcode barcode = new Barcode(sCodeInView);
            sCodeInView = null;
            for (ObservableEmitter<Barcode> emitter : new ArrayList<>(sEmitters)) {
                emitter.onNext(barcode);
            }
        }
    }

    /** No camera, so there is no beep either. */
    public void setBeepSound(boolean beep) {
    }

    public Observable<Barcode> getObservable() {
        return Observable.create(emitter -> {
            synchronized (BarcodeView.class) {
                sEmitters.add(emitter);
            }
            emitter.setCancellable(() -> {
                synchronized (BarcodeView.class) {
                    sEmitters.remove(emitter);
                }
            });
            read();
        });
    }
}
