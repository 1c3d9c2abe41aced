/*
 * Finds the barcode view once at construction and keeps it final; starting, pausing and reading
 * scans are left to the screen that owns it.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import net.calbevex.shinchven.sharemoments.R;

/**
 * The QR code scanner screen.
 */
public class ScannerBindingImpl extends SimpleBinding {

    public final DecoratedBarcodeView scannerView;

    public ScannerBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        scannerView = root.findViewById(R.id.scanner_view);
    }
}
