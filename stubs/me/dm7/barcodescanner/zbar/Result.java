// Stand-in for the ZBar barcode scanner's scan result (me.dm7.barcodescanner.zbar), a camera device
// library that is not rebuilt. It holds the scanned text.
package me.dm7.barcodescanner.zbar;

public class Result {
    private String mContents;

    public String getContents() {
        return mContents;
    }

    public void setContents(String contents) {
        mContents = contents;
    }
}
