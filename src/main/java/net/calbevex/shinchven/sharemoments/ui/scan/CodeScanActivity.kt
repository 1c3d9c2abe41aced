/*
 * Runs one camera scan and passes the decoded text to ShareFeedActivity as if it had been shared
 * as plain text. onCreate arms a single decode and asks for the camera if it is missing. onResume
 * and onPause open and release the camera with the lifecycle, and barcodeResult builds the send
 * intent and closes the scanner.
 */
package net.calbevex.shinchven.sharemoments.ui.scan

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.ScannerBindingImpl
import net.calbevex.shinchven.sharemoments.ui.share.ShareFeedActivity

/**
 * Scans a QR code with the camera and hands its text to the share flow.
 */
class CodeScanActivity : AppCompatActivity(), BarcodeCallback {

    private var binding: ScannerBindingImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_code_scan)
        // decodeSingle reports at most one result to barcodeResult and then stops decoding, so
        // only the first code read is used.
        binding?.scannerView?.decodeSingle(this)
        // The permission dialog pauses this activity, so the onResume that follows a grant reopens
        // the camera through resume().
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.scannerView?.resume()
    }

    override fun onPause() {
        super.onPause()
        binding?.scannerView?.pause()
    }

    override fun barcodeResult(result: BarcodeResult) {
        val text = result.text ?: return
        // ACTION_SEND with text/plain and EXTRA_TEXT gives ShareFeedActivity the scanned text in
        // the same shape as text shared from another app.
        startActivity(Intent(this, ShareFeedActivity::class.java)
            .setAction(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text))
        // Finishing takes the scanner off the back stack, so going back from the share screen
        // skips it.
        finish()
    }
}
