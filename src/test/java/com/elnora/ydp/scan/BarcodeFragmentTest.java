package com.elnora.ydp.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFragmentTest {

    public static class Host extends FragmentActivity implements OnBarcodeListener, OnCameraListener {
        final List<String> barcodes = new ArrayList<>();
        boolean hidden;

        @Override
        public void updateBarcode(String barcode) {
            barcodes.add(barcode);
        }

        @Override
        public void showCamera(int marginTop, int type, boolean manual) {
        }

        @Override
        public void hideCamera() {
            hidden = true;
        }
    }

    private Host scan(boolean manual, String... codes) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BarcodeFragment fragment = BarcodeFragment.newInstance(BarcodeFragment.TYPE_ALL, manual);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        for (String code : codes) {
            fragment.handleResult(new Result(code, null, null, BarcodeFormat.EAN_13));
        }
        return host;
    }

    @Test
    public void aSingleScanGoesToTheHostAndClosesTheCamera() {
        Host single = scan(false, "6901234567892");
        assertEquals("[6901234567892]", single.barcodes.toString());
        assertTrue(single.hidden);
    }

    @Test
    public void typeChoosesQrOrLinearFormats() {
        assertTrue(BarcodeFragment.getFormats(BarcodeFragment.TYPE_QR_CODE).contains(BarcodeFormat.QR_CODE));
        assertFalse(BarcodeFragment.getFormats(BarcodeFragment.TYPE_QR_CODE).contains(BarcodeFormat.EAN_13));
        assertTrue(BarcodeFragment.getFormats(BarcodeFragment.TYPE_BAR_CODE).contains(BarcodeFormat.CODE_128));
        assertFalse(BarcodeFragment.getFormats(BarcodeFragment.TYPE_BAR_CODE).contains(BarcodeFormat.QR_CODE));
        assertEquals(17, BarcodeFragment.getFormats(BarcodeFragment.TYPE_ALL).size());
    }
}
